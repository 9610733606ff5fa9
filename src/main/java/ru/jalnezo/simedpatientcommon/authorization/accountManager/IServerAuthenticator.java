package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;

/**
 * Provides an interface for sign in/up between the client and the server.
 */
public interface IServerAuthenticator {
    /**
     * Method to sign up users
     *
     * @param email    contains the client's email
     * @param password contains the client's password
     * @param authType indicates the type of authentication
     */
    String signUp(final String email, final String password, final String authType);

    /**
     * Method to sign in users
     *
     * @param context  context of the caller
     * @param email    contains the client's email
     * @param password contains the client's password
     */
    TokenModel signIn(Context context, final String email, final String password);
}
