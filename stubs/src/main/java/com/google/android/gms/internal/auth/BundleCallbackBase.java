/*
 * Stand-in for a Google Play services internal that play-services 17.0.0 does not hold; only what
 * the copied Play services files in app/ call.
 */
package com.google.android.gms.internal.auth;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;

public abstract class BundleCallbackBase {
    public abstract void onResult(Status status, Bundle bundle);
}
