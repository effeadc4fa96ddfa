/*
 * Drives the home screen as the view half of an MVP pair: onCreateView binds the notice panel,
 * support panel, menu grid and banner pager, builds an IndexModel and IndexPresenter, asks the
 * presenter for menus and banner pictures, and registers a broadcast receiver for support replies.
 * The presenter answers through showMenus, showPics, showIndex and the loading callbacks. Grid
 * taps dispatch on each menu item's code string. Tapping the support panel clears its badge and
 * gates ContactActivity behind three runtime permissions. imageViewList and the dots in llPoints
 * are built together and must stay the same length, because the page listener indexes dots by
 * pager position modulo the image count.
 */
package com.pelmevik.bosch.index.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.receiver.JiguangModel;
import com.pelmevik.bosch.common.receiver.JiguangReceiver;
import com.pelmevik.bosch.common.ui.GridViewWithoutScroll;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.exam.activity.ExamFinalActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.index.IndexContract;
import com.pelmevik.bosch.index.adpter.MainGridAdapter;
import com.pelmevik.bosch.index.bean.MainGridModel;
import com.pelmevik.bosch.index.bean.ReplyNotice;
import com.pelmevik.bosch.index.model.IndexModel;
import com.pelmevik.bosch.index.presenter.IndexPresenter;
import com.pelmevik.bosch.login.adapter.ViewPagerAdapter;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;
import com.pelmevik.bosch.react.ReactMainActive;
import com.pelmevik.bosch.react.ReactPcMainActive;
import com.pelmevik.bosch.training.view.TrainingRegMainActivity;
import com.pelmevik.bosch.training.view.TrainingSignMainActivity;
import com.pelmevik.bosch.vote.activity.VoteMainActivity;

import java.util.ArrayList;
import java.util.List;

public class IndexMainFragment extends Fragment implements IndexContract.IndexView {
    private Context mContext;

    private ViewPager mViewPager;
    private LinearLayout llPoints;
    private GridViewWithoutScroll mGridView;
    private List<ImageView> imageViewList;
    private ProgressLoadingDialog mProgress;

    private TextView tvNoticeTime;
    private TextView tvNoticeContent;
    private TextView tvSupportTime;
    private TextView tvSupportContent;

    private MainGridAdapter mainGridAdapter;
    /**
     * Index of the dot in llPoints that is currently enabled; onPageSelected disables it before
     * enabling the new one, and showPics resets it to 0 whenever the dots are rebuilt.
     */
    private int previousSelectPosition=0;
    private BGABadgeRelativeLayout mContactLayout;

    private IndexPresenter mPresenter;

    private final int REQUEST_PERMISSION_VOICE = 0;    //语音权限
    private final int REQUEST_PERMISSION_STORAGE = 0;   //存储权限


    /**
     * First note from the latest showIndex call, handed to NoticeActivity as the "data" extra; it
     * stays null until a non-empty note list arrives.
     */
    private PersonalUserNotes mUerNotes;

    /**
     * 创建View部分
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_index_main, container, false);

        tvNoticeContent = (TextView) view.findViewById(R.id.tv_index_notice_content);
        tvNoticeTime = (TextView) view.findViewById(R.id.tv_index_notice_time);

        tvSupportContent = (TextView) view.findViewById(R.id.tv_index_support_content);
        tvSupportTime = (TextView) view.findViewById(R.id.tv_index_support_time);

        mGridView = (GridViewWithoutScroll) view.findViewById(R.id.index_main_gridView);

        mGridView.setOnItemClickListener(gridListener);

        RelativeLayout topicLayout = (RelativeLayout) view.findViewById(R.id.rl_main_notice);

        topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                intent.putExtra("data",mUerNotes);
                startActivity(intent);
            }
        });

        mContactLayout = (BGABadgeRelativeLayout) view.findViewById(R.id.rl_main_support);
        mContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is hidden before the permission check, so it clears even when the user
                // then denies the permissions.
                mContactLayout.hiddenBadge();
                checkPermission();
            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.school_main_viewPager);
        imageViewList = new ArrayList<ImageView>();
        llPoints = (LinearLayout) view.findViewById(R.id.school_main_ll_points);

        /**
         * 初始化Presenter
         */
        mContext = this.getActivity();
        // The presenter gets the model plus this fragment as its view. The loads below come after
        // every view is bound, since their callbacks write to mGridView, llPoints and mViewPager.
        IndexContract.IndexModel model = new IndexModel(getActivity());
        mPresenter = new IndexPresenter(model, this);

        mPresenter.loadMenus();
        mPresenter.loadPics();


        IntentFilter intentFilter = new IntentFilter(JiguangReceiver.ACTION_INDEX);
        // Only senders holding Constant.PERMISSION_BROADCAST can reach this receiver. It is
        // registered on the host activity, and onDestroy unregisters it.
        getActivity().registerReceiver(mNotificationReceiver, intentFilter, Constant.PERMISSION_BROADCAST, null);

        return view;
    }

    /**
     * 监听事件
     */
    AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the menu list of the adapter installed by showMenus, so this list
            // and the grid's rows are the same list.
            MainGridModel model = mainGridAdapter.getMenus().get(position);

            Intent intent = null;

            // Dispatch is on the server-supplied code string; a code matching no case does
            // nothing.
            switch (model.getCode()) {
                // Both course cases cast the host to HomeActivity, so the fragment must be hosted
                // by that activity for these two items.
                case "home_course_elective": //公选课
                    ((HomeActivity) getActivity()).switchCourseType(Constants.COURSE_CATEGORY_XX);
                    break;

                case "home_course_required": //必修课
                    ((HomeActivity) getActivity()).switchCourseType(Constants.COURSE_CATEGORY_BX);
                    break;

                case "home_exercise": //考试练习
                    // This item and "home_my_mistakes" pass the stored cookie under the "result"
                    // extra to their React screens.
                    Intent ExamInten=new Intent(getActivity(), ReactPcMainActive.class);
                    ExamInten.putExtra("result",Constant.getCookie(getActivity()));
                    getActivity().startActivity(ExamInten);
                    break;

                case "home_vote": //培训投票
                    intent = new Intent(getActivity(), VoteMainActivity.class);
                    getActivity().startActivity(intent);
                    break;

                case "home_train_register":
                    intent = new Intent(getActivity(), TrainingRegMainActivity.class);
                    getActivity().startActivity(intent);
                    break;

                case "home_train_sign":
                    intent = new Intent(getActivity(), TrainingSignMainActivity.class);
                    getActivity().startActivity(intent);
                    break;

                case "home_test_grade": //测试成绩
                    intent = new Intent(getActivity(), ExamGradeActivity.class);
                    getActivity().startActivity(intent);
                    break;

                case "home_test_final": //结业考试
                    intent = new Intent(getActivity(), ExamFinalActivity.class);
                    getActivity().startActivity(intent);
                    break;

                case "home_my_mistakes": //我的错题
                    intent = new Intent(getActivity(), ReactMainActive.class);
                    intent.putExtra("result",Constant.getCookie(getActivity()));
                    getActivity().startActivity(intent);
                    break;
            }


        }
    };

    /**
     * 滑动监听
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Turns off the old dot, then turns on the one for the new page. The modulo maps any
            // pager position onto the dot range: with 3 banners, position 4 selects dot 1, and
            // that value is stored for the next change.
            llPoints.getChildAt(previousSelectPosition).setEnabled(false);
            llPoints.getChildAt(position % imageViewList.size()).setEnabled(true);
            previousSelectPosition = position % imageViewList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Notes are reloaded on each resume so the panel reflects notes published while the screen
        // was hidden. The presenter is null only if onCreateView has not run.
        if(mPresenter!=null)
            mPresenter.loadLatestNotes(1);
    }

    @Override
    public void onDestroy() {
        // Mirrors the registerReceiver call in onCreateView and runs before super so the activity
        // is still attached.
        getActivity().unregisterReceiver(mNotificationReceiver);
        super.onDestroy();
    }


    @Override
    public void showLoading() {
        // The dialog is created lazily on first use and reused afterwards. Back can cancel it, but
        // a touch outside cannot. It is built from mContext, which onCreateView assigns, so this
        // must not run earlier.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(this.mContext);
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


    /**
     * 默认 viewPager 数据
     */
    private void prepareData() {

        // Fallback used by showPics when no picture URLs arrive: it builds two bundled banners and
        // two matching dots, then wires them into the pager.
        ImageView ivone = new ImageView(getActivity());
        ivone.setScaleType(ScaleType.FIT_XY);
        ivone.setImageResource(R.drawable.banner1);
        imageViewList.add(ivone);

        ImageView ivtwo = new ImageView(getActivity());
        ivtwo.setScaleType(ScaleType.FIT_XY);
        ivtwo.setImageResource(R.drawable.banner2);
        imageViewList.add(ivtwo);

        //设置viewPager point
        View viewone = new View(getActivity());
        viewone.setBackgroundResource(R.drawable.point_background);
        // The size and margin are raw pixels, not dp, and this one params object is shared by both
        // dots.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5, 5);
        lp.leftMargin = 10;
        viewone.setLayoutParams(lp);
        viewone.setEnabled(false);
        llPoints.addView(viewone);

        View viewtwo = new View(getActivity());
        viewtwo.setBackgroundResource(R.drawable.point_background);
        viewtwo.setLayoutParams(lp);
        viewtwo.setEnabled(false);
        llPoints.addView(viewtwo);

        ViewPagerAdapter adapter = new ViewPagerAdapter(imageViewList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // Lights the dot at previousSelectPosition, which is 0 unless a page change has moved it.
        llPoints.getChildAt(previousSelectPosition).setEnabled(true);

    }

    @Override
    public void showIndex(List<PersonalUserNotes> userNotes, List<ReplyNotice> replyNotices) {
        // Only the first note and the first reply are shown. A null or empty title, time or reply
        // shows the placeholder text instead, and the support time view is not set here.
        if (userNotes != null && userNotes.size() > 0) {
            mUerNotes=userNotes.get(0);
            String title=mUerNotes.getTitle();
            String noticeTime=mUerNotes.getPublishTime();
            tvNoticeContent.setText(Strings.isNullOrEmpty(title)?"暂无":title);
            tvNoticeTime.setText(Strings.isNullOrEmpty(noticeTime)?"暂无":noticeTime);

        }

        if (replyNotices != null && replyNotices.size() > 0) {
            String replyContent = replyNotices.get(0).getContent();
            tvSupportContent.setText(Strings.isNullOrEmpty(replyContent)?"暂无":replyContent);
        }
    }

    @Override
    public void showMenus(List<MainGridModel> gridModels) {
        // A new adapter replaces the old one on every call, so gridListener always reads the
        // latest menu list.
        mainGridAdapter = new MainGridAdapter(gridModels);
        mGridView.setAdapter(mainGridAdapter);
    }

    @Override
    public void showPics(List<String> pics) {
        if(pics!=null&&pics.size()>0) {
            // Old images and dots are cleared first so each URL yields exactly one page and one
            // dot: 3 URLs give 3 ImageViews and 3 dots.
            imageViewList.clear();
            llPoints.removeAllViews();
            for(String scrollBanner:pics) {
                ImageView ivOne = new ImageView(getActivity());
                ivOne.setScaleType(ScaleType.FIT_XY);
                // Glide loads each URL asynchronously and shows the noimage drawable until the
                // image arrives.
                Glide.with(getActivity())
                        .load(scrollBanner)
                        .centerCrop()
                        .placeholder(R.drawable.noimage)
                        .crossFade()
                        .into(ivOne);
                imageViewList.add(ivOne);


                //设置viewPager point
                View viewOne = new View(getActivity());
                viewOne.setBackgroundResource(R.drawable.point_background);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5, 5);
                lp.leftMargin = 10;
                viewOne.setLayoutParams(lp);
                viewOne.setEnabled(false);
                llPoints.addView(viewOne);
            }
            ViewPagerAdapter adapter = new ViewPagerAdapter(imageViewList);
            // The reset is needed because the previous dot index may no longer exist after
            // removeAllViews; dot 0 is then enabled to match the first page.
            previousSelectPosition = 0;
            mViewPager.setAdapter(adapter);
            mViewPager.addOnPageChangeListener(onPageChangeListener);
            llPoints.getChildAt(previousSelectPosition).setEnabled(true);
        }else {
            prepareData();
        }
    }

    /**
     * 接受反馈方法
     */
    BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reacts only to the index action, the same action given to the IntentFilter in
            // onCreateView.
            if (JiguangReceiver.ACTION_INDEX.equals(intent.getAction())) {

                // The badge stays visible until the support panel is tapped, which calls
                // hiddenBadge.
                mContactLayout.showCirclePointBadge();

                // The sender is expected to put a JiguangModel in the "data" extra; its content
                // replaces the support text, and an empty value shows the placeholder.
                JiguangModel data = (JiguangModel) intent.getSerializableExtra("data");
                tvSupportContent.setText(Strings.isNullOrEmpty(data.getContent())?"暂无":data.getContent());

            }
        }
    };

    /**
     * 检测权限
     */
    private void checkPermission() {
        // ContactActivity opens directly only when all three permissions are already granted.
        // Otherwise all three are requested together under request code 1, and
        // onRequestPermissionsResult finishes the flow.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

            startActivity(new Intent(getActivity(), ContactActivity.class));
        } else {
            String permissions[] = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are read by index in the order of the array built in checkPermission, so
        // reordering that array means reordering the checks here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was cancelled
        if (requestCode == 1 && grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(getActivity(), ContactActivity.class));
        } else {
            // A denial of any of the three, or a request code other than 1, ends here with a toast
            // and no navigation.
            Toast.makeText(getActivity(), "权限错误，无法正常工作！", Toast.LENGTH_SHORT).show();
        }
    }

}
