/*
 * Supplies a Bitmap looked up by a type string.
 */
package com.cyridor.reactnativepassenger.maps.marker;

import android.graphics.Bitmap;

public interface BitmapProvider {
    public Bitmap getBitmap(String type);
}
