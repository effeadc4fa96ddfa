/*
 * Forwards this activity's resume, pause and destroy to the application's shared
 * ReactInstanceManager and sends the back key to React first. The Application must implement
 * ReactApplication, or the cast in getReactInstanceManager throws ClassCastException.
 */
package com.pelmevik.bosch.react;

import android.support.v7.app.AppCompatActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * 把生命周期和返回键转给 React 实例管理器的 Activity 基类
 */
public abstract class BaseReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The second this is the back handler the manager calls when React leaves a back press
        // unhandled.
        getReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
    }

    @Override
    public void onBackPressed() {
        getReactInstanceManager().onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calling super here, not onBackPressed, keeps the event from going back to the manager in
        // a loop.
        super.onBackPressed();
    }
}
