/*
 * Application that supplies the React Native host and tracks which Activity is in the foreground.
 * The host registers one package, MyTitleIntentPackage. In onCreate a lifecycle callback stores
 * the resumed Activity's class name and clears it on pause, so getRunningActivityName reads null
 * whenever no Activity sits between resume and pause.
 */
package com.pelmevik.bosch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.pelmevik.bosch.react.MyTitleIntentPackage;

import java.util.Arrays;
import java.util.List;

/**
 * 应用入口：提供 React Native 宿主，并记录当前处于前台的 Activity
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new MyTitleIntentPackage());
        }
    };

    /**
     * During a switch the old Activity pauses before the new one resumes, so this is briefly null
     * even while the app stays in front.
     */
    private String mRunningActivityName;

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mRunningActivityName = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mRunningActivityName = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 前台 Activity 的完整类名，应用在后台时为 null
     */
    public String getRunningActivityName() {
        return mRunningActivityName;
    }
}
