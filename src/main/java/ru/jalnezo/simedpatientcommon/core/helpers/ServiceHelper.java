/*
 * Checks with the authorization server whether unfinished authorization records are still current,
 * and starts or stops AuthorizationCheckerService to match. UpdateAllAuthorizationAsyncServices
 * reads all records through DBHelper and, for each unfinished one, builds service extras and hands
 * them to a fresh ServiceHelper. UpdateAuthorizationAsyncService stores the GUID, context, service
 * class, extras and caller listener in fields, then registeredInServerCheckAsync posts the GUID in
 * an AsyncTask. The returned status reaches onRegisteredInServerRequestChangesListener, which uses
 * those fields to update the record and the service before passing the result to the caller's
 * listener. Static helpers query, start and stop services.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationCheckerService;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClientGUID;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class ServiceHelper {
    private static String TAG = "ServiceHelper";
    /**
     * Service class whose running state is checked, and which is started or stopped after the
     * server answers; set by UpdateAuthorizationAsyncService.
     */
    public Class<AuthorizationCheckerService> mServiceClass;
    private Context mContext;
    private OnAsynchronousProcessingChangesListener parentListener;
    private String mGUID;
    /**
     * Extras given to the service when it is started; built per record by
     * UpdateAllAuthorizationAsyncServices.
     */
    private Map<String, String> intentValues;
    /**
     * GUIDs of unfinished records found in the last UpdateAllAuthorizationAsyncServices call; used
     * only to tell whether any check was launched.
     */
    private List<String> updatingAuthorizationGUIDList;
    /**
     * Turns on the log lines in ServiceIsStarted.
     */
    private static boolean DEBUG = true;
    /**
     * Receives the server check's events, on the main thread except for onError, which the task
     * can raise from its background thread; it applies the status to the record and the service,
     * then forwards the event to parentListener when one is set.
     */
    private OnAsynchronousProcessingChangesListener onRegisteredInServerRequestChangesListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            if (parentListener != null)
                parentListener.onPreExecute();
        }

        @Override
        public void doInBackground() {
            if (parentListener != null)
                parentListener.doInBackground();
        }

        @Override
        public void onPostExecute(Object result) {
            // A null result counts as code 0: the server was not reached, so the record and the
            // service are left as they are.
            int code = 0;
            if (result != null)
                code = Integer.parseInt(result.toString());
            SLogger.i(TAG, mGUID + " Актуальность регистрации на сервере. Код: " + code);
            //Проверяем не надо ли запустить процесс проверки?
            boolean serviceIsStarted = ServiceIsStarted(mContext, mServiceClass);
            DBHelper db = new DBHelper(mContext);
            //Если код 2хх, то надо запустить сервис
            if (code >= 200 && code < 300) {
                if (serviceIsStarted) {
                    // The record stays unfinished while the running service keeps checking.
                    db.EditAuthenticationInformationAt(mGUID, false, false);
                    SLogger.i(TAG, mGUID + " Сервис уже запущен. Идет проверка окончания авторизации. Всё корректно.");
                } else {
                    //Если не запущен, запускаем сервис.
                    StartService(mContext, mServiceClass, intentValues);
                    db.EditAuthenticationInformationAt(mGUID, false, false);
                    SLogger.i(TAG, mGUID + " Выполнен запуск сервиса. Идёт проверка окончания авторизации");
                }
            } else if (code != 0) {
                //Если у нас код НЕ 2хх - то нужно остановить сервис и отметить авторизацию, как завершённую.
                if (serviceIsStarted) {
                    StopService(mContext, mServiceClass);
                    db.EditAuthenticationInformationAt(mGUID, true, false);
                    SLogger.i(TAG, mGUID + " Сервис остановлен");
                } else {
                    //Сервис не запущен - только помечаем запись в БД как завершённую.
                    db.EditAuthenticationInformationAt(mGUID, true, false);
                    SLogger.i(TAG, mGUID + " Запись о регистрации в БД помечена, как завершенная");
                }
            }
            // The caller hears the raw result only after the record and service are updated, code
            // 0 included.
            if (parentListener != null)
                parentListener.onPostExecute(result);
        }

        @Override
        public void onCancelled() {
            SLogger.i(TAG, mGUID + " Отменен процесс проверки актуальности регистрации");
            if (parentListener != null)
                parentListener.onCancelled();
        }

        @Override
        public void onError(Exception ex) {
            Log.e(TAG, mGUID + " Ошибка в процессе проверки актуальности авторизации");
            if (parentListener != null)
                parentListener.onError(ex);
        }
    };

    /**
     * Scans at most 100 running services reported by ActivityManager and compares class names
     * ignoring case; a service beyond that limit reads as not started.
     */
    public static <T extends Class<? extends Service>> boolean ServiceIsStarted(Context context, T myServiceClass) {
        if (DEBUG)
            SLogger.i(TAG, "Проверка, запущена ли служба " + myServiceClass.getName());
        boolean isStarted = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rs = manager.getRunningServices(100);
        for (int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            if (myServiceClass.getName().equalsIgnoreCase(rsi.service.getClassName())) {
                isStarted = true;
                break;
            }
        }
        if (DEBUG)
            SLogger.i(TAG, "Статус службы. " + myServiceClass.getName() + ". Запущена: " + isStarted);
        return isStarted;
    }

    /**
     * Reads the delay and URL resources once, then starts one server check per unfinished record;
     * when no record is unfinished the listener gets onPostExecute(0) at once, otherwise it gets
     * one set of callbacks per check.
     */
    public void UpdateAllAuthorizationAsyncServices(Context context, OnAsynchronousProcessingChangesListener listener) {
        String delayString = context.getResources().getString(R.string.comm_service_sending_delay);
        String url = DataPathDefault.getServerAuthorizationUrl(context) + context.getResources().getString(R.string.check_authorization_api);
        String checkActualAuthorizationUrl = DataPathDefault.getServerAuthorizationUrl(context) + context.getResources().getString(R.string.current_registration_api);
        // The delay resource must hold an integer, or parseInt throws before any record is read.
        int delay = Integer.parseInt(delayString);

        updatingAuthorizationGUIDList = new ArrayList<>();
        DBHelper db = new DBHelper(context);
        //Загружаем список всех авторизаций.
        List<AuthenticationDataModel> data = db.ReadAllAuthenticationData();
        for (AuthenticationDataModel item : data) {
            //Если авторизация ещё не до конца завершена - отправляем сервис проверять её статус.
            if (!item.isFinished) {
                Map<String, String> intent = new HashMap<>();
                String guid = item.actionGUID;
                // A duplicate GUID is recorded once, but each record still gets its own check.
                if(!updatingAuthorizationGUIDList.contains(guid))
                    updatingAuthorizationGUIDList.add(guid);

                intent.put("ACTION_GUID", guid);
                intent.put("ACTION_URL", url);
                intent.put("CHECK_URL", checkActualAuthorizationUrl);
                intent.put("ACTION_DELAY", "" + delay);
                intent.put("ACTION_CLINIC_ID", "" + item.clinicId);
                intent.put("ACTION_PATIENT_ID", "" + item.patientId);
                intent.put("ACTION_PHONE", item.phone);
                // Each check gets its own helper, so its answer is applied to its own GUID and extras.
                new ServiceHelper().UpdateAuthorizationAsyncService(context, guid, AuthorizationCheckerService.class, intent, listener);
            }
        }
        if(updatingAuthorizationGUIDList.size() == 0){
            listener.onPostExecute(0);
        }
    }

    /**
     * A blank GUID is replaced with a random UUID that is also written into the extras as
     * ACTION_GUID, so the service starts with the same key the server check uses; intentValues
     * must then be a mutable map. The fields set here are read by the listener when the answer
     * arrives.
     */
    public <T extends Class<AuthorizationCheckerService>> void UpdateAuthorizationAsyncService(Context context, String guid, T myServiceClass, Map<String, String> intentValues, OnAsynchronousProcessingChangesListener listener) {
        if (StringHelper.IsNullOrWhiteSpace(guid)) {
            mGUID = UUID.randomUUID().toString();
            intentValues.remove("ACTION_GUID");
            intentValues.put("ACTION_GUID", mGUID);
        } else
            mGUID = guid;
        mContext = context;
        mServiceClass = myServiceClass;
        parentListener = listener;
        this.intentValues = intentValues;
        registeredInServerCheckAsync(context, mGUID);
    }

    public static <T extends Class<? extends Service>> void StartService(Context context, T myServiceClass, Map<String, String> intentValues) {
        // Every entry becomes a string extra; a null map starts the service with no extras.
        Intent intent = new Intent(context, myServiceClass);
        StringBuilder intentString = new StringBuilder();
        if (intentValues != null)
            for (Map.Entry<String, String> entry : intentValues.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
                intentString.append(entry.getKey()).append(" - ").append(entry.getValue()).append(" | ");
            }
        Log.v(TAG, "Запущен сервис " + myServiceClass.getName() + ". " + intentString);
        context.startService(intent);
    }

    public static <T extends Class<? extends Service>> void StopService(Context context, T myServiceClass) {
        int iterator = 5;
        //Пытаемся остановить сервис, пока он запущен, но не более пяти раз.
        while (ServiceIsStarted(context, myServiceClass) && iterator > 0) {
            // Each pass rechecks the running state, so at most five stopService calls are made and
            // the loop ends as soon as the service no longer shows as running.
            boolean result = context.stopService(new Intent(context, myServiceClass));
            SLogger.w(TAG, "Остановка сервиса " + myServiceClass.getName() + "  -  " + result);
            iterator--;
        }
    }

    /*
     * Проверяем актуальность регистрации на сервере.
     */
    private void registeredInServerCheckAsync(Context context, String guid) {
        // The GUID is sent wrapped in ClientGUID as the POST body to the current-registration URL;
        // the answer goes to onRegisteredInServerRequestChangesListener.
        ClientGUID guidInformation = new ClientGUID();
        guidInformation.GUID = guid;
        String server = DataPathDefault.getServerAuthorizationUrl(context);
        String api = context.getResources().getString(R.string.current_registration_api);
        RegisteredInServerAsyncSender sender = new RegisteredInServerAsyncSender(onRegisteredInServerRequestChangesListener);
        sender.setURL(server + api);
        sender.execute(guidInformation);
    }

    /**
     * Posts a ClientGUID on a background thread and returns the HTTP status; setURL must be called
     * before execute, since doInBackground reads url.
     */
    private class RegisteredInServerAsyncSender extends AsyncTask<ClientGUID, Void, Integer> {
        private final OnAsynchronousProcessingChangesListener mListener;
        private String url;

        public RegisteredInServerAsyncSender(OnAsynchronousProcessingChangesListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mListener.onPreExecute();
        }

        @Override
        protected Integer doInBackground(ClientGUID... params) {
            int response = 0;
            // Without a parameter, or without an answer, the status stays 0, which the listener
            // leaves unhandled.
            if (params.length > 0) {
                ClientGUID guid = params[0];
                //Запускаем отсылку данных по авторизации.
                HttpHelper<ClientGUID, String> sModel = new HttpHelper<>();
                ResponseModel<String> result = sModel.SendPost(url, guid, String.class);
                // A recorded exception is reported to the listener from the background thread, and
                // the status is still read from the result afterwards.
                if (sModel.LastException != null)
                    mListener.onError(sModel.LastException);
                response = result.statusCode;
            }
            return response;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Delivers the status to the shared listener on the main thread.
            mListener.onPostExecute(integer);
        }

        public void setURL(String registrationURL) {
            url = registrationURL;
        }
    }
}
