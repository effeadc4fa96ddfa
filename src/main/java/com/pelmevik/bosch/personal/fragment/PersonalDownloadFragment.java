/*
 * Lists the user's downloaded courses and lets them be selected and deleted. The presenter is
 * asked for the list on every onResume and on every ACTION_UPDATE broadcast, and
 * showMyDownloadCourse replaces the adapter each time. Edit mode, select all and delete act on
 * that adapter, and the label text of the edit and select buttons holds the current mode. A
 * successful delete removes the selected courses from the adapter's list in place instead of
 * reloading, and toMyDownloadCourseDetailView opens the detail screen for one course.
 */
package com.pelmevik.bosch.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.activity.PersonalDownloadDetailActivity;
import com.pelmevik.bosch.personal.adapter.PersonalDownloadAdapter;
import com.pelmevik.bosch.personal.bean.DownloadCourse;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.util.List;

public class PersonalDownloadFragment extends Fragment implements
        View.OnClickListener, PersonalContract.MyDownloadCourseView {

    private ListView mListView;
    private TextView mEditTextView;
    private TextView mSelectTextView;

    private LinearLayout mBottomLinearLayout;
    private ImageView mNoData;
    private ProgressLoadingDialog mProgress;
    private View mSplit;
    private Context mContext;
    private PersonalContract.PersonalPresenter mPresenter;

    /**
     * The arguments Bundle is empty, and the fragment reads nothing from it.
     */
    public static PersonalDownloadFragment newInstance() {
        PersonalDownloadFragment fragment = new PersonalDownloadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_download, container, false);
        mListView = (ListView) rootView.findViewById(R.id.lv_personal_download);
        rootView.findViewById(R.id.personal_download_back).setOnClickListener(this);
        mEditTextView = (TextView) rootView.findViewById(R.id.personal_download_edit);
        mEditTextView.setOnClickListener(this);
        mBottomLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_personal_download_bottom);
        mSplit = rootView.findViewById(R.id.v_personal_download_split);
        mSelectTextView = (TextView) rootView.findViewById(R.id.tv_personal_download_select_all);
        mSelectTextView.setOnClickListener(this);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_personal_download_nodata);

        rootView.findViewById(R.id.tv_personal_download_delete).setOnClickListener(this);

        mContext = getActivity();
        PersonalContract.PersonalModel model = new PersonalModel(mContext);
        mPresenter = new PersonalPresenter(model, this);

        //注册自定义动作（receiver intent-filter）
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE");
        // Only senders holding Constant.PERMISSION_BROADCAST are delivered; the registration is
        // paired with the unregister in onDestroy, so the two must stay in these callbacks.
        mContext.registerReceiver(mReceiver, intentFilter, Constant.PERMISSION_BROADCAST, null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from the detail screen,
        // where downloads progress.
        mPresenter.loadMyDownloadCourse();
    }

    @Override
    public void onDestroy() {
        //注销广播接收器
        mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    //广播接收器
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                // Every progress broadcast reloads the whole course list, and the new adapter
                // drops any selection held by the old one.
                mPresenter.loadMyDownloadCourse();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_download_back:
                getActivity().finish();
                break;
            case R.id.personal_download_edit:
                PersonalDownloadAdapter adapter = (PersonalDownloadAdapter) mListView.getAdapter();
                // The label text stores the mode; entering edit mode shows the bottom bar and the
                // divider that hold the select and delete buttons.
                if (mEditTextView.getText().equals("\u7f16\u8f91")) {
                    mEditTextView.setText("\u53d6\u6d88");
                    adapter.setShowSelect(true);
                    mBottomLinearLayout.setVisibility(View.VISIBLE);
                    mSplit.setVisibility(View.VISIBLE);
                } else {
                    mEditTextView.setText("\u7f16\u8f91");
                    adapter.setShowSelect(false);
                    mBottomLinearLayout.setVisibility(View.GONE);
                    mSplit.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_personal_download_select_all:
                PersonalDownloadAdapter personalDownloadAdapter = (PersonalDownloadAdapter) mListView.getAdapter();
                // With no courses the click does nothing; otherwise the select label text chooses
                // between selecting all and selecting none.
                if (personalDownloadAdapter.getmDownloads().size()!=0) {
                    if (mSelectTextView.getText().equals("\u5168\u9009")) {
                        mSelectTextView.setText("\u53d6\u6d88\u5168\u9009");
                        personalDownloadAdapter.setSelectedAll();
                    } else {
                        mSelectTextView.setText("\u5168\u9009");
                        personalDownloadAdapter.setSelectedNone();
                    }
                    personalDownloadAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_personal_download_delete:
                PersonalDownloadAdapter deleteAdapter = (PersonalDownloadAdapter) mListView.getAdapter();
                // An empty list is ignored; an empty selection shows a toast and returns without
                // calling the presenter.
                if (deleteAdapter.getmDownloads().size()!=0) {
                    List<DownloadCourse> deleteDownloads = deleteAdapter.getSelectedDownloads();
                    if(deleteDownloads.size()==0){
                        showToast("\u8bf7\u9009\u62e9\u5220\u9664\u8bfe\u7a0b");
                        return;
                    }
                    mPresenter.deleteDownloadCourse(deleteDownloads);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMyDownloadCourse(List<DownloadCourse> downloadCourses) {
        if (downloadCourses != null && downloadCourses.size() > 0) {
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        // A fresh adapter is built on each load, so selection state set on the old adapter is not
        // carried over.
        PersonalDownloadAdapter adapter = new PersonalDownloadAdapter(downloadCourses, mPresenter);
        mListView.setAdapter(adapter);
    }

    @Override
    public void afterDeleteDownloadCourse(boolean flag) {
        if (flag) {
            PersonalDownloadAdapter personalDownloadAdapter = (PersonalDownloadAdapter) mListView.getAdapter();
            if(personalDownloadAdapter==null){
                return;
            }
            // Removes the selected courses from the adapter's own list, so the deletion shows
            // without a reload; the emptiness check below reads the same updated list.
            personalDownloadAdapter.getmDownloads().removeAll(personalDownloadAdapter.getSelectedDownloads());
            personalDownloadAdapter.notifyDataSetChanged();
            if (personalDownloadAdapter.getmDownloads() != null && personalDownloadAdapter.getmDownloads().size() > 0) {
                mNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
        // Both outcomes show a toast, and on success it comes after the list has been updated.
        showToast(flag ? "\u5220\u9664\u6210\u529f" : "\u5220\u9664\u5931\u8d25");
    }

    @Override
    public void toMyDownloadCourseDetailView(DownloadCourse downloadCourse) {
        Intent intent = new Intent(mContext, PersonalDownloadDetailActivity.class);
        // PersonalDownloadDetailFragment reads a DownloadCourse back from its host activity's
        // "data" extra.
        intent.putExtra("data", downloadCourse);
        mContext.startActivity(intent);
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; the back key can cancel it, but a touch outside
        // cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    private void showToast(String content) {
        Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

}
