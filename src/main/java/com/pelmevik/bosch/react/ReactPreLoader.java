/*
 * Starts React components ahead of use and keeps one running root view per component name in a
 * static map, which MrReactActivity reads in onCreate. Nothing here removes entries, so a cached
 * view stays for as long as the class is loaded.
 */
package com.pelmevik.bosch.react;

import android.app.Activity;
import android.content.MutableContextWrapper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载 React 组件：每个组件名一个已启动的 ReactRootView，供 MrReactActivity 取用
 */
public class ReactPreLoader {

    private static final Map<String, ReactRootView> CACHE = new HashMap<>();

    public static void init(Activity activity, ReactInfo reactInfo) {
        // A second init for the same name does nothing, so the launch options of the first call
        // stay in force.
        if (CACHE.get(reactInfo.getMainComponentName()) != null) {
            return;
        }
        // The MutableContextWrapper lets a later host activity swap in its own context.
        ReactRootView rootView = new ReactRootView(new MutableContextWrapper(activity));
        rootView.startReactApplication(
                ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager(),
                reactInfo.getMainComponentName(), reactInfo.getLaunchOptions());
        CACHE.put(reactInfo.getMainComponentName(), rootView);
    }

    public static ReactRootView getRootView(ReactInfo reactInfo) {
        return CACHE.get(reactInfo.getMainComponentName());
    }
}
