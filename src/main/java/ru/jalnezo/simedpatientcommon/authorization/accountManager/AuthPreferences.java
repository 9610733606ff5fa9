package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the signed-in account name and token in a private preferences file; getters return null
 * when a value was never set. Writes use apply, which changes the in-memory values at once and
 * saves to disk in the background.
 */
public class AuthPreferences {

    private static final String PREFS_NAME = "simed_auth";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_AUTH_TOKEN = "auth_token";

    private final SharedPreferences preferences;

    public AuthPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getAccountName() {
        return preferences.getString(KEY_ACCOUNT_NAME, null);
    }

    public String getAuthToken() {
        return preferences.getString(KEY_AUTH_TOKEN, null);
    }

    public void setUsername(String accountName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_ACCOUNT_NAME, accountName);
        editor.apply();
    }

    public void setAuthToken(String authToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_AUTH_TOKEN, authToken);
        editor.apply();
    }

    /**
     * Each key is removed in its own edit. apply updates memory immediately, so the log below
     * reads both values back as null.
     */
    public void removePreferences(Context context) {


        preferences.edit().remove(KEY_AUTH_TOKEN).apply();
        preferences.edit().remove(KEY_ACCOUNT_NAME).apply();

        Log.d("AuthPreferences", "remove   token = " + getAuthToken() + " name" + getAccountName());


    }
}
