/*
 * Creates one authenticator per service instance in onCreate and returns its binder on every bind.
 */
package io.velsavio.capture.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.velsavio.capture.sdk.account.VelsavioAccountAuthenticator;

/**
 * Exposes VelsavioAccountAuthenticator to the account framework through onBind.
 */
public class VelsavioAuthenticationService extends Service {

    private VelsavioAccountAuthenticator authenticator;

    public VelsavioAuthenticationService() {

    }

    @Override
    public void onCreate() {
        // Built in onCreate, which the system calls before onBind, so onBind finds the
        // authenticator already set.
        this.authenticator = new VelsavioAccountAuthenticator(this);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
