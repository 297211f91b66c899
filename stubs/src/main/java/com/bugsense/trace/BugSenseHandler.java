/*
 * Stand-in for the BugSense crash-report service (com.bugsense.trace), which can't be had: it
 * logs what it is sent instead of reporting it.
 */
package com.bugsense.trace;

import android.util.Log;

public class BugSenseHandler {
    public static void sendExceptionMessage(String key, String value, Exception exception) {
        Log.w("BugSenseHandler", key + ": " + value, exception);
    }
}
