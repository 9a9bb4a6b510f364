// Stand-in for React Native's Arguments: HashMap-backed maps.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        // React Native returns a WritableNativeMap here, not a Java-only map.
        return new JavaOnlyMap();
    }

    private static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public boolean getBoolean(String name) {
            return (Boolean) get(name);
        }

        @Override
        public void putString(String key, String value) {
            put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            put(key, value);
        }
    }
}
