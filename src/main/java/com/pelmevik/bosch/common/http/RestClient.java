/*
 * Wraps one static AsyncHttpClient that is shared for GET, POST, image download and file upload.
 * Each request method runs the same steps in order. If no network is active, it shows a dialog
 * that offers Wi-Fi settings but still sends the request. It then replaces the stored cookies with
 * a single sid cookie, sets the User-Agent, enables redirects and the timeout, and dispatches.
 * post and get add Constant.BASE_URL in front of a relative path, while getPic and uploadFile use
 * the url as given. doResponseError turns an HTTP status into a toast or, for 511, a re-login
 * dialog.
 */
package com.pelmevik.bosch.common.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Toast;

import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.login.activity.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class RestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static PersistentCookieStore myCookieStore;
	/**
	 * 6 * 60 * 1000 = 360,000 ms, six minutes; it is set again on the shared client before every
	 * request.
	 */
	private static int DEFAULT_TIMEOUT = 6 * 60 * 1000;
	/**
	 * Guards 511 handling. It is cleared while an "other device" re-login dialog is open, so later
	 * 511 responses open no second dialog until the user confirms.
	 */
	private static boolean mHasKick = true;
	private static String mAppVersion;

	public RestClient() {
	}

	public static void post(final Context context, final String url,
			RequestParams paramRequestParams,
			AsyncHttpResponseHandler paramAsyncHttpResponseHandler) {
		// Nothing waits for the dialog; the request below is issued either way.
		if (!checkNetworkState(context))
			setNetwork(context);
		setMyCookieStore(context);
		setUserAgent(context);
		if (paramRequestParams == null)
			paramRequestParams = new RequestParams();
		client.setEnableRedirects(true);
		client.setTimeout(DEFAULT_TIMEOUT);
		client.post(getAbsoluteUrl(url), paramRequestParams,
				paramAsyncHttpResponseHandler);
	}

	public static void get(final Context context, final String url,
			RequestParams paramRequestParams,
			AsyncHttpResponseHandler HttpResponseHandler) {
		if (!checkNetworkState(context))
			setNetwork(context);
		setMyCookieStore(context);
		setUserAgent(context);
		if (paramRequestParams == null)
			paramRequestParams = new RequestParams();
		client.setEnableRedirects(true);
		client.setTimeout(DEFAULT_TIMEOUT);
		client.get(getAbsoluteUrl(url), paramRequestParams, HttpResponseHandler);
	}
	
	//统一的获取图片方法
	public static void getPic(final Context context, final String url,
			RequestParams paramRequestParams, AsyncHttpResponseHandler HttpResponseHandler) {
		if (!checkNetworkState(context))
			setNetwork(context);
		setMyCookieStore(context);
		setUserAgent(context);
		if (paramRequestParams == null)
			paramRequestParams = new RequestParams();
		client.setEnableRedirects(true);
		client.setTimeout(DEFAULT_TIMEOUT);
		client.get(url, paramRequestParams, HttpResponseHandler);
	}
	
	public static void uploadFile(final Context context, final String url,
			RequestParams paramRequestParams,
			AsyncHttpResponseHandler HttpResponseHandler) {
		if (!checkNetworkState(context))
			setNetwork(context);
		setMyCookieStore(context);
		setUserAgent(context);
		if (paramRequestParams == null)
			paramRequestParams = new RequestParams();
		client.setEnableRedirects(true);
		client.setTimeout(DEFAULT_TIMEOUT);
		client.post(url, paramRequestParams, HttpResponseHandler);
	}

	
	private static String getAbsoluteUrl(String paramString) {
		String str = Constant.BASE_URL + paramString;
		return str;
	}
	
	private static void setMyCookieStore(Context context) {
		// The store is created on first use and attached to the shared client once; later calls
		// reuse it.
		if (myCookieStore == null) {
			myCookieStore = new PersistentCookieStore(context);
			client.setCookieStore(myCookieStore);
		}
		// Clearing first leaves only the sid cookie added below, which drops any cookies saved
		// from earlier responses. The value is read from Constant.getCookie on every request, so a
		// new session id is picked up on the next call.
		myCookieStore.clear();

		BasicClientCookie newCo = new BasicClientCookie("sid",
				Constant.getCookie(context));
		newCo.setVersion(1);
		newCo.setPath("/");
		newCo.setDomain(Constant.BASE_URL_IP);
		myCookieStore.addCookie(newCo);

	}

	/**
	 * 检查网络是否可用
	 * 
	 * @return
	 */
	private static boolean checkNetworkState(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False both when there is no active network (null info) and when the active one reports
		// itself unavailable.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * 设置网络
	 */
	private static void setNetwork(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("温馨提示：")
				.setMessage("网络不可用，是否去设置网络")
				.setCancelable(false)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_WIFI_SETTINGS);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 设置User-Agent
	 */
	private static void setUserAgent(Context context) {
		String system = UtilFunction.getUserAgent(context);
		client.setUserAgent(system);
	}

	/**
	 * 回应错误的处理
	 * 
	 * @param statusCode
	 * @param result
	 * @param context
	 */
	public static void doResponseError(int statusCode, String result,
			final Context context) {
		// Only 400, 401, 500 and 511 get their own handling; any other status, such as 404, falls
		// to the generic toast. Toasts and dialogs need a Looper thread, so call this from the UI
		// thread.
		switch (statusCode) {
		case 400:
			Toast.makeText(context, "网络连接超时，请稍后重试",
					Toast.LENGTH_LONG).show();
			break;
		case 401:
			Toast.makeText(context, "当前用户没有该权限，请联系管理员",
					Toast.LENGTH_LONG).show();
			break;
		case 500:
			Toast.makeText(context, "服务器错误，请稍后再试",
					Toast.LENGTH_LONG).show();
			break;
		case 511:
			// While an "other device" dialog is pending, further 511 responses are ignored.
			if (mHasKick) {
				reLogin(result,context);
			}
			break;
		default:
			Toast.makeText(context, "服务器异常，请稍后再试",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 登录过期 重新登录提示
	 * 
	 * @param result
	 * @param context
	 */
	private static void reLogin(final String result, final Context context) {
		// result must be non-null. A body containing "hasKick" picks the other-device message and
		// blocks further dialogs until the user confirms. Any other 511 body gets the expiry
		// message and leaves the flag set, so each such response can open its own dialog.
		if (result.contains("hasKick")) {
			mHasKick = false;
		}
		String content = result.contains("hasKick") ? "该账号已在其它设备上登录，"
				: "登录已过期，";
		new AlertDialog.Builder(context).setTitle("系统提示")
				.setMessage(content + "请重新登录").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(context, LoginActivity.class);
						// NEW_TASK with CLEAR_TASK removes the existing activity stack, so Back
						// cannot return to screens of the old session. NEW_TASK also lets this
						// start from a non-Activity context.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(i);
						FileUtil.cleanSp(context);
						if (result.contains("hasKick")) {
							mHasKick = true;
						}
					}
				}).show();
	}

}
