// Stand-in for React Native's DefaultHardwareBackBtnHandler (no JS engine on a JVM).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
