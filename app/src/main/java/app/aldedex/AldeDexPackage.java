/*
 * Registers one native module, RNAndroidAldeDexModule, with React Native. createNativeModules
 * builds it around the context it is given, and the JavaScript-module and view-manager lists are
 * always empty.
 */
package app.aldedex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.heanoria.library.reactnative.aldedex.RNAndroidAldeDexModule;

import java.util.Collections;
import java.util.List;

public class AldeDexPackage implements ReactPackage {

	public AldeDexPackage(){}

	public List<Class<? extends JavaScriptModule>> getJavaScriptModules() {
		return Collections.emptyList();
	}

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		// Each call creates a new module instance, and the returned singleton list cannot be
		// modified.
		return Collections.<NativeModule>singletonList(new RNAndroidAldeDexModule(reactContext));
	}

	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
		return Collections.emptyList();
	}

}
