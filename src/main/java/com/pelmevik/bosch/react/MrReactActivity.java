/*
 * Hosts one React component per activity. It reuses a root view that ReactPreLoader already
 * started if that view is free, and otherwise starts its own. Subclasses place mReactRootView in
 * their layout in AddContain, which onCreate calls last.
 */
package com.pelmevik.bosch.react;

import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

/**
 * 承载 getReactInfo() 组件的页面：优先用预加载的 ReactRootView，再由子类 AddContain() 放进自己的布局
 */
public abstract class MrReactActivity extends BaseReactActivity {

    protected ReactRootView mReactRootView;

    private boolean mStartedHere;

    protected abstract String getMainComponentName();

    public abstract ReactInfo getReactInfo();

    public abstract void AddContain();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactRootView preloaded = ReactPreLoader.getRootView(getReactInfo());
        // A preloaded view that still has a parent is shown elsewhere, so a fresh one is started
        // instead.
        if (preloaded != null && preloaded.getParent() == null) {
            ((MutableContextWrapper) preloaded.getContext()).setBaseContext(this);
            mReactRootView = preloaded;
        } else {
            mReactRootView = new ReactRootView(this);
            mReactRootView.startReactApplication(getReactInstanceManager(), getMainComponentName(), getReactInfo().getLaunchOptions());
            mStartedHere = true;
        }
        AddContain();
    }

    @Override
    protected void onDestroy() {
        ViewGroup parent = (ViewGroup) mReactRootView.getParent();
        if (parent != null) {
            parent.removeView(mReactRootView);
        }
        // Only views started here are unmounted. A preloaded view keeps running in the cache, and
        // detaching it above frees it for the next activity.
        if (mStartedHere) {
            mReactRootView.unmountReactApplication();
        }
        super.onDestroy();
    }
}
