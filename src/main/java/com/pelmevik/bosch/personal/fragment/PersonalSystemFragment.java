/*
 * Settings menu in which each row opens another screen or starts an action from a single click
 * handler. Logout takes two steps: a confirm dialog calls the presenter's logout, and the
 * presenter answers through logout() here. That method clears preferences and restarts at the
 * login screen in a fresh task.
 */
package com.pelmevik.bosch.personal.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.plugin.updateAPK.CheckVersion;
import com.pelmevik.bosch.common.ui.DialogCustomTitle;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.AESUtils;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.login.activity.LoginActivity;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.activity.PersonalAboutActivity;
import com.pelmevik.bosch.personal.activity.PersonalPushActivity;
import com.pelmevik.bosch.personal.activity.PersonalQrCodeActivity;
import com.pelmevik.bosch.personal.activity.PersonalSuggestActivity;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

/**
 * 系统设置：推送设置、意见反馈、我的二维码、检查更新、关于、退出登录
 */
public class PersonalSystemFragment extends Fragment implements PersonalContract.SystemView, View.OnClickListener {
    private PersonalPresenter mPresenter;
    private ProgressLoadingDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_system, container, false);
        view.findViewById(R.id.personal_system_back).setOnClickListener(this);
        view.findViewById(R.id.personal_system_push).setOnClickListener(this);
        view.findViewById(R.id.personal_system_suggest).setOnClickListener(this);
        view.findViewById(R.id.personal_system_qr_code).setOnClickListener(this);
        view.findViewById(R.id.personal_system_version).setOnClickListener(this);
        view.findViewById(R.id.personal_system_about).setOnClickListener(this);
        view.findViewById(R.id.personal_system_logout).setOnClickListener(this);
        // Binds the presenter to this fragment as its SystemView, so the logout result returns
        // through logout() below.
        mPresenter = new PersonalPresenter(new PersonalModel(getActivity()), this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_system_back:
                getActivity().finish();
                break;
            case R.id.personal_system_push:
                startActivity(new Intent(getActivity(), PersonalPushActivity.class));
                break;
            case R.id.personal_system_suggest:
                startActivity(new Intent(getActivity(), PersonalSuggestActivity.class));
                break;
            case R.id.personal_system_qr_code:
                Intent intent = new Intent(getActivity(), PersonalQrCodeActivity.class);
                // The user id is stored encrypted in preferences, so it is decrypted with
                // AESUtils.KEY before it is passed to the QR code screen.
                intent.putExtra("userId", AESUtils.decrypt(AESUtils.KEY,
                        FileUtil.getStrFromSp(getActivity(), Constant.SP_USER_ID)));
                startActivity(intent);
                break;
            case R.id.personal_system_version:
                // Created on the main thread, so this Handler is bound to the main looper.
                new CheckVersion(getActivity(), new Handler()).start(true);
                break;
            case R.id.personal_system_about:
                startActivity(new Intent(getActivity(), PersonalAboutActivity.class));
                break;
            case R.id.personal_system_logout:
                // Logout asks for confirmation first. The cancel button has a null listener and
                // only closes the dialog, so only the confirm button reaches the presenter.
                new AlertDialog.Builder(getActivity())
                        .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "退出登录"))
                        .setMessage("确定要退出当前账号吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.logout();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void logout() {
        // Preferences are cleared before the login screen starts.
        FileUtil.cleanSp(getActivity());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears every existing activity in the task, so back
        // from the login screen cannot return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showLoading() {
        // Built once and reused; the back key can cancel it, but a tap outside cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(getActivity());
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
}
