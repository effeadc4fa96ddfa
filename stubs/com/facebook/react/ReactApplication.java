// Stand-in for React Native's ReactApplication (no JS engine on a JVM).
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
