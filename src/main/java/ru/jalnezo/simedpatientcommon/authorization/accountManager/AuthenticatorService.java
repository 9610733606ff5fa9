package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the system for the android.accounts.AccountAuthenticator action (see the manifest and
 * res/xml/authenticator.xml).
 */
public class AuthenticatorService extends Service {

    private AccountAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
