/*
 * Gives React Native JavaScript a set of native methods under the module name
 * "MyTitleIntentModule". They read the user cookie and the launching intent's "result" extra, open
 * the forum activity, close the current activity and change the native title bar around the React
 * view. The constructor stores the React context in ReactBrinder.myContext, which ReactBrinder
 * later uses to send button events back to JavaScript. Each UI-changing method finds a view in the
 * current activity, saves that view and the text in fields, and posts a Runnable with
 * runOnUiThread; the Runnables read those fields, so a later call can replace them before an
 * earlier post runs.
 */
package com.pelmevik.bosch.react;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.Constant;

public class MyTitleIntentModule extends ReactContextBaseJavaModule {
	public static final String TAG = "MyTitleIntentModule";

	public MyTitleIntentModule(ReactApplicationContext reactContext) {
		super(reactContext);
		// Must happen before any ReactBrinder event is sent, because ReactBrinder emits through
		// this static context.
		ReactBrinder.myContext = reactContext;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.facebook.react.bridge.NativeModule#getName()
	 */
	@Override
	public String getName() {
		return TAG;
	}

	TextView tv;
	TextView tvnum;
	TextView tvbbstitle;
	TextView tvbbsright;
	RelativeLayout NavRelativeLayout;
	int HideType;
	String strTitle;
	String strnum;
	String strbbstitle;
	String strbbsright;

	@ReactMethod
	public void GetUserIdFromIntent(Callback successBack, Callback erroBack) {
		try {
			Activity currentActivity = getCurrentActivity();
			String userid = Constant.getCookie(currentActivity);
			successBack.invoke(userid);
		} catch (Exception ex) {
			erroBack.invoke(ex.getMessage());
		}
	}

	@ReactMethod
	public void GetTitle(String tilte) {
		System.out.println(tilte);
		try {
			// Stored in a static field so that native code can read the title JavaScript last
			// reported.
			ReactBrinder.CurrentTitle = tilte;
		} catch (Exception e) {
            ReactBrinder.CurrentTitle = "";
		}
	}

	@ReactMethod
	public void startActive(int sectionId) {
		Activity currentActivity = getCurrentActivity();
		Intent teInten = new Intent(currentActivity, ReactBBSActive.class);
		// Packs the cookie and section id into one comma-separated string; for example, cookie
		// "u1" and section 5 give "u1,5". JavaScript in ReactBBSActive reads it back through
		// getDataFromIntent.
		teInten.putExtra("result", Constant.getCookie(currentActivity) + "," +sectionId);
		currentActivity.startActivity(teInten);
	}

	Runnable updateThread = new Runnable() {
		public void run() {
			tv.setText(strTitle);
		}
	};

	Runnable updateThreadnum = new Runnable() {
		public void run() {
			tvnum.setText(strnum);
		}
	};

	Runnable updateThreadBSS = new Runnable() {
		public void run() {
			if (null != tvbbstitle)
				tvbbstitle.setText(strbbstitle);
			if (null != tvbbsright)
				tvbbsright.setText(strbbsright);
		}
	};

	Runnable updateThreadBSSHide = new Runnable() {
		public void run() {
			// 0 and 8 equal View.VISIBLE and View.GONE; any other HideType leaves visibility
			// unchanged.
			if (HideType == 0) {
				NavRelativeLayout.setVisibility(View.VISIBLE);
			} else if (HideType == 8) {
				NavRelativeLayout.setVisibility(View.GONE);
			}
		}
	};

	@ReactMethod
	public void showTitle(int itype,String message) {
		try {
			Activity currentActivity = getCurrentActivity();
			// itype 0, 1 and 2 pick react_title, react_pctitle or react_bbstitle; any other value
			// keeps the view found by the previous call. Exceptions are swallowed, so JavaScript
			// gets no error.
			if (itype == 0)
				tv = (TextView) currentActivity.findViewById(R.id.react_title);
            else if(itype == 1)
                tv = (TextView) currentActivity.findViewById(R.id.react_pctitle);
            else if(itype == 2){
                tv = (TextView) currentActivity.findViewById(R.id.react_bbstitle);
            }
			strTitle = message;
			if (null != tv) {
				currentActivity.runOnUiThread(updateThread);
			}
		} catch (Exception ex) {
		}
    }

	@ReactMethod
	public void showBBSTitle(String title, String righttext) {
		try {
			Activity currentActivity = getCurrentActivity();
			tvbbstitle = (TextView) currentActivity.findViewById(R.id.react_bbstitle);
			tvbbsright = (TextView) currentActivity.findViewById(R.id.react_bbsright_text);
			strbbstitle = title;
			strbbsright = righttext;
			// Runs if either view exists; the Runnable sets only the views that were found.
			if (null != tvbbstitle || null != tvbbsright) {
				currentActivity.runOnUiThread(updateThreadBSS);
			}
		} catch (Exception ex) {
		}
	}

	@ReactMethod
	public void HideNav(int itye) {
		try {
			Activity currentActivity = getCurrentActivity();
			NavRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.rl_brain_storming_top);
			HideType = itye;
			if (null != NavRelativeLayout) {
				currentActivity.runOnUiThread(updateThreadBSSHide);
			}
		} catch (Exception ex) {
		}
	}

	@ReactMethod
	public void getDataFromIntent(Callback successBack, Callback erroBack) {
		try {
			Activity currentActivity = getCurrentActivity();
			String result = currentActivity.getIntent().getStringExtra("result");
			// A missing or empty extra is reported to JavaScript as "0" rather than as an error.
			if (TextUtils.isEmpty(result)) {
				result = "0";
			}
			successBack.invoke(result);
		} catch (Exception ex) {
			erroBack.invoke(ex.getMessage());
		}
	}

	@ReactMethod
	public void onCloseActive() {
		Activity currentActivity = getCurrentActivity();
		currentActivity.finish();
	}

	@ReactMethod
	public void setDoValueNum(String numtitle) {

		try {
			Activity currentActivity = getCurrentActivity();
			tvnum = (TextView) currentActivity.findViewById(R.id.react_pcnum_text);
			strnum = numtitle;
			if (null != tvnum) {
				currentActivity.runOnUiThread(updateThreadnum);
			}
		} catch (Exception ex) {
		}
	}
}
