// Stand-in for React Native's DeviceEventManagerModule (no JS engine on a JVM): emitted events are kept to be read back.
package com.facebook.react.modules.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DeviceEventManagerModule {

    public static class RCTDeviceEventEmitter {

        public static final List<Map.Entry<String, Object>> EMITTED =
                Collections.synchronizedList(new ArrayList<Map.Entry<String, Object>>());

        public void emit(String eventName, Object data) {
            EMITTED.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
        }
    }
}
