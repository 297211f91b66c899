/*
 * Adapts a remote result to a Task: onResult passes the Status, the optional Bundle and the stored
 * TaskCompletionSource to AuthApiClient.deliverResult.
 */
package com.google.android.gms.internal.auth;

import androidx.annotation.Nullable;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

final class BundleTaskCallback extends BundleCallbackBase {
    final TaskCompletionSource completionSource;

    BundleTaskCallback(AuthApiClient client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(Status status, @Nullable Bundle bundle) {
        AuthApiClient.deliverResult(status, bundle, this.completionSource);
    }
}
