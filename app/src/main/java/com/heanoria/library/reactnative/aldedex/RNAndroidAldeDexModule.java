/*
 * Exposes a native module to JavaScript under a fixed name.
 */
package com.heanoria.library.reactnative.aldedex;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The aldedex native module that AldeDexPackage registers.
 */
public class RNAndroidAldeDexModule extends ReactContextBaseJavaModule {

    public RNAndroidAldeDexModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds the module as NativeModules.RNAndroidAldeDex, so changing this name
        // breaks those lookups.
        return "RNAndroidAldeDex";
    }
}
