// Stand-in for React Native's Arguments (no JS engine on a JVM).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
