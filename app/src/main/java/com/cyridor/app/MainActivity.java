package com.cyridor.app;

import com.facebook.react.ReactActivity;

/**
 * The one screen: React Native draws the app in it. Shortcuts open it with the extra
 * app_id_launched.
 */
public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        // Must match the name that the JavaScript bundle registers its root component under.
        return "ReactNativePassenger";
    }
}
