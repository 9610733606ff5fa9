/*
 * Answers AccountManager requests for the app's account type. getAuthToken first reuses a cached
 * token, then tries a new sign-in with the stored password through
 * AccountUtils.mServerAuthenticator. If both give nothing, it returns a KEY_INTENT bundle so the
 * caller shows the login screen. addAccount always takes that last path, with no account name. The
 * shared loginIntentBundle marks the intent as adding a new account exactly when the name is null.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;

/**
 * Authenticator of the app's account type (R.string.account_type). A new account is created by
 * PhoneLoginActivity; a token is taken from AccountManager or, when there is none, requested from
 * the server with the stored password.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context mContext;

    public AccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return loginIntentBundle(response, null, accountType, authTokenType);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        AccountManager am = AccountManager.get(mContext);
        // peekAuthToken only reads the AccountManager cache and does not contact the server.
        String authToken = am.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            // Runs on the binder thread, so the network request is allowed here.
            String password = am.getPassword(account);
            // An account with no stored password skips sign-in and ends up at the login intent
            // below.
            if (password != null) {
                TokenModel token = AccountUtils.mServerAuthenticator.signIn(mContext, account.name, password);
                // A failed sign-in gives a null token and leaves authToken empty.
                if (token != null) authToken = token.access_token;
            }
        }
        // TextUtils.isEmpty treats null and "" alike. A missing cached token, a missing password,
        // a failed sign-in or an empty access_token all lead to the login screen.
        if (TextUtils.isEmpty(authToken))
            return loginIntentBundle(response, account.name, account.type, authTokenType);

        // Name, type and token under these three keys form a successful getAuthToken result for
        // AccountManager.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    /**
     * KEY_INTENT to PhoneLoginActivity; a known account name is passed as the phone.
     */
    private Bundle loginIntentBundle(AccountAuthenticatorResponse response, String accountName, String accountType, String authTokenType) {
        Intent intent = new Intent(mContext, PhoneLoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        intent.putExtra(PhoneLoginActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(PhoneLoginActivity.ARG_AUTH_TOKEN_TYPE, authTokenType);
        // A null name comes only from addAccount. For an existing account the flag is false, so
        // the screen re-authenticates that name instead of creating an account.
        intent.putExtra(PhoneLoginActivity.ARG_IS_ADDING_NEW_ACCOUNT, accountName == null);
        // KEY_ACCOUNT_AUTHENTICATOR_RESPONSE is the standard extra through which an activity
        // started by an authenticator returns its result to the waiting AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * Removes every account of the app's type from the device (on logout or account deletion).
     */
    public void removeAccount() {
        AccountManager am = AccountManager.get(mContext);
        // getAccountsByType returns an empty array when no account exists, and the loop then does
        // nothing.
        for (Account account : am.getAccountsByType(mContext.getString(R.string.account_type))) {
            // removeAccountExplicitly deletes the account without asking the user. The system
            // allows it only for the caller's own authenticator type.
            am.removeAccountExplicitly(account);
        }
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type string is used as its own label.
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Reports every requested feature as unsupported, whatever the features array holds.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
