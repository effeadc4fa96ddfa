/*
 * Sends the two login requests to the server through RestClient and turns each JSON reply into a
 * call on the caller's callback. login posts the user name, password, JPush registration ID and a
 * device value to /Login.html, and getLogin posts a single user-info string to /FirstLogin.html.
 * Both read the reply field by field and treat a result of 1 as success. When reading throws or
 * the request fails, both fall back to onDataNotAvailable.
 */
package com.pelmevik.bosch.login.model;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.pelmevik.bosch.common.http.RestClient;
import com.pelmevik.bosch.login.LoginContract;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginModel implements LoginContract.Model{

    /**
     * Used to read the JPush registration ID and passed to every RestClient call, including the
     * error report.
     */
    private Context mContext;

    private ObjectMapper mMapper;

    public LoginModel(Context context) {
        mContext = context;
        if (mMapper == null) {
            mMapper = new ObjectMapper();
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    /**
     * 登录
     * @param vPhone 用户名(String)
     * @param vPassword 密码(String)
     * @param callback 登录后回调函数
     */
    @Override
    public void login(String vPhone, String vPassword,
                      final LoginContract.loginCallback callback) {
        // Rejects a null callback with NullPointerException before any request is built, since
        // every response path below calls it.
        Preconditions.checkNotNull(callback);
        RequestParams params = new RequestParams();
        params.put("username", vPhone);
        params.put("pwd", vPassword);
        params.put("deviceToken", JPushInterface.getRegistrationID(mContext));
        params.put("device", 0);
        RestClient.post(mContext, "/Login.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing or non-integer result throws JSONException, which is caught below.
                    // Any value other than 1 means failure: result 0 gives flag false, while msg
                    // still carries the server's text.
                    boolean flag = response.getInt("result") == 1;
                    // Optional fields default to an empty string and uid defaults to null. A reply
                    // of {"result":1,"token":"t"} yields flag true, token t, empty msg, photo and
                    // realName, and a null uid.
                    String msg = response.has("msg") ? response.getString("msg") : "";
                    String token = response.has("token") ? response.getString("token") : "";
                    String photo = response.has("photo") ? response.getString("photo") : "";
                    String realName = response.has("realName") ? response.getString("realName") : "";
                    Integer uid = response.has("uid") ? response.getInt("uid") : null;
                    callback.onLogin(flag, msg, token, photo, realName, uid);
                }
                catch (Exception e) {
                    // This also catches an exception thrown by onLogin itself, since that call
                    // sits inside the try, and reports it as missing data.
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // The three onFailure overloads cover an error body parsed as a JSON object, parsed as
            // a JSON array, or left as raw text. Each one first tells the callback, then hands the
            // status code and the throwable's message to RestClient.doResponseError.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }


    /**
     * 首次登录：根据用户信息获取用户名和密码
     * @param allInfo 用户信息(String)
     * @param getLoginCallback 获取后回调函数
     */
    @Override
    public void getLogin(String allInfo, final LoginContract.getLoginCallback getLoginCallback) {
        RequestParams params = new RequestParams();
        // Sends only the user-info string, under the same username key that login uses for the
        // phone.
        params.put("username", allInfo);

        RestClient.post(mContext, "/FirstLogin.html", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Same reading rules as login: result 1 means success, and an absent msg,
                    // userName or passWord becomes an empty string. The callback takes msg last,
                    // not second.
                    boolean flag = response.getInt("result") == 1;
                    String msg = response.has("msg") ? response.getString("msg") : "";
                    String userName = response.has("userName") ? response.getString("userName") : "";
                    String passWord = response.has("passWord") ? response.getString("passWord") : "";
                    getLoginCallback.onGetLogin(flag, userName, passWord, msg);
                }
                catch (Exception e) {
                    // A parsing failure, or an exception from onGetLogin, ends in
                    // onDataNotAvailable.
                    e.printStackTrace();
                    getLoginCallback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure handling mirrors login: notify the callback first, then report the
                // status through RestClient.
                getLoginCallback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                getLoginCallback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getLoginCallback.onDataNotAvailable();
                RestClient.doResponseError(statusCode, throwable.getMessage(), mContext);
            }
        });
    }
}
