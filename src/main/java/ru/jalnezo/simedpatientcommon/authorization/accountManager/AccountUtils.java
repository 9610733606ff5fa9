/*
 * Process-wide singleton that links the Android AccountManager with the app's stored token and
 * LiveData. createAccount and the refresh callback publish a token through setTokenModel, which
 * posts it to LiveData and writes it to AuthPreferences. refresuToken asks AccountManager for a
 * token; GetAuthTokenCallback either launches the returned sign-in intent or checks the token on a
 * new thread, and its observer saves a valid token or invalidates a rejected one and asks again
 * once. isUpdate signals that a refresh is running. The context kept by getInstance and the
 * activity given to refresuToken are shared by all these callbacks.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationCheckerService;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ServiceHelper;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;

public class AccountUtils {

    private static final String ACCOUNT_TYPE = "ru.jalnezo";

    /**
     * Used both when storing and when requesting tokens, so the two always refer to the same token
     * slot.
     */
    public static final String AUTH_TOKEN_TYPE = "ru.jalnezo.patient";
    private static AccountUtils instance;
    private AccountManager mAccountManager;
    private Context mContext;
    private Activity mActivity;
    private MutableLiveData<TokenModel> token;

    private MutableLiveData<Boolean> isUpdate = new MutableLiveData<>();

    private static final String TAG = "AccountUtils";

    public static IServerAuthenticator mServerAuthenticator = new ServerAuthenticator();

    /**
     * Compares names ignoring case within the account type from resources and returns the first
     * match, or null when there is none.
     */
    public static Account getAccount(Context context, String accountName) {
        String accountType = context.getString(R.string.account_type);
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(accountType);
        for (Account account : accounts) {
            if (account.name.equalsIgnoreCase(accountName)) return account;
        }
        return null;
    }


    private AccountUtils() {

    }

    private AccountUtils(Context context) {
        mContext = context;
    }

    /**
     * The singleton keeps the most recently passed context. A call with a different context
     * replaces it for every user of the instance; a null one (HttpHelper without a context) keeps it.
     */
    public static synchronized AccountUtils getInstance(Context context) {
        if (instance == null) instance = new AccountUtils(context);
        else if (context != null && instance.mContext != context) instance.mContext = context;

        return instance;
    }

    /**
     * Returns the same object as getIsUpdate; the mutable type lets the refresh callbacks post to
     * it.
     */
    public MutableLiveData<Boolean> IsUpdate() {
        if (isUpdate == null) isUpdate = new MutableLiveData<>();

        return isUpdate;
    }

    public LiveData<Boolean> getIsUpdate() {
        if (isUpdate == null) isUpdate = new MutableLiveData<>();

        return isUpdate;
    }

    public LiveData<TokenModel> getTokenModel() {
        if (token == null) token = new MutableLiveData<>();
        return token;
    }

    /**
     * postValue lets worker threads call this, as the token observer does. tokenModel and the
     * stored context must be non-null, since both are dereferenced.
     */
    public void setTokenModel(TokenModel tokenModel) {
        if (token == null) token = new MutableLiveData<>();
        token.postValue(tokenModel);
        AuthPreferences ap = new AuthPreferences(mContext);
        ap.setUsername(tokenModel.userName);
        ap.setAuthToken(tokenModel.access_token);
    }



    /**
     * The result of addAccountExplicitly is not checked, so an account that already exists under
     * this phone still gets the new token and is published.
     */
    public void createAccount(String phone, String password, String authToken) {

        if (mContext == null)
            throw new RuntimeException("TokenManager не содержит контекст");

        final Account account = new Account(phone, mContext.getString(R.string.account_type));
        AccountManager am = AccountManager.get(mContext);
        am.addAccountExplicitly(account, password, null);
        am.setAuthToken(account, AUTH_TOKEN_TYPE, authToken);

        TokenModel tm = new TokenModel();
        tm.access_token = authToken;
        tm.userName = phone;
        setTokenModel(tm);


    }


    /**
     * The activity is kept for the callback, which uses it to launch sign-in screens and read
     * resources. A null handler makes AccountManager run the callback on the main thread.
     */
    public void refresuToken(Activity activity) {
        this.mActivity = activity;

        mAccountManager = AccountManager.get(mContext);
        mAccountManager.getAuthTokenByFeatures(
                mContext.getString(R.string.account_type),
                AUTH_TOKEN_TYPE,
                null,
                mActivity,
                null,
                null,
                new GetAuthTokenCallback(),
                null);
    }


    /**
     * Stops the checker service, clears application data and opens the start screen; no
     * AccountManager entry is touched, and any exception is logged rather than rethrown.
     */
    public void removeUserAccount(String username) {
        try {


            ServiceHelper.StopService(mContext, AuthorizationCheckerService.class);
            ApplicationDataManager.getInstance(mContext).remove();


            Intent intent = new Intent(mContext, MainIntentAndListener.class);
            mContext.startActivity(intent);


        } catch (Exception ex) {
            Log.e(TAG, "Ошибка удаления пользователя из менеджера аккаунтов. " + ex.getMessage());
        }

    }


    /**
     * Keeps what run received so the observer, which answers later on another thread, can reach
     * it.
     */
    private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> {
        Bundle bundle;
        String authToken;
        String accountName;
        /**
         * True only for the callback of the second request, so a rejected token is requested again
         * at most once.
         */
        boolean verificationCompleted = false;

        public GetAuthTokenCallback() {
        }

        public GetAuthTokenCallback(boolean verificationCompleted) {
            this.verificationCompleted = verificationCompleted;
        }

        ITokenCheckerObserver observer = new ITokenCheckerObserver() {
            @Override
            public void onCheckResult(boolean actual) {

                try {
                    // Valid token: the old token is removed, the new one saved, and an account is
                    // added only when none with this name exists.
                    if (actual) {

                        TokenModel.remove(mActivity.getBaseContext());
                        TokenModel t = new TokenModel();
                        t.userName = accountName;
                        t.access_token = authToken;
                        setTokenModel(t);//сохоаняем в преференсы
                        Account account = getAccount(mContext, accountName);
                        if (account == null) {
                            account = new Account(accountName, mActivity.getResources().getString(R.string.account_type));
                            mAccountManager.addAccountExplicitly(account, bundle.getString("password"), null);
                            mAccountManager.setAuthToken(account, AUTH_TOKEN_TYPE, authToken);
                        }
                    } else {

                        // Rejected token: invalidating it makes AccountManager ask the
                        // authenticator for a new one instead of returning the cached value.
                        mAccountManager.invalidateAuthToken(mActivity.getResources().getString(R.string.account_type), authToken);

                        if (verificationCompleted == false) {
                            // The new callback carries verificationCompleted true, so a second
                            // rejection takes the else branch below rather than looping.
                            mAccountManager.getAuthTokenByFeatures(
                                    mActivity.getResources().getString(R.string.account_type),
                                    AUTH_TOKEN_TYPE,
                                    null,
                                    mActivity,
                                    null,
                                    null,
                                    new GetAuthTokenCallback(true),
                                    null);


                        } else {

                            // On the second rejection the token is saved and the account added as
                            // in the valid case.
                            TokenModel t = new TokenModel();
                            t.userName = accountName;
                            t.access_token = authToken;
                            setTokenModel(t);//сохоаняем в преференсы
                            Account account = getAccount(mContext, accountName);
                            if (account == null) {
                                account = new Account(accountName, mContext.getString(R.string.account_type));
                                mAccountManager.addAccountExplicitly(account, bundle.getString("password"), null);
                                mAccountManager.setAuthToken(account, AUTH_TOKEN_TYPE, authToken);
                            }

                        }

                        Log.e(TAG, "НУЖНО ОБНОВИТЬ ТОКЕН");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after every outcome, including caught exceptions, clearing the in-progress
                // flag set in run.
                IsUpdate().postValue(false);
            }
        };


        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                // Marks a refresh in progress; the token observer or a failed request sets it back to false.
                IsUpdate().postValue(true);
                // getResult throws OperationCanceledException when the request was cancelled,
                // which the first catch handles.
                bundle = result.getResult();
                Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);

                // An intent is returned when the authenticator needs user input; the activity
                // receives its result under request code 1.
                if (intent != null) {
                    mActivity.startActivityForResult(intent, 1);
                } else {
                    authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    accountName = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);


                    checkToken(authToken);
                }
            } catch (OperationCanceledException e) {
                e.printStackTrace();
                IsUpdate().postValue(false);
            } catch (Exception e) {
                e.printStackTrace();
                IsUpdate().postValue(false);
            }
        }


        /**
         * The network check runs on a new thread because this callback runs on the main thread;
         * the observer is therefore called on that worker thread.
         */
        public void checkToken(String token) {

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    TokenHTTPLoader.checkToken(mActivity, token, observer);

                }
            };


            Thread mThread = new Thread(runnable);
            mThread.start();
        }

    }


    interface ITokenCheckerObserver {
        void onCheckResult(boolean actual);
    }


}
