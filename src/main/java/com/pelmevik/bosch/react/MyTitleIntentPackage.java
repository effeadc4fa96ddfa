/*
 * Registers MyTitleIntentModule as this package's one native module, built with the given React
 * context on each call.
 */
package com.pelmevik.bosch.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * 注册 MyTitleIntentModule 的 ReactPackage
 */
public class MyTitleIntentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new MyTitleIntentModule(reactContext));
    }
}
