/*
 * Shows a full-screen splash image and then routes the user. Without a "user_sn" extra, it waits
 * until at least SLEEP_TIME has passed and then opens the login screen. With one, it asks the
 * presenter to exchange that value for credentials (afterGetLogin), waits out the same minimum
 * delay and logs in with them (afterOtherLogin). It then stores the session and goes to the course
 * screen. afterOtherLogin saves the credentials that afterGetLogin kept in mUserName and
 * mPassWord, so the two callbacks must arrive in that order.
 */
package com.pelmevik.bosch.login.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.AESUtils;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.course.view.CourseMainActivity;
import com.pelmevik.bosch.login.LoginContract;
import com.pelmevik.bosch.login.activity.LoginActivity;
import com.pelmevik.bosch.login.model.LoginModel;
import com.pelmevik.bosch.login.presenter.LoginPresenter;
import com.tencent.bugly.crashreport.CrashReport;

public class LoadingFragment extends Fragment implements LoginContract.afterOtherLoginView{
    /**
     * Minimum time the splash stays up before moving on: 1000 ms.
     */
    private static final long SLEEP_TIME = 1 *1000L;//ms
    /**
     * Replaced in onCreateView by the "user_sn" extra, which is null when absent;
     * TextUtils.isEmpty treats null and "" alike.
     */
    private String mOtherAppParam = "";
    private LoginPresenter mPresenter;
    private String mUserName;
    private String mPassWord;

    /**
     * Set in onAttach and again in onCreateView; the login intent is built from it before the
     * attachment check.
     */
    private Context mContext;
    public LoadingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundResource(R.drawable.loading_back);

        mOtherAppParam = getActivity().getIntent().getStringExtra("user_sn");
        mContext = getActivity();
        LoginModel model = new LoginModel(mContext);
        mPresenter = new LoginPresenter(model,this);
        return imageView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(!TextUtils.isEmpty(mOtherAppParam)){
        mPresenter.getLogin(mOtherAppParam);
    }else{
        final long start = System.currentTimeMillis();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Sleeps only the rest of SLEEP_TIME: if 300 ms have passed since start, it sleeps
                // 1000 - 300 = 700 ms; if a full second has passed, it does not sleep.
                if (System.currentTimeMillis() - start < SLEEP_TIME) {
                    try {
                        Thread.sleep(SLEEP_TIME - System.currentTimeMillis()  +start);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Passes the extra on as is, null or empty, so the login screen also sees no
                // external value.
                Intent intent = new Intent(mContext,LoginActivity.class);
                intent.putExtra("user_sn",mOtherAppParam);

                // The activity may be gone after the delay; returning here avoids calling
                // startActivity and finish on null.
                if (getActivity() == null) {
                    return;
                }
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }.execute();
    }
    }

    /**
     * No loading indicator here; the splash image is the only feedback while requests run.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void afterOtherLogin(boolean isSuccess, String msg, String token, String photoUrl, String realName, Integer uid) {
        // Callbacks can arrive after the fragment is detached; without an activity, nothing can be
        // stored or started.
        if (getActivity() == null) {
            return;
        }
        if(isSuccess){
            Constant.Cookie = token;
            Constant.realName = realName;
            Constant.photo = photoUrl;
            // Cookie, user name, password and user id go to preferences, the last three encrypted
            // with AESUtils; real name and photo URL are stored plain. uid must be non-null on
            // success, or toString throws.
            FileUtil.putStr2Sp(getActivity(), "login_key_cookie",Constant.Cookie );
            final String sUserName = AESUtils.encrypt(AESUtils.KEY,mUserName);
            FileUtil.putStr2Sp(getActivity(), "login_key_username",sUserName);

            final String sPassWord = AESUtils.encrypt(AESUtils.KEY,mPassWord);
            FileUtil.putStr2Sp(getActivity(), "login_key_password",sPassWord);

            final String sUserId = AESUtils.encrypt(AESUtils.KEY,uid.toString());
            FileUtil.putStr2Sp(getActivity(), "login_user_id",sUserId);
            FileUtil.putStr2Sp(getActivity(), "login_real_name",realName);
            FileUtil.putStr2Sp(getActivity(), "login_user_photo",photoUrl);
            CrashReport.setUserId(token);
            Intent intent = null;
            intent = new Intent(getActivity(), CourseMainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }else{
            // On failure the whole flow ends: the message is shown and the host activity finishes,
            // with no fallback to the manual login screen.
            Toast.makeText(getActivity(),msg , Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

    }

    @Override
    public void afterGetLogin(boolean isSuccess, final String userName, final String passWord, String msg) {
        if (getActivity() == null) {
            return;
        }
        if(isSuccess){
            // Kept so that afterOtherLogin can store them once the second request succeeds.
            mUserName = userName;
            mPassWord = passWord;
            final long start = System.currentTimeMillis();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (System.currentTimeMillis() - start < SLEEP_TIME) {
                        try {
                            Thread.sleep(SLEEP_TIME - System.currentTimeMillis() + start);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // otherLogin is called on the main thread: loopj needs a Looper thread for its handler.
                    mPresenter.otherLogin(userName,passWord);
                }
            }.execute();
        }else{
            // A failed code exchange also ends the screen without trying otherLogin.
            Toast.makeText(getActivity(),msg , Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
}
