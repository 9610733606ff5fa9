/*
 * Holds the fields of an access-token response. The static methods store only the bare access
 * token string, in the app's private SharedPreferences under the key token: setToken writes it,
 * getToken reads it back and remove deletes it.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class TokenModel {
    public static String SharedPreferencesName = "SiMedPatientSharedPref";

    public String access_token;

    public String token_type;

    public String expires_in;

    public String userName;

    public String issued;

    public String expires;

    public String error;

    public String refresh_token;

    public static void setToken(Context context, String accessToken){
        SharedPreferences sharedPref = context.getSharedPreferences(SharedPreferencesName, MODE_PRIVATE);
        // apply writes to disk in the background, while the in-memory value is visible to getToken
        // at once.
        sharedPref.edit().putString("token", accessToken).apply();
    }


    /**
     * Returns an empty string when no token is stored or when reading throws.
     */
    public static String getToken(Context context){
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(SharedPreferencesName, MODE_PRIVATE);
            String token = sharedPref.getString("token", "");

            return token;
        }
        catch(Exception e){
            return "";
        }

    }

    public static void remove(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(SharedPreferencesName, MODE_PRIVATE);

        sharedPref.edit().remove("token").apply();
    }
}
