/*
 * Implements IServerAuthenticator; sign-in delegates the phone and password to
 * TokenHTTPLoader.login and returns the token model from its response.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * Implementation of IServerAuthenticator that authenticates with the server.
 */

public class ServerAuthenticator implements IServerAuthenticator {

    @Override
    public String signUp(final String email, final String username, final String password){
        return null;
    }

    @Override
    public TokenModel signIn(Context context, final String phone, final String password){
        // Реализация авторизации
        ResponseModel<TokenModel> resultModel = TokenHTTPLoader.login(context, phone, password);
        // Returns only the data part of the response, so callers get the token model and no other
        // response fields.
        return resultModel.data;
    }


}
