package com.cyridor.app;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the app under Robolectric and does React Native's part: builds the native modules from
 * MainApplication's packages and calls their @ReactMethods as JavaScript would. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The native modules by their JavaScript names, made from the host's packages. */
    @SuppressWarnings("unchecked")
    public static Map<String, NativeModule> modules(MainApplication app, ReactApplicationContext context) throws Exception {
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        Map<String, NativeModule> modules = new TreeMap<>();
        for (ReactPackage p : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
            if (p instanceof TurboReactPackage) {
                continue; // React Native's own modules, made on demand by getModule
            }
            for (NativeModule m : p.createNativeModules(context)) {
                modules.put(m.getName(), m);
            }
        }
        return modules;
    }

    /** Calls a module's @ReactMethod by name, as the bridge does. */
    public static void call(NativeModule module, String method, Object... args) throws Exception {
        for (Method m : module.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        Map<String, NativeModule> modules = modules(app, context);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("native modules: " + modules.keySet());

        NativeModule shortcuts = modules.get("ShortCutModule");
        call(shortcuts, "addShortCut", "taxi", "Book a taxi");
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            System.out.println("pinned shortcut: " + info.getId() + " \"" + info.getShortLabel()
                    + "\" opens " + info.getIntent().getComponent().getShortClassName()
                    + " with app_id_launched=" + info.getIntent().getStringExtra("app_id_launched"));
        }

        Intent launch = new Intent(app, MainActivity.class).putExtra("app_id_launched", "taxi");
        context.onHostResume(Robolectric.buildActivity(MainActivity.class, launch).get());
        call(shortcuts, "handleShortcutOpen",
                (com.facebook.react.bridge.Callback) args -> System.out.println("handleShortcutOpen -> " + Arrays.toString(args)));
    }
}
