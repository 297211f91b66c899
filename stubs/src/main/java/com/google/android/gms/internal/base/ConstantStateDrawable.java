/*
 * Stand-in for a Google Play services internal that play-services 17.0.0 does not hold; only what
 * the copied Play services files in app/ call.
 */
package com.google.android.gms.internal.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A drawable that draws nothing and hands back the state it was made from. */
public class ConstantStateDrawable extends Drawable {
    private final Drawable.ConstantState state;

    public ConstantStateDrawable(Drawable.ConstantState state) {
        this.state = state;
    }

    @Override public void draw(Canvas canvas) { }
    @Override public void setAlpha(int alpha) { }
    @Override public void setColorFilter(ColorFilter colorFilter) { }
    @Override public int getOpacity() { return PixelFormat.TRANSPARENT; }
    @Override public Drawable.ConstantState getConstantState() { return state; }
}
