// Stand-in for React Native's Callback (no JS engine on a JVM).
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
