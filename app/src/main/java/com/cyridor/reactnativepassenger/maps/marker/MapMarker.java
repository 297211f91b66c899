/*
 * Wraps one map marker behind a small interface that changes its appearance and location, removes
 * it and reports its id.
 */
package com.cyridor.reactnativepassenger.maps.marker;

import android.graphics.Bitmap;

import com.cyridor.devicetracker.datatypes.GeoPoint;

/**
 * Just a facade for an instance of a map marker
 *
 */
public interface MapMarker {
    public void setRotation(float angle);

    public void setVisible(boolean visible);

    public void setAnchor(float anchorU, float anchorV);

    public void setIcon(Bitmap icon);

    public void setPosition(GeoPoint position);

    public void setTitle(String title);

    public void remove();

    public String getId();
}
