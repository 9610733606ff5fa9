/*
 * Runs a phone sign-in in two stages on AsyncTasks and reports each stage through one listener.
 * Authorization stores the phone, clinic, patient id and URL in fields, then
 * SendAuthorizationPhoneData posts the clinic and phone to that URL and hands the parsed response
 * to the listener. CheckAuthorizationResult asks the listener to start a checker service and
 * launches a database checker task built from the stored clinic and phone, so it expects
 * Authorization to have run first. onDestroy drops the context and cancels the checker.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.PatientIdentificationModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class AuthorizationPhoneRepository {
    private String authorizationUrl;

    private Context mContext;

    /**
     * Shared by both stages and also passed to the inner request task and the checker task.
     */
    private final OnAuthorizationStateChangedListener onAuthorizationStateChangedListener;
    private String mPhone;
    private int mClinicId;
    private int mPatientId;
    /**
     * Holds the most recently started checker, so onDestroy can cancel it; each
     * CheckAuthorizationResult call replaces it.
     */
    private AuthorizationPhoneDBCheckerAsynkTask authorizationCheckDB;

    AuthorizationPhoneRepository(OnAuthorizationStateChangedListener onAuthorizationStateChangedListener, Context context) {
        this.mContext = context;
        this.onAuthorizationStateChangedListener = onAuthorizationStateChangedListener;
    }

    /**
     * The request task reads these fields only when doInBackground runs, so it sends whatever the
     * latest call stored.
     */
    public void Authorization(String phone, int clinicId, int patientId, String url) {

        mPhone = phone;
        mClinicId = clinicId;
        authorizationUrl = url;
        mPatientId = patientId;

        SendAuthorizationPhoneData authorization = new SendAuthorizationPhoneData(onAuthorizationStateChangedListener);
        authorization.execute();
    }

    /**
     * After this, CheckAuthorizationResult hands a null context to the check task, and a running
     * database check stops polling.
     */
    public void onDestroy() {
        mContext = null;
        if (authorizationCheckDB != null)
            authorizationCheckDB.cancel(false);
    }

    public void CheckAuthorizationResult(String actionGUID, String smsGUID, int clinicId, String userName) {
        onAuthorizationStateChangedListener.startCheckerService(actionGUID, smsGUID, clinicId, userName);
        // The checker receives the clinic and phone stored by Authorization, not the clinicId
        // argument, which goes only to the listener.
        authorizationCheckDB = new AuthorizationPhoneDBCheckerAsynkTask(onAuthorizationStateChangedListener, mContext)
                .setGUID(actionGUID)
                .setClinicPatientInformation(mClinicId, mPhone);
        authorizationCheckDB.execute();
    }

    /**
     * Отправляем команду на авторизацию
     */
    private class SendAuthorizationPhoneData extends AsyncTask<Void, Void, Void> {
        private final OnAuthorizationStateChangedListener onAuthorizationStateChangedListener;
        private AuthorizationResponseModel authorizationResult;

        public SendAuthorizationPhoneData(OnAuthorizationStateChangedListener onAuthorizationStateChangedListener)            {

            this.onAuthorizationStateChangedListener = onAuthorizationStateChangedListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request starts.
            onAuthorizationStateChangedListener.onAuthorizationStart();
        }


        @Override
        protected Void doInBackground(Void... Registrationparams) {
            String url = authorizationUrl;
            AuthorizationRequestModel rModel = new AuthorizationRequestModel();
            rModel.clinicId = mClinicId;
            rModel.patient = new PatientIdentificationModel();
            rModel.patient.Phone = mPhone;

            HttpHelper<AuthorizationRequestModel, AuthorizationResponseModel> sModel =
                    new HttpHelper<AuthorizationRequestModel, AuthorizationResponseModel>();


            ResponseModel<AuthorizationResponseModel> response = sModel.SendPost(
                    url, rModel, AuthorizationResponseModel.class);

            // On failure the error is reported from the worker thread and authorizationResult
            // stays null, so onPostExecute reports nothing further.
            if (sModel.LastException != null) {
                onAuthorizationStateChangedListener.onAuthorizationError(sModel.ExceptionTypeString + ": " + sModel.LastException.toString());
                return null;
            }
            authorizationResult = response.data;
            // Copies the requested clinic into the response, so the listener sees which clinic the
            // result belongs to.
            authorizationResult.ClinicId = mClinicId;
            return null;
        }


        @Override
        protected void onPostExecute(Void noResult) {
            super.onPostExecute(noResult);
            // Null when the request failed, so success is reported only after a completed request,
            // on the main thread.
            if (authorizationResult != null) {
                onAuthorizationStateChangedListener.onAuthorizationExecute(authorizationResult);
            }
        }

    }

    /**
     * Of these callbacks, this class calls onAuthorizationStart, onAuthorizationError,
     * onAuthorizationExecute and startCheckerService, the error one from a worker thread.
     */
    public interface OnAuthorizationStateChangedListener {
        void onAuthorizationCheckerStart();

        public void startCheckerService(String actionId, String smsGUID, int clinicId, String userName);

        public void onAuthorizationError(String text);

        public void onAuthorizationComplete(AuthorizationCompleteResponseModel response);

        public void onAuthorizationStart();

        public void onAuthorizationExecute(AuthorizationResponseModel result);


        public void onDestroy();
    }
}
