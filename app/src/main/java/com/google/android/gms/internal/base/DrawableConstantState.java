/*
 * Shared drawable state holding two integer fields: the copy constructor copies them from another
 * state, or leaves both at zero when given null, and newDrawable builds a ConstantStateDrawable
 * backed by this state.
 */
package com.google.android.gms.internal.base;

import androidx.annotation.Nullable;

import android.graphics.drawable.Drawable;

final class DrawableConstantState extends Drawable.ConstantState {
    int changingConfigurations;
    int configFlags;

    DrawableConstantState(@Nullable DrawableConstantState state) {
        if (state != null) {
            this.changingConfigurations = state.changingConfigurations;
            this.configFlags = state.configFlags;
        }
    }

    @Override
    public final int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        return new ConstantStateDrawable(this);
    }
}
