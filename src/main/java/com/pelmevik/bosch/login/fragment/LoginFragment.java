/*
 * Handles the user name and password login screen. onCreate skips the screen when a stored cookie
 * exists and the change-password flag is unset. Otherwise, onCreateView fills the fields from
 * preferences, and the login button hands the input to the presenter. The presenter answers
 * through afterLogin, which stores the session and credentials, resets the flags that onCreate
 * checks and routes to home or, when a "user_sn" extra came in, to course details. showLoading and
 * hideLoading share one lazily created dialog.
 */
package com.pelmevik.bosch.login.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.AESUtils;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.course.view.CourseDetailActivity;
import com.pelmevik.bosch.course.view.CourseMainActivity;
import com.pelmevik.bosch.login.LoginContract;
import com.pelmevik.bosch.login.model.LoginModel;
import com.pelmevik.bosch.login.presenter.LoginPresenter;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginFragment extends Fragment implements LoginContract.View {
    private EditText mUserNameEdit;
    private EditText mPassWordEdit;
    private CheckBox mRememberCheck;
    private LoginContract.Presenter mPresenter;
    private ProgressLoadingDialog mProgress;
    private Context mContext;

    /**
     * Overwritten in onCreate with the "user_sn" extra, which may be null; every check on it goes
     * through TextUtils.isEmpty.
     */
    private String mOtherAppParam = "";


    public LoginFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        LoginModel model = new LoginModel(mContext);
        mPresenter = new LoginPresenter(model,this);
        String cookie = FileUtil.getStrFromSp(getActivity(), "login_key_cookie");
        boolean changePass = getActivity().getSharedPreferences("com.lgx.ztc.noClear", Activity.MODE_PRIVATE).getBoolean("personal_has_change_pass",false);
        mOtherAppParam = getActivity().getIntent().getStringExtra("user_sn");
        // Auto-login needs a stored cookie longer than 4 characters and the change-password flag
        // unset; a 3-character cookie, for example, shows the login form. With an external value,
        // the user goes to the course list instead of home.
        if(cookie.length() > 4 && !changePass){
            Intent intent = null;
            if(TextUtils.isEmpty(mOtherAppParam)){
                intent = new Intent(getActivity(), HomeActivity.class);
                getActivity().startActivity(intent);
            }else {
                intent = new Intent(getActivity(), CourseMainActivity.class);
                getActivity().startActivity(intent);
            }
            // Crash reports are tagged with the stored cookie, matching what afterLogin sets after
            // a fresh login.
            CrashReport.setUserId(cookie);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        TextView forgetText = (TextView) view.findViewById(R.id.login_pass_forget);
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mUserNameEdit = (EditText) view.findViewById(R.id.login_userName);
        // The user name is always prefilled from its encrypted preference, even when the password
        // is not remembered.
        String userName = FileUtil.getStrFromSp(getActivity(), "login_key_username");
        userName = AESUtils.decrypt(AESUtils.KEY,userName);
        mUserNameEdit.setText(userName);

        String passWord = FileUtil.getStrFromSp(getActivity(),"login_key_password");
        passWord = AESUtils.decrypt(AESUtils.KEY,passWord);
        // The password is shown only when the remember flag is set; afterLogin also stores an
        // empty password when the box is unchecked.
        boolean isRememberPass = getActivity().getSharedPreferences("com.lgx.ztc.noClear",Activity.MODE_PRIVATE).getBoolean("login_remember_pass",false);
        mPassWordEdit = (EditText) view.findViewById(R.id.login_passWord);
        if(isRememberPass){
            mPassWordEdit.setText(passWord);
        }else {
            mPassWordEdit.setText("");
        }

        mRememberCheck = (CheckBox) view.findViewById(R.id.login_check_box);
        mRememberCheck.setChecked(isRememberPass);

        Button loginButton = (Button) view.findViewById(R.id.login_loginButton);
        loginButton.setOnClickListener(loginListener);
        return view;
    }

    View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userName = mUserNameEdit.getText().toString();
            String passWord = mPassWordEdit.getText().toString();
            // Both fields need at least 3 characters, and the user name is checked first; a
            // 2-character user name, for example, gets a toast and no request is made.
            if(userName.length() < 3){
                Toast.makeText(getActivity(),"请输入完整用户名", Toast.LENGTH_SHORT).show();
            }else if(passWord.length() < 3){
                Toast.makeText(getActivity(),"请输入完整密码", Toast.LENGTH_SHORT).show();
            }else {
                mPresenter.login(userName,passWord);
            }

        }
    };

    @Override
    public void showLoading() {
        // The dialog is built once and reused; back cancels it, but a touch outside does not.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the soft keyboard for both fields so it does not stay up after the screen closes;
        // relies on onCreateView having set both fields.
        InputMethodManager immName = (InputMethodManager)mUserNameEdit.getContext()  .getSystemService(Context.INPUT_METHOD_SERVICE);
        immName.hideSoftInputFromWindow(mUserNameEdit.getWindowToken(),0); //强制隐藏键盘

        InputMethodManager immPass = (InputMethodManager)mPassWordEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        immPass.hideSoftInputFromWindow(mPassWordEdit.getWindowToken(),0); //强制隐藏键盘

    }

    @Override
    public void afterLogin(boolean isSuccess, String msg, String token, String photoUrl, String realName, Integer uid) {
        // Results can arrive after the fragment is detached; nothing is stored then.
        if (getActivity() == null) {
            return;
        }
        if(isSuccess){
            Constant.Cookie = token;
            Constant.realName = realName;
            Constant.photo = photoUrl;
            FileUtil.putStr2Sp(getActivity(), "login_key_cookie",Constant.Cookie );
            final String sUserName = AESUtils.encrypt(AESUtils.KEY,mUserNameEdit.getText().toString());
            FileUtil.putStr2Sp(getActivity(), "login_key_username",sUserName);

            final String sPassWord = mRememberCheck.isChecked()
                    ? AESUtils.encrypt(AESUtils.KEY,mPassWordEdit.getText().toString()) : "";
            FileUtil.putStr2Sp(getActivity(), "login_key_password",sPassWord);

            // uid must be non-null on success, or toString throws.
            final String sUserId = AESUtils.encrypt(AESUtils.KEY,uid.toString());
            FileUtil.putStr2Sp(getActivity(), "login_user_id",sUserId);
            // These flags live in a separate preferences file. Writing personal_has_change_pass as
            // false along with the new cookie lets the next onCreate log in automatically.
            SharedPreferences sp = getActivity().getSharedPreferences("com.lgx.ztc.noClear",
                    Activity.MODE_PRIVATE);
            sp.edit().putBoolean("login_remember_pass",mRememberCheck.isChecked()).
                    putBoolean("personal_has_change_pass",false).
                    apply();
            FileUtil.putStr2Sp(getActivity(), "login_real_name",realName);
            FileUtil.putStr2Sp(getActivity(), "login_user_photo",photoUrl);
            CrashReport.setUserId(token);

            // Without an external value the user goes home; with one, CourseDetailActivity
            // receives it under "data". Auto-login in onCreate sends the same case to
            // CourseMainActivity instead.
            if(TextUtils.isEmpty(mOtherAppParam)){
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("data",mOtherAppParam);
                getActivity().startActivity(intent);
            }
            getActivity().finish();


        }else{
            // On failure the screen stays open with its input, so the user can try again.
            Toast.makeText(getActivity(),msg , Toast.LENGTH_SHORT).show();
        }
    }
}
