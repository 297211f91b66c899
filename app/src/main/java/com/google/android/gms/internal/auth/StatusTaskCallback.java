/*
 * Bridges a Status result to a Task: onResult forwards the Status, the optional Bundle and the
 * held TaskCompletionSource to AuthApiClient.deliverResult.
 */
package com.google.android.gms.internal.auth;

import androidx.annotation.Nullable;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

final class StatusTaskCallback extends ResultCallbackBase {
    final TaskCompletionSource completionSource;

    StatusTaskCallback(AuthApiClient client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void onResult(Status status, @Nullable Bundle bundle) {
        AuthApiClient.deliverResult(status, bundle, this.completionSource);
    }
}
