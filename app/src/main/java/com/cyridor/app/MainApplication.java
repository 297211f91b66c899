/*
 * Starts the app's process. It builds the one ReactNativeHost that ReactActivity screens get
 * through getReactNativeHost; the host names the JavaScript entry module and the packages whose
 * native modules JavaScript can reach. The image loader is set up once at startup.
 */
package com.cyridor.app;

import android.app.Application;

import com.cyridor.payment.PaymentPackage;
import com.cyridor.reactnativepassenger.shortcut.ShortCutPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Arrays;
import java.util.List;

import app.aldedex.AldeDexPackage;

/**
 * Owns the ReactNativeHost, whose packages hand this app's native modules to React Native.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native runs the JavaScript bundled in the app and
            // offers no developer menu.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // MainReactPackage supplies React Native's core modules, and the other three add this
            // app's own.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new AldeDexPackage(),
                    new ShortCutPackage(),
                    new PaymentPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The live view's vehicle icons are loaded through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
