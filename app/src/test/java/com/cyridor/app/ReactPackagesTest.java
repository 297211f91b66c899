/*
 * Checks the native modules that the app's packages produce, using Example.modules on a new
 * context before each test. It covers their JavaScript names, that addShortCut pins one shortcut
 * which opens MainActivity, that handleShortcutOpen reports the launch id, and how far
 * MainActivity gets when it is created.
 */
package com.cyridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;


import com.cyridor.reactnativepassenger.shortcut.ShortCutModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactPackagesTest {
    private MainApplication app;
    private ReactApplicationContext context;
    private Map<String, NativeModule> modules;

    @Before
    public void setUp() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        // Robolectric gives each test a new application, and the context and module map are
        // rebuilt with it.
        modules = Example.modules(app, context);
    }

    @Test
    public void packagesGiveModulesUnderTheirJavaScriptNames() {
        assertTrue(modules.get("ShortCutModule") instanceof ShortCutModule);
        // For this module only the name is checked, not its class.
        assertTrue(modules.containsKey("RNAndroidAldeDex"));
        assertTrue(modules.get("TcPayment") instanceof com.cyridor.payment.PaymentModule);
    }

    @Test
    public void addShortCutPinsAShortcutThatOpensMainActivity() throws Exception {
        ShortCutModule module = (ShortCutModule) modules.get("ShortCutModule");
        Example.call(module, "addShortCut", "taxi", "Book a taxi");
        // The second call, with an unknown id, is expected to pin nothing, which leaves exactly
        // one shortcut.
        Example.call(module, "addShortCut", "no-such-icon", "Nothing");

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        ShortcutInfo info = pinned.get(0);
        assertEquals("taxi", info.getId());
        assertEquals("Book a taxi", info.getShortLabel().toString());
        assertEquals("Book a taxi", info.getLongLabel().toString());
        Intent intent = info.getIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("taxi", intent.getStringExtra("app_id_launched"));
        Bitmap icon = info.getIcon().getBitmap();
        // The icon's longer side is expected to be 500 px, whatever its aspect ratio.
        assertEquals(500, Math.max(icon.getWidth(), icon.getHeight()));
    }

    @Test
    public void handleShortcutOpenCallsBackWithTheLaunchedId() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("app_id_launched", "taxi");
        // The activity is made current first, because the callback is expected to carry its
        // app_id_launched extra.
        context.onHostResume(Robolectric.buildActivity(MainActivity.class, intent).get());
        // A one-element array lets the lambda store the callback's first argument for the assert.
        Object[] got = new Object[1];
        ((ShortCutModule) modules.get("ShortCutModule")).handleShortcutOpen(args -> got[0] = args[0]);
        assertEquals("taxi", got[0]);
    }

    @Test
    public void mainActivityCreatesUnderItsAppCompatThemeUpToReactNativesRuntime() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Throwable end = null;
        try {
            // setup drives the activity through create and the later lifecycle steps. It is
            // expected to throw, so the throwable is kept instead of failing the test.
            controller.setup();
        } catch (Throwable e) {
            end = e;
        }
        // AppCompatActivity.onCreate passed; React Native's native runtime, absent here, ends the start.
        assertTrue(Arrays.stream(end.getStackTrace()).anyMatch(f -> f.getMethodName().equals("loadApp")));
        // The activity object still exists after the failed start, so its theme can be read:
        // windowActionBar must have a value and windowNoTitle must be true.
        TypedArray theme = controller.get().obtainStyledAttributes(R.styleable.AppCompatTheme);
        assertTrue(theme.hasValue(R.styleable.AppCompatTheme_windowActionBar));
        assertTrue(theme.getBoolean(R.styleable.AppCompatTheme_windowNoTitle, false));
    }
}
