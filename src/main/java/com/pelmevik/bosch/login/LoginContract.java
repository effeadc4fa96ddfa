/*
 * Declares the MVP contract for login: views receive results, a presenter takes user input or an
 * external code, and a model runs requests and answers through one-shot callbacks. Besides the
 * plain password login, there is a two-step flow. getLogin turns a code into credentials, and
 * otherLogin then logs in with them.
 */
package com.pelmevik.bosch.login;

import com.pelmevik.bosch.common.ui.BaseView;

public class LoginContract {
    public interface View extends BaseView{
        void afterLogin(boolean isSuccess, String msg,String token,String photoUrl,String realName,Integer userId);
    }

    public interface Presenter{
        void login(String userName, String passWord);

        void otherLogin(String userId, String userKey);

        void getLogin(String getCode);
    }

    public interface loginCallback{
        void onLogin( boolean isSuccess, String msg,String token,String photoUrl,String realName,Integer uid);
        void onDataNotAvailable();//error
    }

    public interface otherLoginCallback{
        void onLogin(boolean isSuccess, String msg,String token,String photoUrl,String realName,Integer uid);
        void onDataNotAvailable();//error
    }

    public interface getLoginCallback{
        void onGetLogin( boolean isSuccess, String userId, String passWord,String msg);
        void onDataNotAvailable();//error
    }

    /**
     * The model exposes only login and getLogin; no model method here takes an otherLoginCallback.
     */
    public interface Model{
        void login(String userName, String passWord, loginCallback callback);

        void getLogin(String getCode,getLoginCallback callback);
    }

    public interface afterOtherLoginView extends BaseView{
        void afterOtherLogin(boolean isSuccess, String msg,String token,String photoUrl,String realName,Integer uid);

        void afterGetLogin(boolean isSuccess, String userId, String userKey,String msg);
    }
    public interface getLoginView extends BaseView{

    }
}
