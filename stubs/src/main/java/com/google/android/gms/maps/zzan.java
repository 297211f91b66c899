/*
 * Stand-in for a Google Play services internal that play-services 17.0.0 does not hold; only what
 * the copied Play services files in app/ call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.internal.StreetViewLifecycleDelegate;
import com.google.android.gms.maps.internal.zzbq;

/** Hands the street view panorama, once ready, to the caller's callback. */
public class zzan extends zzbq {
    private final OnStreetViewPanoramaReadyCallback callback;

    public zzan(StreetViewLifecycleDelegate owner, OnStreetViewPanoramaReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void zza(IStreetViewPanoramaDelegate delegate) {
        callback.onStreetViewPanoramaReady(new StreetViewPanorama(delegate));
    }
}
