/*
 * Drives the login screens by showing the loading indicator and calling LoginModel. A result goes
 * to a view before the indicator is hidden, while onDataNotAvailable only hides it. login and
 * otherLogin send the same request. They differ in whether the password first goes through
 * UtilFunction.encryption and in which view receives the outcome.
 */
package com.pelmevik.bosch.login.presenter;

import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.login.LoginContract;
import com.pelmevik.bosch.login.model.LoginModel;

public class LoginPresenter implements LoginContract.Presenter{

    private LoginModel mModel = null;
    private LoginContract.View mView = null;
    private LoginContract.afterOtherLoginView mOtherView = null;

    /**
     * Each constructor fills only one of the two view fields and leaves the other null. login
     * needs a presenter built with a View, while otherLogin and getLogin need one built with an
     * afterOtherLoginView; the wrong pairing ends in NullPointerException.
     */
    public LoginPresenter(LoginModel model, LoginContract.View view) {
        mModel = model;
        mView = view;
    }


    public LoginPresenter(LoginModel model, LoginContract.afterOtherLoginView view) {
        mModel = model;
        mOtherView = view;
    }



    /**
     * 登录
     * @param vPhone 用户名(String)
     * @param vPassword 密码(String)
     */
    @Override
    public void login(String vPhone, String vPassword) {
        mView.showLoading();

        // Only this path transforms the password; the model sends whatever string it is given.
        String vEncPassword = UtilFunction.encryption(vPassword);
        mModel.login(vPhone, vEncPassword, new LoginContract.loginCallback() {
            @Override
            public void onLogin(boolean flag, String msg, String token, String photo, String realName, Integer uid) {
                // The view gets the result before the indicator is hidden; on failure nothing
                // reaches afterLogin.
                mView.afterLogin(flag, msg, token, photo, realName, uid);
                mView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mView.hideLoading();
            }
        });
    }

    /**
     * 登录（密码不再加密）
     * @param vPhone 用户名(String)
     * @param vPassword 密码(String)
     */
    @Override
    public void otherLogin(String vPhone, String vPassword) {
        mOtherView.showLoading();

        String vEncPassword = vPassword;
        mModel.login(vPhone, vEncPassword, new LoginContract.loginCallback() {
            @Override
            public void onLogin(boolean flag, String msg, String token, String photo, String realName, Integer uid) {
                mOtherView.afterOtherLogin(flag, msg, token, photo, realName, uid);
                mOtherView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mOtherView.hideLoading();
            }
        });

    }

    /**
     * 首次登录：根据用户信息获取用户名和密码
     * @param allInfo 用户信息(String)
     */
    @Override
    public void getLogin(String allInfo) {
        // Reports to mOtherView, the same field otherLogin uses, so one screen receives both
        // afterGetLogin and afterOtherLogin.
        mOtherView.showLoading();
        mModel.getLogin(allInfo, new LoginContract.getLoginCallback() {
            @Override
            public void onGetLogin(boolean flag, String userName, String passWord, String msg) {
                mOtherView.afterGetLogin(flag, userName, passWord, msg);
                mOtherView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                mOtherView.hideLoading();
            }
        });
    }
}
