/*
 * Keeps a phone prefix in private SharedPreferences, taken from the module's string resource.
 * login appends this prefix to the username. Construction throws a RuntimeException when that
 * resource holds "common.ru". getPhonePrefix returns an empty string until setPhonePrefix has
 * copied the resource value in.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;
import android.content.SharedPreferences;

import ru.jalnezo.simedpatientcommon.R;

public class TokenPhonePrefixPreferences {

    private static final String PREFS_NAME = "token_phone_prefix";
    private static final String PREFIX = "phone_prefix";
    private final SharedPreferences preferences;
    private String setPrefix;


    public TokenPhonePrefixPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setPrefix = context.getString(R.string.phone_prefix_for_token);
        if (setPrefix.equals("common.ru")) {
            throw new RuntimeException("для данного модуля отсутствует поле R.string.phone_prefix_for_token");
        }
    }

    public void setPhonePrefix() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFIX, setPrefix);
        editor.apply();
    }

    public String getPhonePrefix() {
        return preferences.getString(PREFIX, "");

    }


}
