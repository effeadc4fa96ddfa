/*
 * Runs one HTTP request against Constant.BASE_URL as an AsyncTask and reports the outcome through
 * HttpCallbacks. post and gets store the method and callbacks, check connectivity and then
 * execute. Without a network they instead show a dialog that offers Wi-Fi settings. The background
 * step prefixes the response body with the three-digit status code. onPostExecute splits that code
 * off and either parses the JSON envelope, prompts a re-login, or shows a toast and calls
 * onNetFailed. As with any AsyncTask, an instance can execute only once.
 */
package com.pelmevik.bosch.common.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelmevik.bosch.common.ui.CustomProgressDialog;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.login.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper extends AsyncTask<String, Void, String> {

	private Context mContext;
	private boolean mIsPost;
	private HttpCallbacks mCallbacks;
	private CustomProgressDialog progressDialog;
	/**
	 * Set only on a socket timeout; it turns the empty-result case into the timeout message.
	 */
	private boolean mConnectOutTime = false;

	public HttpHelper(Context context,boolean showDialog) {
		mContext = context;
		// The dialog is created for every instance but shown only when showDialog is true. It is
		// dismissed at the end of the background work either way.
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.setMessage("正在访问网络，请稍等...");
		progressDialog.setCancelable(false);
		if (showDialog)
			progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Holds the status code followed by the body. It stays empty if the request throws, and
		// onPostExecute treats an empty result as 400.
		String resultJson = "";
		try {
			// params[0] is the path appended to BASE_URL; for POST, params[1] is the form-encoded
			// body.
			URL url = new URL(Constant.BASE_URL + params[0]);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setConnectTimeout(8000);
			// The session cookie is sent as sid=<value> only when one is stored.
			if (Constant.getCookie(mContext)!=null&&!Constant.getCookie(mContext).equals(""))
				urlConnection.setRequestProperty("Cookie", "sid=" + Constant.getCookie(mContext));
			urlConnection.setRequestProperty("User-agent",
					UtilFunction.getUserAgent(mContext));
			if (mIsPost) {
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod("POST");
				urlConnection.connect();
				DataOutputStream out = new DataOutputStream(
						urlConnection.getOutputStream());
				// writeBytes writes only the low byte of each char, so the body has to be ASCII
				// already, for example percent-encoded.
				out.writeBytes(params[1]);
				out.flush();
				out.close();
			} else {
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
			}

			int responseCode = urlConnection.getResponseCode();
			resultJson += String.valueOf(responseCode);
			// Non-200 responses read the error stream, so the error body still follows the code.
			InputStream is = responseCode == 200 ? urlConnection
					.getInputStream() : urlConnection.getErrorStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String inputLine;
			// readLine drops line breaks, so the lines of a multi-line body are joined with no
			// separators.
			while ((inputLine = br.readLine()) != null) {
				resultJson += inputLine;
			}
            isr.close();
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			mConnectOutTime = true;
		}catch (IOException | NullPointerException e) {
			e.printStackTrace();
			
		} finally {
			progressDialog.dismiss();
		}
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("-----------------------返回:" + result);
		// A result of three or more chars takes its first three as the code, so "200{...}" gives
		// 200 and the body "{...}". A shorter result, such as the empty one after a failure,
		// becomes 400.
		int responseCode = result.length() > 2 ? Integer.valueOf(result
				.substring(0, 3)) : 400;
		try {
			if (responseCode == 200) {
				result = result.substring(3);
				JSONObject jsonObject = new JSONObject(result);
				// On true, "rows" is passed on as a string; on false, "message" is. A missing key
				// throws JSONException, which is only printed, so no callback runs.
				boolean isSuccess = jsonObject.getBoolean("success");
				if (isSuccess) {
					String rows = jsonObject.getString("rows");
					mCallbacks.onSuccess(rows);
				} else {
					String message = jsonObject.getString("message");
					mCallbacks.onError(message);
				}
			}else if (responseCode == 511) {
				//当前用户被挤出或者session过期
				reLogin(result);
			}else if (responseCode == 401) {
				Toast.makeText(mContext, "当前用户没有该权限，请联系管理员", Toast.LENGTH_LONG).show();
				mCallbacks.onNetFailed();
			}else if (responseCode == 500) {
				Toast.makeText(mContext, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
				mCallbacks.onNetFailed();
			} else if (responseCode == 400 && mConnectOutTime) {
				Toast.makeText(mContext, "网络连接超时，请稍后重试", Toast.LENGTH_LONG)
						.show();
				mCallbacks.onNetFailed();
			} else {
				// Any other code, including a connection failure without a timeout, gets the
				// generic server message.
				Toast.makeText(mContext, "服务器异常，请稍后再试", Toast.LENGTH_LONG).show();
				mCallbacks.onNetFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void post(String interfaceName, String jsonParams,
			HttpCallbacks httpCallbacks) {
		// Set before execute, because doInBackground reads mIsPost and onPostExecute uses
		// mCallbacks.
		mIsPost = true;
		mCallbacks = httpCallbacks;
		if (!checkNetworkState()) {
			 // Offline, no request runs and no callback is invoked; only the settings prompt
			 // appears.
			 progressDialog.dismiss();
			 setNetwork();
		} else {
			execute(interfaceName, jsonParams);
			System.out.println("-----------------------POST请求:" + interfaceName
					+ jsonParams);
		}
	}

	public void gets(String interfaceName, HttpCallbacks httpCallbacks) {
		mIsPost = false;
		mCallbacks = httpCallbacks;
		if (!checkNetworkState()) {
			 progressDialog.dismiss();
			 setNetwork();
		} else {
			execute(interfaceName);
			System.out.println("-----------------------GET请求:" + interfaceName);
		}
	}
	
	/**
	 * Replaces the context used for the cookie, toasts and dialogs.
	 */
	public void setContext(Context context){
		mContext=context;
	}

	private boolean checkNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	private void setNetwork() {
		new AlertDialog.Builder(mContext).setTitle("温馨提示：").setMessage("网络不可用，是否去设置网络")
				.setCancelable(false)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_WIFI_SETTINGS);
						mContext.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void reLogin(String result) {
		String message ;
		// A 511 body containing NETWORK_AUTHENTICATION_REQUIRED is read as an expired session; any
		// other 511 is read as a login from another device.
		if(result.contains("NETWORK_AUTHENTICATION_REQUIRED")) {
			message = "登录过期，";
		}else {
			message = "该账号已在其它设备上登录，";
		}
		new AlertDialog.Builder(mContext).setTitle("系统提示")
				.setMessage(message+"请重新登录").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						// NEW_TASK with CLEAR_TASK drops the existing back stack, so the user
						// cannot go back to pages behind the login screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mContext.startActivity(intent);
						//清除SharedPreferences
						FileUtil.cleanSp(mContext);
					}
				}).show();
	}
}
