/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here: the service that Android binds for the app, handing it an IProviderBinder
 * that tokenizes cards itself.
 */
package com.zentero.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ConnectService extends Service {
    private final IProviderBinder binder = new IProviderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
