/*
 * Gives React Native an immutable one-element list holding a new ReactCommunicator bound to the
 * given context, so each call builds a fresh module.
 */
package com.dratavex.peachfitness;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Hands React Native the app's native modules.
 */
public class ReactCommunicatorPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ReactCommunicator(reactContext));
    }
}
