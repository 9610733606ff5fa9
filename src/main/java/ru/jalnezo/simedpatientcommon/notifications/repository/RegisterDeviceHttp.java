/*
 * Registers the device's push token on the server for a clinic and user by posting the package
 * name, clinic id, barcode, phone and token. The current user from UserDataManager supplies the
 * phone, and the barcode comes from the given clinic and user ids. The server's answer goes to a
 * listener field that only logs it.
 */
package ru.jalnezo.simedpatientcommon.notifications.repository;

import android.content.Context;
import android.util.Log;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.notifications.models.RegisterDeviceRequest;

/**
 * Регистрация устройства (токена) на сервере для получения уведомлений
 */

public class RegisterDeviceHttp {

    /** debug messages */
    private static final String TAG = "RegisterDeviceHttp";


    /**
     * Does nothing when there is no current user; otherwise it sends one asynchronous request and
     * returns at once.
     */
    public void RegisterDevice(Context context, int medorgId, int userId, String token) {
        // нужно подготовить http отправитель
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.register_device);

        String url = host + api;

        // сначалы пишем название приложения
        String appname = context.getPackageName();

        // нам еще понадобится текущий юзер
        UserDataModel currentUser = UserDataManager.getInstance(context).getCurrentUser();
        // Returns before building the request, so no registration is attempted without a logged-in
        // user.
        if (currentUser == null) return;

        RegisterDeviceRequest model = new RegisterDeviceRequest();
        model.appName = appname;
        model.medorgId = medorgId;
        // The barcode uses the userId parameter, while the phone comes from the current user, so
        // the two can belong to different users if userId is not the current user's id.
        model.barcode = UserDataManager.getInstance(context).getBarcodeObserver(medorgId, userId);
        model.phone = currentUser.Phone;
        model.token = token;

        Log.i("RegisterDevice", "Registering device for medorg " + medorgId);

        // готовим http отправитель
        HttpAsyncHelper<RegisterDeviceRequest, String>reviewSender =
                new HttpAsyncHelper<RegisterDeviceRequest, String>(url.toString(), testStatisticListener);

        // No context is set on this helper, unlike the requests in MessageHttpRepository.
        reviewSender.post(model, String.class);
    }

    /** Встроенный слушатель для улавливания ответа от сервера */
    OnAsynchronousProcessingChangesListener<String> testStatisticListener
            = new OnAsynchronousProcessingChangesListener<String>() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        // The server's text reply is only logged, so callers learn nothing about success or
        // failure.
        @Override
        public void onPostExecute(String result) {
            Log.i(TAG, "Ok :" + result);
        }

        @Override
        public void onCancelled() {
            if (testStatisticListener != null)
                Log.w(TAG, "Register device request cancelled");
        }

        @Override
        public void onError(Exception ex) {
            // Errors are only logged; the registration is not retried.
            Log.e(TAG, ex.toString());

        }
    };

}
