/*
 * Connects a platform Fragment's lifecycle to a Street View panorama delegate reached through
 * IStreetViewPanoramaFragmentDelegate. Each lifecycle method forwards to the delegate. Where a
 * Bundle is involved, the method copies the caller's bundle into a fresh Bundle, hands that copy
 * to the delegate, then copies it back. Every method converts the checked RemoteException into an
 * unchecked RuntimeRemoteException, so the Fragment's lifecycle callbacks need no throws clause.
 */
package com.google.android.gms.maps;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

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
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.StreetViewLifecycleDelegate;
import com.google.android.gms.maps.internal.MapBundleUtils;
import com.google.android.gms.maps.model.RuntimeRemoteException;

@Keep
final class zzao implements StreetViewLifecycleDelegate {
    /**
     * Target of every forwarded call; held for the adapter's whole life.
     */
    private final IStreetViewPanoramaFragmentDelegate delegate;
    /**
     * Read only in onCreate, to pick up the panorama options stored in its arguments.
     */
    private final Fragment fragment;

    /**
     * Both arguments are rejected here if null, so no later method has to null-check the fields.
     */
    public zzao(Fragment fragment, IStreetViewPanoramaFragmentDelegate delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
        this.fragment = Preconditions.checkNotNull(fragment);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The delegate works on this private copy rather than the caller's bundle, so its
            // changes reach the caller only through the copy-back after the call.
            Bundle extraFragmentArguments = new Bundle();
            MapBundleUtils.copyBundle(savedInstanceState, extraFragmentArguments);
            Bundle arguments = this.fragment.getArguments();
            // Options stored in the fragment arguments are merged into the delegate's bundle
            // alongside any restored state. If the fragment has no arguments or no such key, only
            // the copied saved state is passed.
            if (arguments != null && arguments.containsKey("StreetViewPanoramaOptions")) {
                MapBundleUtils.putParcelable(extraFragmentArguments, "StreetViewPanoramaOptions", arguments.getParcelable("StreetViewPanoramaOptions"));
            }
            this.delegate.onCreate(extraFragmentArguments);
            // This must run after the delegate call; copying earlier would lose whatever the
            // delegate wrote into the bundle.
            MapBundleUtils.copyBundle(extraFragmentArguments, savedInstanceState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        try {
            Bundle extraFragmentArguments = new Bundle();
            MapBundleUtils.copyBundle(savedInstanceState, extraFragmentArguments);
            // The inflater and container are wrapped so they can be passed through the delegate
            // interface as IObjectWrapper values.
            IObjectWrapper wrap = ObjectWrapper.wrap(layoutInflater);
            IObjectWrapper viewWrapper = this.delegate.onCreateView(wrap, ObjectWrapper.wrap(viewGroup), extraFragmentArguments);
            MapBundleUtils.copyBundle(extraFragmentArguments, savedInstanceState);
            // The delegate returns its view wrapped; unwrapping and casting gives the View the
            // fragment displays.
            return (View) ObjectWrapper.unwrap(viewWrapper);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onInflate(Activity activity, Bundle attrs, @Nullable Bundle savedInstanceState) {
        try {
            Bundle extraFragmentArguments = new Bundle();
            // Same copy, call, copy-back round trip as onCreate, without the fragment-argument
            // merge.
            MapBundleUtils.copyBundle(savedInstanceState, extraFragmentArguments);
            this.delegate.onInflate(ObjectWrapper.wrap(activity), null, extraFragmentArguments);
            MapBundleUtils.copyBundle(extraFragmentArguments, savedInstanceState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            // Calls with no bundle go straight through, only translating RemoteException.
            this.delegate.onDestroyView();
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
    public final void onResume() {
        try {
            this.delegate.onResume();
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
    public final void onStop() {
        try {
            this.delegate.onStop();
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
    public final void onSaveInstanceState(Bundle outState) {
        try {
            // The round trip lets the delegate add its own saved state, which then lands in
            // outState.
            Bundle extraFragmentArguments = new Bundle();
            MapBundleUtils.copyBundle(outState, extraFragmentArguments);
            this.delegate.onSaveInstanceState(extraFragmentArguments);
            MapBundleUtils.copyBundle(extraFragmentArguments, outState);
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
    public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback onStreetViewPanoramaReadyCallback) {
        try {
            // The caller's callback is wrapped together with this adapter before crossing to the
            // delegate.
            this.delegate.getStreetViewPanoramaAsync(new zzan(this, onStreetViewPanoramaReadyCallback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
