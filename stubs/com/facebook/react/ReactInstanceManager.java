// Stand-in for React Native's ReactInstanceManager (no JS engine on a JVM): creates the native modules, tracks the host activity and back key.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

public class ReactInstanceManager {

    private final ReactApplicationContext mReactContext;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        mReactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            reactPackage.createNativeModules(mReactContext);
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mReactContext.onHostResume(activity);
        mBackBtnHandler = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
        if (activity == mReactContext.getCurrentActivity()) {
            mBackBtnHandler = null;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mReactContext.getCurrentActivity()) {
            mReactContext.onHostDestroy();
            mBackBtnHandler = null;
        }
    }

    /**
     * Calls the stored default handler directly; React Native instead sends a hardwareBackPress
     * event to JS while a context is running.
     */
    public void onBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }
}
