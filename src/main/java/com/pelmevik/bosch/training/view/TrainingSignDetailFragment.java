/*
 * Shows the sign-in details of one training passed in through the host activity's intent, places
 * the user's current location on an AMap map, and submits the sign-in once a QR code is scanned.
 * onCreateView sets the button state from the sign status, sets up the map and a one-shot location
 * client, then asks for location permission. Each location fix redraws the marker and stores the
 * position and address. Tapping the scan button asks for camera permission and opens the scanner,
 * whose result gives the scan detail id sent to the presenter with the last stored position. The
 * presenter answers through showLoading, hideLoading and signTraining, and a successful sign
 * closes the activity with RESULT_OK.
 */
package com.pelmevik.bosch.training.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.training.TrainingContract;
import com.pelmevik.bosch.training.adapter.CustomInfoWindowAdapter;
import com.pelmevik.bosch.training.bean.TrainingSign;
import com.pelmevik.bosch.training.model.TrainingModel;
import com.pelmevik.bosch.training.presenter.TrainingPresenter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * Serves as both the presenter's view and the map's location source, so location can start from
 * getLocationPermission or from activate, and both paths share mLocationClient.
 */
public class TrainingSignDetailFragment extends Fragment implements TrainingContract.TrainingSignDetailView,View.OnClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource {

    private MapView mMapView;
    private AMap aMap;
    /**
     * Null after destroyLocation or deactivate; activate rebuilds it, while getLocationPermission
     * and onRequestPermissionsResult use it as it stands.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Last marker the user tapped, kept so that a tap elsewhere on the map can hide its info
     * window.
     */
    private Marker mOldMarker;
    private MarkerOptions markerOption;

    private TextView mSignTime;
    private Button mBtnScan;
    private RelativeLayout mRlScan;
    private TrainingContract.TrainingPresenter mPresenter;
    private ProgressLoadingDialog mProgress;
    private TrainingSign mTrainingSign;
    /**
     * Latitude and longitude from the latest fix joined with a comma, e.g. 31.2 and 121.5 give
     * "31.2,121.5"; it stays null until the first fix arrives.
     */
    private String mPosition;
    private String mAddress;

    /**
     * Status text chosen in initData and shown as the marker's snippet in the info window.
     */
    private String mMessage;
    /**
     * Coordinates of the latest fix; addMarkersToMap reads this, so it must be set before that
     * call.
     */
    private LatLng latlng;
    //启动扫码code
    private int REQUEST_CODE_SCAN = 2;
    //camera权限申请code
    private int REQUEST_PERMISSION_CAMERA = 2;
    //定位权限申请code
    private int REQUEST_PERMISSION_LOCATION = 1;

    /**
     * Id read from the scanned QR code; while it is null, location fixes only update the map, and
     * once it is set every later fix also resubmits the sign-in.
     */
    private Integer mScanDetailId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_training_sign_detail, container, false);
        rootView.findViewById(R.id.tv_training_reg_detail_back).setOnClickListener(this);
        mMapView = (MapView) rootView.findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before initMap calls getMap.
        mMapView.onCreate(savedInstanceState);
        // Written as extra "data" by TrainingSignFragment.toMyTrainSignDetail; initData reads it,
        // so it has to be loaded before that call.
        mTrainingSign = (TrainingSign) getActivity().getIntent().getSerializableExtra("data");
        //实例化相关参数
        mBtnScan = (Button) rootView.findViewById(R.id.btn_training_sign_scan);
        mBtnScan.setOnClickListener(this);
        mSignTime = (TextView) rootView.findViewById(R.id.tv_training_sign_time);
        mRlScan = (RelativeLayout) rootView.findViewById(R.id.rl_scan);
        //业务工具类初始化
        TrainingModel model = new TrainingModel(getActivity());
        // The calls below run in a fixed order: initMap creates the aMap that initLocation uses,
        // and initLocation creates the client that getLocationPermission starts.
        mPresenter = new TrainingPresenter(model, this);
        //初始化数据
        initData();
        //初始化地图
        initMap();
        //初始化定位
        initLocation();
        //获取定位权限
        getLocationPermission();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the location client before destroying the map view, because the location
        // listener draws on aMap.
        super.onDestroy();
        //销毁定位
        destroyLocation();
        //销毁地图
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    //    设置相关数据：培训时间、签到按钮是否可用等
    private void initData() {
        // Status 0 enables the scan button, while 1 and 2 disable it with the signed and expired
        // labels; any other value leaves the button as the layout sets it and mMessage null.
        switch (mTrainingSign.getSignIn()) {
            case 0:
                mMessage = "培训快开始，请尽快签到～～";
                mBtnScan.setText("签到");
                mRlScan.setBackgroundColor(getResources().getColor(R.color.scan_back_enable));
                mBtnScan.setEnabled(true);
                break;
            case 1:
                mMessage = "您已签到成功～～";
                mBtnScan.setText("已签到");
                mRlScan.setBackgroundColor(getResources().getColor(R.color.scan_back_unEnable));
                mBtnScan.setEnabled(false);
                break;
            case 2:
                mMessage = "培训已经结束，下次请准时签到～～";
                mBtnScan.setText("已过期");
                mRlScan.setBackgroundColor(getResources().getColor(R.color.scan_back_unEnable));
                mBtnScan.setEnabled(false);
                break;
        }
        //设置签到时间
        mSignTime.setText(String.format("%s至%s", mTrainingSign.getSignStartTime(), mTrainingSign.getSignEndTime()));
    }

    private void initMap() {
        //初始化地图
        if (aMap == null) {
            // aMap is fetched only once; the click listener lets onMapClick hide the open info
            // window.
            aMap = mMapView.getMap();
            aMap.setOnMapClickListener(this);
        }
        //设置放大缩小控件为不可见
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //加载InfoWindow的布局
        aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity()));
        // onMarkerClick records the tapped marker for onMapClick to use later.
        aMap.setOnMarkerClickListener(this);
    }

    //根据地理位置添加地图标签
    private void addMarkersToMap(String address) {
        //清除图标
        aMap.clear();
        //移动至图标位置
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 18f, 0, 30)));
        // 自定义Marker icon，锚点为图标中心
        markerOption = new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_normal))
                .title(address).snippet(mMessage).position(latlng);
        //将图标添加到地图上
        aMap.addMarker(markerOption);
    }

    //移动地图
    private void changeCamera(CameraUpdate update) {
        // Moves the view without animation; addMarkersToMap first clears the map, then calls this
        // with zoom 18, tilt 0 and bearing 30 centred on latlng, so only one marker is ever drawn.
        aMap.moveCamera(update);
    }

    private void initLocation() {
        //设置定位资源，实现自定义定位监听接口和设置LocationSource
        aMap.setLocationSource(this);
        //显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位参数及回调监听
        mLocationClient.setLocationOption(getDefaultOption());
        // locationListener is a field set when the fragment is constructed, so it already exists
        // here.
        mLocationClient.setLocationListener(locationListener);
        // 显示定位层并可触发定位
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Gives one high-accuracy fix per startLocation call; each later fix needs another start,
        // either from activate or from a permission grant.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //使用高精度定位模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mOption.setOnceLocation(true);
        return mOption;
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // After this, mLocationClient is null until activate builds a new one.
        if (null != mLocationClient) {
            //删除监听并取消掉定位，释放资源。
            mLocationClient.onDestroy();
            //销毁掉定位
            mLocationClient = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_training_reg_detail_back:
                getActivity().finish();
                break;
            case R.id.btn_training_sign_scan:
                // Scanning needs the camera, so the scanner opens only through the permission
                // check.
                getCameraPermission();
                break;
        }

    }

    /**
     * 获取定位
     */
    private void getLocationPermission() {
        //获取定位权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
        } else {
            // Permission is already granted, so the one-shot fix starts now; otherwise
            // onRequestPermissionsResult starts it after the grant.
            mLocationClient.startLocation();
        }
    }

    /**
     * 获取相机权限
     */
    private void getCameraPermission() {
        // The camera request shares the value 2 with REQUEST_CODE_SCAN, but permission codes and
        // activity result codes return through different callbacks.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        } else {
            //执行二维码扫码
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // The scanner's answer arrives in onActivityResult under REQUEST_CODE_SCAN.
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked because each request asks for a single
        // permission; an empty array, as when the request is cancelled, falls through to the error
        // toast.
        if (requestCode == REQUEST_PERMISSION_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocationClient.startLocation();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //执行二维码扫码
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        } else {
            // Reached on any denial and on any request code not matched above.
            Toast.makeText(getActivity(), "权限错误，无法正常工作！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        //点击地图时，隐藏标识点的窗口
        if (mOldMarker != null) {
            mOldMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //点击标识时，获取到marker
        mOldMarker = marker;
        // Returning false lets the map run its default marker handling, such as showing the info
        // window.
        return false;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map's location layer calls this; a client released by deactivate is built again here.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
            mLocationClient.setLocationOption(getDefaultOption());
            mLocationClient.setLocationListener(locationListener);
        }
        // Starts a fresh one-shot fix each time the map activates its location layer.
        mLocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Stops and releases the client, then drops the reference so that activate builds a new
        // one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * Handles every fix: redraws the single marker, keeps the address and the "lat,lng" string for
     * the sign request and, once a code has been scanned, sends the sign-in with the new position.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
                //初始化地图标签
                addMarkersToMap(loc.getAddress());
                mAddress = loc.getAddress();
                mPosition = loc.getLatitude() + "," + loc.getLongitude();
                if (mScanDetailId != null) {
                    // Covers a scan that finished before this fix, so the request carries the
                    // fresh position.
                    mPresenter.TrainSign(mTrainingSign.getTrainId(), mScanDetailId, mPosition, mAddress);
                }
            } else {
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果，提交签到
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in result_string and 2 reports a failed
                // decode; other values are ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // A null result becomes id 0. Text that is not an integer is reported as a
                    // failed decode.
                    try {
                        // For example "42" gives id 42, while "abc" throws and leaves
                        // mScanDetailId unchanged.
                        mScanDetailId = result == null ? 0 : Integer.valueOf(result);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Sends whatever mPosition and mAddress the last fix stored.
                    mPresenter.TrainSign(mTrainingSign.getTrainId(), mScanDetailId, mPosition, mAddress);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; the back key can cancel it, but touches outside it
        // cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();

    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void signTraining(boolean flag, String msg) {
        // The presenter may answer after the fragment has left its activity; with no activity,
        // nothing happens.
        if (getActivity() == null) {
            return;
        }
        if (flag) {
            // RESULT_OK tells TrainingSignFragment, which opened this screen with request code 1,
            // to reload its list.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        // The message is shown for both outcomes.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
