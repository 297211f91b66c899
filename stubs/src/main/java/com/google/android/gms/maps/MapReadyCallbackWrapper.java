/*
 * Stand-in for a Google Play services internal that play-services 17.0.0 does not hold; only what
 * the copied Play services files in app/ call.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.MapLifecycleDelegate;
import com.google.android.gms.maps.internal.zzaq;

/** Hands the map, once the map service has it ready, to the caller's callback. */
public class MapReadyCallbackWrapper extends zzaq {
    private final OnMapReadyCallback callback;

    public MapReadyCallbackWrapper(MapLifecycleDelegate owner, OnMapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void zza(IGoogleMapDelegate delegate) {
        callback.onMapReady(new GoogleMap(delegate));
    }
}
