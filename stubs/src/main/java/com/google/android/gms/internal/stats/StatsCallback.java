/*
 * Stand-in for a Google Play services internal that play-services 17.0.0 does not hold; only what
 * the copied Play services files in app/ call.
 */
package com.google.android.gms.internal.stats;

public interface StatsCallback {
}
