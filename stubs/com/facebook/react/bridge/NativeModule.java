// Stand-in for React Native's NativeModule (no JS engine on a JVM).
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
