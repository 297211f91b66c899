/*
 * Hands React Native the shortcut module so JavaScript can call it. The package adds no native
 * views.
 */
package com.cyridor.reactnativepassenger.shortcut;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers ShortCutModule with React Native and adds no view managers.
 */
public class ShortCutPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new module is built for each ReactApplicationContext that React Native passes in.
        modules.add(new ShortCutModule(reactContext));
        return modules;
    }
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list, since the package has no views.
        return Arrays.asList();
    }
}
