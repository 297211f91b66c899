/*
 * Binder listener contract that takes a Status plus an optional Bundle; onResult may throw
 * RemoteException when crossing processes.
 */
package com.google.android.gms.internal.auth;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface StatusBundleListener extends IInterface {
    void onResult(Status status, @Nullable Bundle bundle) throws RemoteException;
}
