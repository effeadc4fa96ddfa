// Stand-in for React Native's ReactRootView (no JS engine on a JVM): an empty FrameLayout that keeps the started component until it is unmounted.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private String mJSModuleName;
    private Bundle mLaunchOptions;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle launchOptions) {
        mJSModuleName = moduleName;
        mLaunchOptions = launchOptions;
    }

    public void unmountReactApplication() {
        mJSModuleName = null;
        mLaunchOptions = null;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getLaunchOptions() {
        return mLaunchOptions;
    }
}
