/*
 * Gives the barcode screen its data access: it reads patients, barcodes and clinics from local
 * storage and starts two network requests. The card image is fetched by the private AsyncTask
 * HttpCardLoader. It calls onResponseStart on the main thread, posts in the background, then hands
 * either an error text or the CardModel to the listener. Card information is posted through
 * HttpAsyncHelper, which reports to the caller's listener.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequest;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequestResponse;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.CardModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicIdentificationModel;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class BarcodeRepository {

    public BarcodeRepository() {
    }

    /**
     * Scans the clinic's patient links and returns the first barcode whose PatientId matches; it
     * returns an empty string when no link matches, for example for patient 7 when the clinic
     * lists only 4 and 9.
     */
    public String getBarcode(Context context, int clinicId, int patientId){
        DBHelper db = new DBHelper(context);

        List<Clinic_PatientDataModel> clinic_patients = db.ReadClinic_Patients(clinicId);

        String barcode = "";

        for (Clinic_PatientDataModel cp : clinic_patients) {
            if(cp.PatientId == patientId){
                barcode = cp.Barcode;

                break;
            }
        }

        return barcode;
    }

    /**
     * Returns the first stored patient whose isLastSelected is true, or null when none is.
     */
    public UserDataModel getCurrentUserId(Context context){
        DBHelper db = new DBHelper(context);

        List<UserDataModel> patients = db.ReadPatients();
        for (UserDataModel patient : patients) {
            if (patient.isLastSelected()) {
                return patient;
            }
        }

        return null;
    }

    public ClinicDataModel getClinicAtId(Context context, int clinicId) {
        return ApplicationDataManager
                .getInstance(context)
                .getClinicManager()
                .getLocalClinic(clinicId);
    }

    /**
     * Creates a new task on each call, because an AsyncTask instance can be executed only once.
     */
    public void startCardLoader(OnCardResponseStateChangedListener onCardResponseStateChangedListener, String url, int clinicId, String barcode) {
        HttpCardLoader cardLoader = new HttpCardLoader(onCardResponseStateChangedListener, url, clinicId, barcode);
        cardLoader.execute();
    }

    /**
     * For a download, onResponseStart comes first and then one of onResponseExecute or
     * onResponseError, all on the main thread.
     */
    public interface OnCardResponseStateChangedListener {
        public void onResponseStart();

        public void onResponseExecute(CardModel card);

        public void onResponseError(String error);

        public void onDestroy();
    }

    /**
     * The endpoint is the server base URL plus the client_card_info resource path, and the
     * response is parsed as ClientCardInfoRequestResponse.
     */
    public void startCardInformationLoader(Context context, OnAsynchronousProcessingChangesListener<ClientCardInfoRequestResponse> listener, ClientCardInfoRequest model) {
        String serverUrl = DataPathDefault.getServerUrl(context);

        String string = context.getResources().getString(R.string.client_card_info);

        HttpAsyncHelper<ClientCardInfoRequest, ClientCardInfoRequestResponse> httpAsyncHelper = new HttpAsyncHelper<>(serverUrl + string, listener);

        httpAsyncHelper.post(model, ClientCardInfoRequestResponse.class);
    }

    private class HttpCardLoader extends AsyncTask<Void, Void, CardModel> {

        private AuthorizationResponseModel authorizationResult;
        /**
         * Non-null only after a failed request, which makes onPostExecute report an error instead
         * of a result.
         */
        private String errorMessage;
        private final OnCardResponseStateChangedListener onCardResponseStateChangedListener;
        private final String url;
        private final String barcode;
        private final int medorgId;

        public HttpCardLoader(OnCardResponseStateChangedListener onCardResponseStateChangedListener, String url, int medorgId, String barcode) {
            this.onCardResponseStateChangedListener = onCardResponseStateChangedListener;
            this.url = url;
            this.barcode = barcode;
            this.medorgId = medorgId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            onCardResponseStateChangedListener.onResponseStart();
        }

        @Override
        protected CardModel doInBackground(Void... params) {
            // The request body carries the clinic id as medorg_id.
            ClinicIdentificationModel rModel = new ClinicIdentificationModel();
            rModel.medorg_id = medorgId;

            HttpHelper<ClinicIdentificationModel, CardModel> sModel = new HttpHelper<>();
            ResponseModel<CardModel> response = sModel.SendPost(url, rModel, CardModel.class);

            // The error text is kept here and reported from onPostExecute on the main thread.
            if (sModel.LastException != null) {
                // The error text combines the exception type string with the exception's own text.
                errorMessage = sModel.ExceptionTypeString + ": " + sModel.LastException.toString();
                return null;
            }

            // This value may be null, and onResponseExecute then falls back to the logo.
            return response.data;
        }

        @Override
        protected void onPostExecute(CardModel response) {
            if (errorMessage != null) {
                onCardResponseStateChangedListener.onResponseError(errorMessage);
            } else {
                onCardResponseStateChangedListener.onResponseExecute(response);
            }

            super.onPostExecute(response);
        }
    }
}
