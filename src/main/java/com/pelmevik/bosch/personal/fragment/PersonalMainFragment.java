package com.pelmevik.bosch.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.http.HttpDownload;
import com.pelmevik.bosch.common.plugin.showphoto.PreviewActivity;
import com.pelmevik.bosch.common.ui.RoundImageView;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.activity.PersonalDownloadActivity;
import com.pelmevik.bosch.personal.activity.PersonalFaceCourseActivity;
import com.pelmevik.bosch.personal.activity.PersonalInboxActivity;
import com.pelmevik.bosch.personal.activity.PersonalNoticeActivity;
import com.pelmevik.bosch.personal.activity.PersonalPasswordActivity;
import com.pelmevik.bosch.personal.activity.PersonalStudyHistoryActivity;
import com.pelmevik.bosch.personal.activity.PersonalSysNoticeActivity;
import com.pelmevik.bosch.personal.activity.PersonalSystemActivity;
import com.pelmevik.bosch.personal.activity.PersonalUserInfoActivity;
import com.pelmevik.bosch.personal.bean.PersonalUser;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.io.File;
import java.util.ArrayList;

/**
 * Personal centre menu: shows name, photo and unread badges, and opens each sub-screen.
 */
public class PersonalMainFragment extends Fragment implements PersonalContract.MyPersonalMainView {
    private TextView mNameText;
    private RoundImageView mPhotoImage;
    private PersonalUser mUser;
    private BGABadgeRelativeLayout mInboxLayout;
    private BGABadgeRelativeLayout mSysNoticeLayout;
    private PersonalPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_main, container, false);
        mNameText = (TextView) view.findViewById(R.id.personal_user_name);
        //点击图像放大查看
        mPhotoImage = (RoundImageView) view.findViewById(R.id.personal_user_photo);
        mPhotoImage.setOnClickListener(menuOnclick);
        //更新用户信息
        ImageView updateImage = (ImageView) view.findViewById(R.id.personal_main_update);
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalUserInfoActivity.class);
                // Null until the first showPersonalInfo call, so the edit screen can receive no
                // user if tapped early.
                intent.putExtra("user", mUser);
                startActivityForResult(intent, 0);
            }
        });
        //学习历史
        RelativeLayout studyLayout = (RelativeLayout) view.findViewById(R.id.personal_study_history);
        studyLayout.setOnClickListener(menuOnclick);
        //面授课程
        RelativeLayout faceLayout = (RelativeLayout) view.findViewById(R.id.personal_face_course);
        faceLayout.setOnClickListener(menuOnclick);
        //通知公告
        BGABadgeRelativeLayout noticeLayout =
                (BGABadgeRelativeLayout) view.findViewById(R.id.personal_notice);
        noticeLayout.setOnClickListener(menuOnclick);
        //收件箱
        mInboxLayout = (BGABadgeRelativeLayout) view.findViewById(R.id.personal_inbox);
        mInboxLayout.setOnClickListener(menuOnclick);
        //发件箱
        RelativeLayout outboxLayout = (RelativeLayout) view.findViewById(R.id.personal_outbox);
        outboxLayout.setOnClickListener(menuOnclick);
        //系统通知
        mSysNoticeLayout = (BGABadgeRelativeLayout) view.findViewById(R.id.personal_sys_notice);
        mSysNoticeLayout.setOnClickListener(menuOnclick);
        //重置密码
        RelativeLayout resetLayout = (RelativeLayout) view.findViewById(R.id.personal_reset_secret);
        resetLayout.setOnClickListener(menuOnclick);
        //下载管理
        RelativeLayout downloadLayout = (RelativeLayout) view.findViewById(R.id.personal_download);
        downloadLayout.setOnClickListener(menuOnclick);
        //系统设置
        RelativeLayout systemLayout = (RelativeLayout) view.findViewById(R.id.personal_system);
        systemLayout.setOnClickListener(menuOnclick);
        PersonalModel model = new PersonalModel(getActivity());
        mPresenter = new PersonalPresenter(model, this);
        mPresenter.getUserDetail();
        return view;
    }

    private void previewPhoto() {
        // Only previews a photo already present at the local path derived from its URL; if it was
        // never downloaded the tap does nothing. mUser must be loaded first or this throws.
        String photoUrl = mUser.getPhoto();
        File file = new File(UtilFunction.getPathByUrl(photoUrl));
        if (file.exists()) {
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getAbsolutePath());
            intent.putExtra("paths", paths);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user on every resume so badge counts update after returning from inbox or
        // system notices; on first show this repeats the request made in onCreateView.
        mPresenter.getUserDetail();
    }

    View.OnClickListener menuOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                //点击放大图片预览
                case R.id.personal_user_photo:
                    previewPhoto();
                    break;
                //学习历史
                case R.id.personal_study_history:
                    getActivity().startActivity(new Intent(getActivity(),
                            PersonalStudyHistoryActivity.class));
                    break;
                // 面授课程
                case R.id.personal_face_course:
                    getActivity().startActivity(new Intent(getActivity(),
                            PersonalFaceCourseActivity.class));
                    break;
                //通知公告
                case R.id.personal_notice:
                    getActivity().startActivity(new Intent(getActivity(),
                            PersonalNoticeActivity.class));
                    break;
                case R.id.personal_download://下载
                    getActivity().startActivity(new Intent(getActivity(),
                            PersonalDownloadActivity.class));
                    break;
                //收件箱
                case R.id.personal_inbox:
                    Intent intent = new Intent(getActivity(), PersonalInboxActivity.class);
                    // Started for a result, but onActivityResult here is empty; the refresh
                    // actually comes from onResume.
                    startActivityForResult(intent, 0);
                    break;
                // 系统通知
                case R.id.personal_sys_notice:
                    Intent sysIntent = new Intent(getActivity(), PersonalSysNoticeActivity.class);
                    startActivityForResult(sysIntent, 0);
                    break;
                //重置密码
                case R.id.personal_reset_secret:
                    getActivity().startActivity(new Intent(getActivity(),
                            PersonalPasswordActivity.class));
                    break;
                // 系统设置
                case R.id.personal_system:
                    getActivity().startActivity(new Intent(getActivity(),
                            PersonalSystemActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showPersonalInfo(PersonalUser user) {
        mUser = user;
        String photoUrl = user.getPhoto();
        String userName = user.getRealName();
        HttpDownload httpDownload = new HttpDownload(new Handler());
        httpDownload.setImageFromUrl(mPhotoImage, photoUrl, false);
        mNameText.setText(userName);
        // Counts are boxed and may be null; null or zero both hide the badge.
        if (user.getuCount() != null && user.getuCount() > 0) {
            mInboxLayout.showCirclePointBadge();
        } else {
            mInboxLayout.hiddenBadge();
        }
        if (user.getsCount() != null && user.getsCount() > 0) {
            mSysNoticeLayout.showCirclePointBadge();
        } else {
            mSysNoticeLayout.hiddenBadge();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
