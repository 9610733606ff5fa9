/*
 * Runs a sign-in on an AsyncTask and passes each lifecycle stage to an optional listener. Callers
 * construct it with a context, phone and password, then execute it. doInBackground hands those
 * values to ServerAuthenticator.signIn and returns its TokenModel, which Android delivers to
 * onPostExecute on the main thread. The listener's doInBackground hook runs on the worker thread
 * before the request, while the other hooks run on the main thread.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;

public class TokenHTTPAsyncLoader extends AsyncTask<Void, Void, TokenModel> {


    private static final String TAG = "TokenHTTPAsyncLoader";
    private final String phone;
    private final String password;
    private Context mContext;
    private OnAsynchronousProcessingChangesListener listener;




    public TokenHTTPAsyncLoader(Context context, OnAsynchronousProcessingChangesListener listener, String phone, String password) {
        this.phone = phone;
        this.password = password;
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute();
        }
    }


    @Override
    protected TokenModel doInBackground(Void... params) {
        if (listener != null) {
            listener.doInBackground();
        }
        //Сделать POST запрос на авторизацию
        ServerAuthenticator serverAuth = new ServerAuthenticator();
        TokenModel tokenModel=serverAuth.signIn(mContext,phone,password);

        return tokenModel;
    }


    @Override
    protected void onPostExecute(TokenModel result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * AsyncTask's base onCancelled(Result) calls onCancelled(), so the listener still gets its
     * onCancelled hook through the override above.
     */
    @Override
    protected void onCancelled(TokenModel result) {
        super.onCancelled(result);
    }

}
