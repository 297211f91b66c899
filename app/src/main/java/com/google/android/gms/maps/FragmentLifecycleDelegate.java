/*
 * Adapts a platform Fragment's lifecycle to a remote map fragment delegate by forwarding each
 * callback across a binder interface. Calls that carry state copy the caller's Bundle into a fresh
 * Bundle, hand that to the delegate, then copy it back, so the delegate works on its own bundle
 * while the caller still receives whatever it wrote. Map options under the "MapOptions" key come
 * from fragment arguments in onCreate and from inflation options in onInflate. Every
 * RemoteException is rethrown unchecked as RuntimeRemoteException, so lifecycle methods need no
 * checked exception handling.
 */
package com.google.android.gms.maps;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.MapBundleUtils;
import com.google.android.gms.maps.internal.MapLifecycleDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

@VisibleForTesting
final class FragmentLifecycleDelegate implements MapLifecycleDelegate {
    private final IMapFragmentDelegate delegate;
    private final Fragment fragment;

    public FragmentLifecycleDelegate(Fragment fragment, IMapFragmentDelegate delegate) {
        // Both references are checked for null here, so a missing one fails at construction
        // instead of at some later lifecycle call.
        this.delegate = Preconditions.checkNotNull(delegate);
        this.fragment = Preconditions.checkNotNull(fragment);
    }

    @Override
    public final void getMapAsync(OnMapReadyCallback callback) {
        try {
            // The user callback is wrapped together with this delegate before it crosses to the
            // remote side.
            this.delegate.getMapAsync(new MapReadyCallbackWrapper(this, callback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Bundle bundle = new Bundle();
            MapBundleUtils.copyBundle(savedInstanceState, bundle);
            Bundle arguments = this.fragment.getArguments();
            // Arguments are null when the fragment was created without any, so MapOptions is added
            // only when both the bundle and the key exist.
            if (arguments != null && arguments.containsKey("MapOptions")) {
                MapBundleUtils.putParcelable(bundle, "MapOptions", arguments.getParcelable("MapOptions"));
            }
            this.delegate.onCreate(bundle);
            // Copying back after the call carries anything the delegate wrote, plus the added
            // MapOptions, into the caller's savedInstanceState.
            MapBundleUtils.copyBundle(bundle, savedInstanceState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            Bundle bundle = new Bundle();
            MapBundleUtils.copyBundle(savedInstanceState, bundle);
            IObjectWrapper onCreateView = this.delegate.onCreateView(ObjectWrapper.wrap(inflater), ObjectWrapper.wrap(container), bundle);
            MapBundleUtils.copyBundle(bundle, savedInstanceState);
            // The delegate returns its view wrapped; unwrapping and casting gives the View the
            // fragment displays.
            return (View) ObjectWrapper.unwrap(onCreateView);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            this.delegate.onDestroy();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            this.delegate.onDestroyView();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onInflate(Activity activity, Bundle options, @Nullable Bundle savedInstanceState) {
        // MapOptions must be read before the options parameter is reassigned below, and options
        // must be non-null since it is dereferenced outside the try.
        GoogleMapOptions googleMapOptions = (GoogleMapOptions) options.getParcelable("MapOptions");
        try {
            options = new Bundle();
            MapBundleUtils.copyBundle(savedInstanceState, options);
            this.delegate.onInflate(ObjectWrapper.wrap(activity), googleMapOptions, options);
            MapBundleUtils.copyBundle(options, savedInstanceState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onPause() {
        try {
            this.delegate.onPause();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onResume() {
        try {
            this.delegate.onResume();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            MapBundleUtils.copyBundle(outState, bundle);
            this.delegate.onSaveInstanceState(bundle);
            // The delegate's saved map state reaches outState only through this copy-back; without
            // it that state would be lost.
            MapBundleUtils.copyBundle(bundle, outState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStart() {
        try {
            this.delegate.onStart();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            this.delegate.onStop();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void enterAmbient(@Nullable Bundle extras) {
        try {
            // Same copy in, call, copy back round trip as the other bundle-carrying methods,
            // applied to the ambient extras.
            Bundle bundle = new Bundle();
            MapBundleUtils.copyBundle(extras, bundle);
            this.delegate.onEnterAmbient(bundle);
            MapBundleUtils.copyBundle(bundle, extras);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void exitAmbient() {
        try {
            this.delegate.onExitAmbient();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
