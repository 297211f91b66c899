/*
 * Stand-in for a Google Play services internal that play-services 17.0.0 does not hold; only what
 * the copied Play services files in app/ call.
 */
package com.google.android.gms.internal.auth;

import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public class AuthApiClient {
    /** Completes the task with the bundle on success, else with the status as an ApiException. */
    @SuppressWarnings("unchecked")
    public static void deliverResult(Status status, Bundle bundle, TaskCompletionSource source) {
        if (status.isSuccess()) {
            source.setResult(bundle);
        } else {
            source.setException(new ApiException(status));
        }
    }
}
