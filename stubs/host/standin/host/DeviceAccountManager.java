package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device's account service behind AccountManager.getAuthTokenByFeatures, which Robolectric 4.18.1
 * leaves to the real code (it needs the system service). As on a device, the authenticator is the app's service
 * for android.accounts.AccountAuthenticator whose meta-data names the account type; it is bound and asked through
 * its binder. No account of the type: addAccount, and the intent it returns is started from the calling activity
 * (the callback then waits for the authenticator's answer). An account: its stored token, else the authenticator's
 * getAuthToken (a token it returns is stored). Several accounts: the first (a device would ask the user).
 */
@Implements(AccountManager.class)
public class DeviceAccountManager extends ShadowAccountManager {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        Answer answer = new Answer(activity, authTokenType, callback, handler);
        Account[] accounts = getAccountsByType(accountType);
        IAccountAuthenticator authenticator = bind(accountType, answer);
        if (accounts.length > 0) answer.account = accounts[0];
        String token = answer.account == null || answer.customTokens ? null : peekAuthToken(answer.account, authTokenType);
        if (authenticator == null) {
            answer.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure");
        } else if (token != null) {
            Bundle b = new Bundle();
            b.putString(AccountManager.KEY_ACCOUNT_NAME, answer.account.name);
            b.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            b.putString(AccountManager.KEY_AUTHTOKEN, token);
            answer.onResult(b);
        } else if (answer.account == null && activity == null) {
            answer.onResult(new Bundle());
        } else {
            // the authenticator answers on one of the app's binder threads, as it does when the system calls it
            new Thread(() -> {
                try {
                    if (answer.account == null)
                        authenticator.addAccount(answer, accountType, authTokenType, features, caller(addAccountOptions));
                    else
                        authenticator.getAuthToken(answer, answer.account, authTokenType, caller(getAuthTokenOptions));
                } catch (RemoteException e) {
                    answer.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.toString());
                }
            }, "binder").start();
        }
        return answer;
    }

    /** The manifest's authenticator service for the type, bound as the system binds it; null when there is none. */
    private IAccountAuthenticator bind(String type, Answer answer) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        for (ResolveInfo ri : pm.queryIntentServices(intent, 0)) {
            try (XmlResourceParser x = pm.getServiceInfo(new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name),
                    PackageManager.GET_META_DATA).loadXmlMetaData(pm, AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
                if (x == null) continue;
                while (x.next() != XmlPullParser.START_TAG && x.getEventType() != XmlPullParser.END_DOCUMENT) ;
                int res = x.getAttributeResourceValue(ANDROID, "accountType", 0);
                if (!type.equals(res != 0 ? app.getString(res) : x.getAttributeValue(ANDROID, "accountType"))) continue;
                answer.customTokens = x.getAttributeBooleanValue(ANDROID, "customTokens", false);
                Service service = Robolectric.buildService(
                        Class.forName(ri.serviceInfo.name).asSubclass(Service.class), intent).create().get();
                // the permission the system side holds when it calls an authenticator
                shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
                addAuthenticator(type);
                return IAccountAuthenticator.Stub.asInterface(service.onBind(intent));
            } catch (Exception e) {
                throw new RuntimeException("authenticator " + ri.serviceInfo.name, e);
            }
        }
        return null;
    }

    private static Bundle caller(Bundle options) {
        Bundle b = options == null ? new Bundle() : new Bundle(options);
        b.putInt(AccountManager.KEY_CALLER_UID, Process.myUid());
        b.putInt(AccountManager.KEY_CALLER_PID, Process.myPid());
        b.putString(AccountManager.KEY_ANDROID_PACKAGE_NAME, RuntimeEnvironment.getApplication().getPackageName());
        return b;
    }

    /** What the caller holds (the future) and what the authenticator answers on (its response). */
    class Answer extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        final Activity activity;
        final String authTokenType;
        final AccountManagerCallback<Bundle> callback;
        final Handler handler;
        Account account;
        boolean customTokens;
        Bundle result;
        AuthenticatorException error;

        Answer(Activity activity, String authTokenType, AccountManagerCallback<Bundle> callback, Handler handler) {
            this.activity = activity;
            this.authTokenType = authTokenType;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onResult(Bundle b) {
            Intent intent = b.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && activity != null) {
                new Handler(Looper.getMainLooper()).post(() -> activity.startActivity(intent));
                return;
            }
            String token = b.getString(AccountManager.KEY_AUTHTOKEN);
            if (token != null && account != null && !customTokens) setAuthToken(account, authTokenType, token);
            done(b, null);
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // Every error code becomes an AuthenticatorException here, unlike the framework's
            // future, which turns codes such as a network error into IOException and a
            // cancellation into OperationCanceledException.
            done(null, new AuthenticatorException(code + " " + message));
        }

        private void done(Bundle b, AuthenticatorException e) {
            result = b;
            error = e;
            if (callback != null)
                new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> callback.run(this));
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // This stub refuses every cancel, so isCancelled stays false, while the framework's
            // future can be cancelled.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return result != null || error != null;
        }

        @Override
        public Bundle getResult() throws AuthenticatorException {
            if (error != null) throw error;
            // This stub never waits. A result that has not arrived throws on any thread, while the
            // framework's getResult blocks a background thread until the answer comes and throws
            // this only on the main thread.
            if (result == null) throw new IllegalStateException("calling this from your main thread can lead to deadlock");
            return result;
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
            // This stub ignores the timeout. The framework's version waits at most that long and
            // then throws OperationCanceledException.
            return getResult();
        }
    }
}
