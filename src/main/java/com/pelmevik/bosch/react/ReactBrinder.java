/*
 * Sends native button presses to JavaScript as device events named GoBack, Detailed or
 * RightButton, each carrying the given string under "result". Events go through the static
 * myContext, which the MyTitleIntentModule constructor sets, so that module must exist before any
 * event is sent. CurrentTitle holds the last title passed to GetTitle.
 */
package com.pelmevik.bosch.react;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactBrinder {
	public static ReactContext myContext ;
	public static String CurrentTitle="";
	public void sendEvent(ReactContext reactContext,
						  String eventName,
						  @Nullable WritableMap params) {
		System.out.println("reactContext="+reactContext);
		reactContext
				.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
				.emit(eventName, params);
	}

	public void fun(String value) {
		WritableMap et = Arguments.createMap();
		et.putString("result", value);
		sendEvent(myContext, "GoBack", et);
	}
	public void Des(String value) {
		WritableMap et = Arguments.createMap();
		et.putString("result", value);
		sendEvent(myContext, "Detailed", et);
	}
	public void RightButton(String value) {
		WritableMap et = Arguments.createMap();
		et.putString("result", value);
		sendEvent(myContext, "RightButton", et);
	}
}
