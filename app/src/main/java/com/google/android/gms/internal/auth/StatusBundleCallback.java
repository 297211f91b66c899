/*
 * Binder callback contract that receives a Status and an optional Bundle; onResult may throw
 * RemoteException across a process.
 */
package com.google.android.gms.internal.auth;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface StatusBundleCallback extends IInterface {
    void onResult(Status status, @Nullable Bundle bundle) throws RemoteException;
}
