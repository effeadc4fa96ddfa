/*
 * Lets the user change the password. The button reads the three fields, and isCanRequest shows a
 * toast for the first rule that fails; only a passing set goes to the presenter as old and new
 * password. The presenter answers through afterSavePassword, which returns early if the fragment
 * has no activity. Otherwise, on success it writes a flag to shared preferences and closes the
 * activity, and in every case it shows the returned message. This screen uses the platform
 * android.app.Fragment, unlike the support fragments beside it.
 */
package com.pelmevik.bosch.personal.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

/**
 * 修改密码界面
 */

public class PersonalPasswordFragment extends Fragment implements PersonalContract.MyPersonalUserPasswordView {

    private EditText preEdit;       // 原密码
    private EditText nowEdit;       // 新密码
    private EditText againEdit;     // 再次输入新密码

    // 网络请求
    private PersonalPresenter mPresenter;

    // 加载动画
    private ProgressLoadingDialog mProgress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_password,container, false);

        preEdit = (EditText) view.findViewById(R.id.personal_password_pre);
        nowEdit = (EditText) view.findViewById(R.id.personal_password_new);
        againEdit = (EditText) view.findViewById(R.id.personal_password_again);

        Button button = (Button) view.findViewById(R.id.personal_password_button);
        button.setOnClickListener(onClickListener);

        // 返回
        TextView backText = (TextView) view.findViewById(R.id.personal_password_back);
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }

        });

        PersonalModel personalModel = new PersonalModel(getActivity());
        // The presenter is created without any request; the first network call happens only when
        // the button input passes validation.
        mPresenter = new PersonalPresenter(personalModel, this);

        return view;
    }

    /**
     * 按钮监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String pre = preEdit.getText().toString();
            String now = nowEdit.getText().toString();
            String again = againEdit.getText().toString();

            // The repeated entry is used only for the match check; only the old and new passwords
            // are sent.
            if (isCanRequest(pre, now,again)) {
                changePassWord(pre,now);
            }
        }
    };


    /**
     * 以下为验证判断
     */
    private boolean isCanRequest(String pre, String now,String again) {
        boolean isCan = false;

        // Each of the three fields needs at least 6 characters; only the new password has a
        // further format rule.
        if(pre.length() < 6 || now.length() < 6 || again.length() < 6){
            Toast.makeText(getActivity(), "密码长度不够", Toast.LENGTH_SHORT).show();
        }else if(!now.matches("^[a-zA-Z0-9_]{6,20}$")){
            Toast.makeText(getActivity(), "密码格式错误", Toast.LENGTH_SHORT).show();
        }else if(!now.equals(again)){
            Toast.makeText(getActivity(), "两次新密码不一致", Toast.LENGTH_SHORT).show();
        }else{
            isCan = true;
        }

        return isCan;
    }


    /**
     * 修改密码
     */
    private void changePassWord(String oldPass,String PassWord) {
        mPresenter.uploadUserPassword(oldPass, PassWord);
    }

    @Override
    public void afterSavePassword(boolean flag, String msg) {
        // The answer can arrive after the fragment has left its activity; returning then avoids
        // using a null activity for preferences and toasts.
        if (getActivity() == null) {
            return;
        }
        if(flag == true){
            // The flag is written with apply, which saves in the background, before the activity
            // is asked to finish.
            SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.ztc.noClear", Context.MODE_PRIVATE);
            // 修改密码标记
            sp.edit().putBoolean("personal_has_change_pass",true).apply();
            getActivity().finish();
        }
        // The message shows on both success and failure; on success it appears after finish has
        // been requested.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        if(mProgress == null){
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if(mProgress != null){
            mProgress.dismiss();
        }
    }
}
