/*
 * Drives the app's native modules from a plain JVM test. modules() collects them by JavaScript
 * name, call() invokes a method by reflection, Settled records how a promise ends, and loopUntil()
 * pumps the main looper until that record or another condition appears. run() uses these in turn
 * to pin a shortcut and read it back, to register a card and encrypt a CSC against a local server,
 * and to bring up live vehicle markers on a recording map. The server is stopped in a finally
 * block, so it goes down even when a step throws.
 */
package com.cyridor.app;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.cyridor.app.managers.PaymentManager;
import com.cyridor.devicetracker.datatypes.BoundingBox;
import com.cyridor.devicetracker.datatypes.MicroGeoPoint;
import com.cyridor.reactnativepassenger.RecordingMap;
import com.cyridor.reactnativepassenger.liveview.core.LiveVehicleMarkers;
import com.cyridor.reactnativepassenger.liveview.core.LiveVehicleSourceImpl;
import com.cyridor.reactnativepassenger.liveview.core.VehicleMarkerCache;
import com.cyridor.reactnativepassenger.liveview.core.map.VehicleMarkerFactory;
import com.cyridor.reactnativepassenger.liveview.core.non_obfuscate.VehicleItemImageLoader;
import com.cyridor.reactnativepassenger.maps.marker.ImmediateMarkerManager;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paymentgateway.GatewayType;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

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
        // getPackages is not public on ReactNativeHost, so it is fetched by reflection and opened
        // with setAccessible before it can be invoked on the app's host.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        // A TreeMap keeps the names sorted, so the printed key set has a stable order. If two
        // packages give a module of the same name, the later one replaces the earlier.
        Map<String, NativeModule> modules = new TreeMap<>();
        for (ReactPackage p : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
            if (p instanceof TurboReactPackage) {
                continue; // React Native's own modules, made on demand by getModule
            }
            // Every remaining package builds its modules against the one context passed in, so all
            // the returned modules share that context.
            for (NativeModule m : p.createNativeModules(context)) {
                modules.put(m.getName(), m);
            }
        }
        return modules;
    }

    /**
     * A promise as JavaScript holds it: what settles it is kept as "resolve:value" or
     * "reject:code" (the message when no code is given). The bridge's own PromiseImpl builds its
     * rejections in native code, which does not run here.
     */
    public static class Settled implements Promise {
        /**
         * volatile because a module may settle the promise on another thread while loopUntil reads
         * this field on the test thread. It stays null until the first settle call.
         */
        public volatile String result;

        @Override public void resolve(Object value) { result = "resolve:" + value; }
        /**
         * Every reject overload ends here, so only the code is kept and any message or Throwable
         * is dropped; reject("E1", "bad card") stores "reject:E1".
         */
        @Override public void reject(String code, String message) { result = "reject:" + code; }
        @Override public void reject(String code, Throwable e) { reject(code, (String) null); }
        @Override public void reject(String code, String message, Throwable e) { reject(code, message); }
        /**
         * With no code given, the Throwable's message takes the code's place, so an exception
         * without a message is stored as "reject:null".
         */
        @Override public void reject(Throwable e) { reject(e.getMessage(), (String) null); }
        @Override public void reject(Throwable e, WritableMap userInfo) { reject(e); }
        @Override public void reject(String code, WritableMap userInfo) { reject(code, (String) null); }
        @Override public void reject(String code, Throwable e, WritableMap userInfo) { reject(code, (String) null); }
        @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message); }
        @Override public void reject(String code, String message, Throwable e, WritableMap userInfo) { reject(code, message); }
        /**
         * A message-only rejection puts the message in the code's place; reject("timeout") stores
         * "reject:timeout".
         */
        @Override public void reject(String message) { reject(message, (String) null); }
    }

    /**
     * Runs the main looper, where the app's callbacks land, while real time passes for its
     * threads, until done holds; false if it still does not after about half a minute.
     */
    public static boolean loopUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper's clock by 100 ms and sleeps 20 ms of real time so
        // background threads can run. 1500 passes give about 30 s of real sleep and 150 s of
        // looper time.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition met on the last pass still counts.
        return done.getAsBoolean();
    }

    /** Calls a module's @ReactMethod by name, as the bridge does. */
    public static void call(NativeModule module, String method, Object... args) throws Exception {
        // Only methods declared on the module's own class are searched, and the first one with the
        // right name and argument count wins. Overloads with equal counts are not told apart by
        // parameter type.
        for (Method m : module.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // An exception thrown inside the method surfaces from invoke wrapped in an
                // InvocationTargetException.
                m.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void run() throws Exception {
        // Robolectric builds the application class named in the manifest, so this cast holds only
        // while that class is MainApplication.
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

        // handleShortcutOpen is called only after an activity launched with app_id_launched has
        // been made the context's current activity through onHostResume.
        Intent launch = new Intent(app, MainActivity.class).putExtra("app_id_launched", "taxi");
        context.onHostResume(Robolectric.buildActivity(MainActivity.class, launch).get());
        call(shortcuts, "handleShortcutOpen",
                (com.facebook.react.bridge.Callback) args -> System.out.println("handleShortcutOpen -> " + Arrays.toString(args)));

        // TcPayment against the stand-in app server, with an eWay merchant whose RSA key is made here.
        StandInServer server = StandInServer.start();
        try {
            // commit() writes synchronously, so the server address is stored before any payment
            // call below runs.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(PaymentManager.SERVER_URL_SETTING, server.baseUrl()).commit();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A new 1024-bit key is made on each run. Its modulus goes in as the merchant id here
            // and, in hex, to encryptCSC below.
            generator.initialize(1024);
            RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
            NativeModule payment = modules.get("TcPayment");
            Settled registered = new Settled();
            // Numbers go in as doubles, the way JavaScript numbers arrive in native maps. The
            // merchant id is the modulus bytes in Base64 with no line breaks.
            call(payment, "registerCard",
                    JavaOnlyMap.of("name", "Ann Smith", "number", "4111 1111 1111 1111", "expiry", "12/99", "cvv", "123"),
                    JavaOnlyMap.of("userId", 42.0, "firstName", "Ann"),
                    JavaOnlyMap.of("accountId", (double) GatewayType.EWAY.getCode(),
                            "merchantId", Base64.encodeToString(key.getModulus().toByteArray(), Base64.NO_WRAP)),
                    1, "passport", registered);
            // The promise is waited on through loopUntil, whose return value is not checked. If
            // nothing settles it in time, the line below prints null.
            loopUntil(() -> registered.result != null);
            System.out.println("TcPayment.registerCard -> " + registered.result);
            Settled encrypted = new Settled();
            // The exponent and modulus are passed as hex strings, and the result is read straight
            // after the call with no loop.
            call(payment, "encryptCSC", "123", key.getPublicExponent().toString(16), key.getModulus().toString(16), "", encrypted);
            System.out.println("TcPayment.encryptCSC -> " + encrypted.result);

            // The map screen's part of the live view: it hands in its map, the server address,
            // the visible area and the app id, and joins the parts.
            RecordingMap map = new RecordingMap();
            BoundingBox visible = new BoundingBox();
            // The visible area's corners are given in degrees, which MicroGeoPoint's double
            // constructor turns into micro-degrees.
            visible.min = new MicroGeoPoint(59.40, 24.70);
            visible.max = new MicroGeoPoint(59.45, 24.85);
            // The server address and visible area are handed over as suppliers, and the last
            // argument is the app id.
            LiveVehicleSourceImpl source = new LiveVehicleSourceImpl(app, server::baseUrl, () -> visible, "passenger");
            // The cache resolves a marker's key to a vehicle through the source, by company id and
            // vehicle id.
            VehicleMarkerCache cache = new VehicleMarkerCache(w -> source.getVehicle(w.companyId, w.vehicleId));
            Handler handler = new Handler(Looper.getMainLooper());
            VehicleMarkerFactory factory = new VehicleMarkerFactory(map,
                    new VehicleItemImageLoader(app, cache, server.baseUrl()), handler);
            // The factory and ImmediateMarkerManager share one main-looper handler, so their
            // posted work runs when loopUntil idles the main looper.
            LiveVehicleMarkers markers = new LiveVehicleMarkers(cache, map, source, new ImmediateMarkerManager(factory, handler));
            markers.start();
            source.start();
            // Waits until exactly four markers are shown and each of them has an icon.
            loopUntil(() -> map.shown().size() == 4 && map.shown().stream().allMatch(m -> m.icon != null));
            // Shutdown runs in the reverse order of start: the source first, then the markers.
            source.deactivate();
            markers.stop();
            for (RecordingMap.Marker marker : map.shown()) {
                System.out.println("live vehicle marker: " + marker);
            }
        } finally {
            // Runs even when a call above throws, so the server does not outlive the test.
            server.stop();
        }
    }
}
