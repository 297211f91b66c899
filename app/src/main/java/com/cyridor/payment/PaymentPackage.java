/*
 * Registers the payment bridge with React Native. createNativeModules supplies one new
 * PaymentModule on each call, and the package adds no view managers or JavaScript modules.
 */
package com.cyridor.payment;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PaymentPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a new module, so the setup in its constructor runs again.
        modules.add(new PaymentModule(reactContext));
        return modules;
    }
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list, since this package has no native views.
        return Arrays.asList();
    }
    public List<Class<? extends JavaScriptModule>> getJSModules() {
        return Collections.emptyList();
    }
}
