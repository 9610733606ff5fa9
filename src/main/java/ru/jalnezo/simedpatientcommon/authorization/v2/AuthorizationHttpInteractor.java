/*
 * Sends authorization requests to the server and keeps AuthorizationCheckerService in step with
 * what the server reports for a stored record. sendAuthorizationRequest posts a registration
 * request and hands the parsed response to the caller's listener. The two
 * getServiceCheckerInitializationData overloads build the same string map of service start data,
 * one from a request and response pair and one from a stored record.
 * checkActualityAuthorizationInformation posts a record's GUID and, when the result arrives,
 * starts or stops the service and updates the record's flags before it notifies the caller.
 */
package ru.jalnezo.simedpatientcommon.authorization.v2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClientGUID;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ServiceHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class AuthorizationHttpInteractor {
    public static String TAG = "AuthHttpInteractor";

    /**
     * The request body is posted to the authorization server URL followed by the registration_api
     * string, with no separator added. The method returns at once, and the parsed
     * RegistrationResponseModel reaches the caller only through the listener.
     */
    public static void sendAuthorizationRequest(Context mContext, RegistrationRequestModel requestModel, OnAsynchronousProcessingChangesListener<RegistrationResponseModel> listener){
        String serverUrl = DataPathDefault.getServerAuthorizationUrl(mContext);
        String registrationURL = mContext.getString(R.string.registration_api);
        registrationURL = serverUrl + registrationURL;

        HttpAsyncHelper<RegistrationRequestModel, RegistrationResponseModel> sender = new HttpAsyncHelper<>(registrationURL, listener);
        sender.post(requestModel, RegistrationResponseModel.class);
    }

    /**
     * Both overloads fill the same seven keys, so the checker service gets identical data whether
     * it is started after a fresh registration or from a stored record. Numeric ids are turned
     * into decimal strings, so ClinicId 5 becomes "5".
     */
    public static Map<String, String> getServiceCheckerInitializationData(Context mContext, RegistrationRequestModel requestModel, RegistrationResponseModel responseModel){
        String delayString = mContext.getResources().getString(R.string.comm_service_sending_delay);
        String url = DataPathDefault.getServerAuthorizationUrl(mContext) + mContext.getResources().getString(R.string.check_authorization_api);
        String checkActualAuthorizationUrl = DataPathDefault.getServerAuthorizationUrl(mContext) + mContext.getResources().getString(R.string.current_registration_api);

        Map<String, String> intent = new HashMap<String, String>();
        // The GUID comes from the server's response, while the clinic, patient and phone come from
        // the request that was sent.
        intent.put("ACTION_GUID", responseModel.ActionGUID);
        intent.put("ACTION_URL", url);
        intent.put("CHECK_URL", checkActualAuthorizationUrl);
        // The delay is passed on as the raw resource string and is not parsed here.
        intent.put("ACTION_DELAY", delayString);
        intent.put("ACTION_CLINIC_ID", "" + requestModel.ClinicId);
        intent.put("ACTION_PATIENT_ID", "" + requestModel.Patient.PatientId);
        intent.put("ACTION_PHONE", requestModel.Patient.Phone);

        return intent;
    }

    public static Map<String, String> getServiceCheckerInitializationData(Context mContext, AuthenticationDataModel auth){
        String delayString = mContext.getResources().getString(R.string.comm_service_sending_delay);
        String url = DataPathDefault.getServerAuthorizationUrl(mContext) + mContext.getResources().getString(R.string.check_authorization_api);
        String checkActualAuthorizationUrl = DataPathDefault.getServerAuthorizationUrl(mContext) + mContext.getResources().getString(R.string.current_registration_api);

        Map<String, String> intent = new HashMap<String, String>();
        intent.put("ACTION_GUID", auth.actionGUID);
        intent.put("ACTION_URL", url);
        intent.put("CHECK_URL", checkActualAuthorizationUrl);
        intent.put("ACTION_DELAY", delayString);
        intent.put("ACTION_CLINIC_ID", "" + auth.clinicId);
        intent.put("ACTION_PATIENT_ID", "" + auth.patientId);
        intent.put("ACTION_PHONE", auth.phone);

        return intent;
    }

    /**
     * Only the record's GUID is sent. The result decides whether the checker service should keep
     * running and which value the record's first flag gets, and the log messages describe that
     * flag as finished.
     */
    public static void checkActualityAuthorizationInformation(final Context mContext, final OnAsynchronousProcessingChangesListener<Integer> onAsynchronousProcessingChangesListener, final AuthenticationDataModel auth){
        ClientGUID guidInformation = new ClientGUID();
        guidInformation.GUID = auth.actionGUID;

        String server = DataPathDefault.getServerAuthorizationUrl(mContext);
        String api = mContext.getResources().getString(R.string.current_registration_api);
        // The anonymous listener forwards each callback to the caller's listener whenever that
        // listener is non-null, and it adds its own handling in onPostExecute.
        HttpAsyncHelper<ClientGUID, Integer> request = new HttpAsyncHelper<>(server + api, new OnAsynchronousProcessingChangesListener<Integer>() {
            @Override
            public void onPreExecute() {
                if (onAsynchronousProcessingChangesListener != null) onAsynchronousProcessingChangesListener.onPreExecute();
            }

            @Override
            public void doInBackground() {
                if (onAsynchronousProcessingChangesListener != null) onAsynchronousProcessingChangesListener.doInBackground();
            }

            @Override
            public void onPostExecute(Integer result) {
                //разбираем результат
                boolean serviceIsStarted = ServiceHelper.ServiceIsStarted(mContext, AuthorizationCheckerService.class);

                DBHelper db = new DBHelper(mContext);
                // Only a result equal to 200 keeps the authorization open. A null result, for
                // example when no value was parsed, goes to the else branch the same way as any
                // other code.
                if (result != null && result == 200){
                    //если сервис не запущен - запускаем
                    if (!serviceIsStarted) {
                        ServiceHelper.StartService(mContext, AuthorizationCheckerService.class, getServiceCheckerInitializationData(mContext, auth));
                        // If the result is 200 and the service is stopped, the service is started
                        // with this record's data and the record is marked unfinished, with its
                        // first flag set to false.
                        db.EditAuthenticationInformationAt(auth.actionGUID, false, false);
                        SLogger.i(TAG, auth.actionGUID + " Выполнен запуск сервиса. Идёт проверка окончания авторизации");
                    }else {
                        db.EditAuthenticationInformationAt(auth.actionGUID, false, false);
                        //первый случай, когда сервис уже запущен, тогда всё нормально, продолжаем работу
                        SLogger.i(TAG, auth.actionGUID + " Сервис уже запущен. Информация об авторизации помечена как незавершенная");
                    }

                }else{
                    //если сервис был запущен
                    if (serviceIsStarted) {
                        // If the result is not 200, a running service is stopped, and in both
                        // branches the record is marked finished, with its first flag set to true.
                        ServiceHelper.StopService(mContext, AuthorizationCheckerService.class);
                        db.EditAuthenticationInformationAt(auth.actionGUID, true, false);
                        SLogger.i(TAG, auth.actionGUID + " Сервис остановлен");
                    } else {
                        db.EditAuthenticationInformationAt(auth.actionGUID, true, false);
                        SLogger.i(TAG, auth.actionGUID + " Запись о регистрации в БД помечена, как завершенная");
                    }
                }
                // The caller is notified only after the service and database changes, so its
                // onPostExecute sees the record in its updated state.
                if (onAsynchronousProcessingChangesListener != null) onAsynchronousProcessingChangesListener.onPostExecute(result);
            }

            @Override
            public void onCancelled() {
                if (onAsynchronousProcessingChangesListener != null) onAsynchronousProcessingChangesListener.onCancelled();
            }

            @Override
            public void onError(Exception ex) {
                if (onAsynchronousProcessingChangesListener != null) onAsynchronousProcessingChangesListener.onError(ex);
            }
        });
        request.post(guidInformation, Integer.class);
    }
}
