/*
 * Sends asynchronous OkHttp requests through one shared static client and maps error statuses to
 * messages for the user. Unlike RestClient, it adds no cookie, no User-Agent and no base URL, so
 * the url is used as given. Results go to the caller's Callback, which OkHttp invokes on a
 * background thread. doResponseError shows a toast for each status or, for 511, a re-login dialog.
 */
package com.pelmevik.bosch.common.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Toast;

import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.login.activity.LoginActivity;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RestOkHttp {
	/**
	 * Reusing one client lets every call share its connection pool and dispatcher.
	 */
	private static OkHttpClient client = new OkHttpClient();

	public RestOkHttp() {
	}

	public static void post(final Context context, final String url,
			FormBody params,
			Callback callback) {
		// The dialog does not block anything; the POST is enqueued whether or not the network is
		// available.
		if (!checkNetworkState(context))
			setNetwork(context);
		Request request = new Request.Builder().url(url).post(params).build();
	    client.newCall(request).enqueue(callback);
	}

	public static void get(final Context context, final String url,
			FormBody params,
			Callback callback) {
		// No network check is made here, so a GET is enqueued without the settings prompt.
		Request request = new Request.Builder().url(url).build();
	    client.newCall(request).enqueue(callback);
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
	 * 回应错误的处理
	 * 
	 * @param statusCode
	 * @param result
	 * @param context
	 */
	public static void doResponseError(int statusCode, String result,
			final Context context) {
		// Toasts and dialogs need a Looper thread, and OkHttp callbacks run off the main thread,
		// so callers must switch to the UI thread before calling this.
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
			// There is no guard flag here, so every 511 response opens its own dialog.
			reLogin(result,context);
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
		// Only a body containing "NETWORK_AUTHENTICATION_REQUIRED" gets the expiry wording. Any
		// other 511 body, including an empty one, is reported as a login on another device. result
		// must be non-null.
		String content = result.contains("NETWORK_AUTHENTICATION_REQUIRED") ? "登录过期，"
				: "该账号已在其它设备上登录，";
		new AlertDialog.Builder(context).setTitle("系统提示")
				.setMessage(content + "请重新登录").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the task leaves the login screen as the only activity, so Back
						// cannot reach screens of the expired session.
						Intent i = new Intent(context, LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(i);
						FileUtil.cleanSp(context);
					}
				}).show();
	}

}
