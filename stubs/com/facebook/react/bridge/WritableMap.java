// Stand-in for React Native's WritableMap (no JS engine on a JVM): a plain string map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class WritableMap {

    private final Map<String, String> mValues = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        return mValues.get(key);
    }
}
