/*
 * Data access for reception history: reads patients, clinic-patient links and stored records
 * through DBHelper, and fetches a clinic's record history from the server on a background
 * AsyncTask. LoadReceptionRecords posts the barcode and clinic id, then reports start, error and
 * result through OnResponseReceptionRecordStateChangedListener on the UI thread. The current
 * patient is the first patient flagged as last selected; it is looked up once and cached in
 * currentPatient for later barcode lookups and inserts. Each database method opens its own
 * DBHelper.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.ReceptionRecordDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordHistoryDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionRecordsResponseModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class ReceptionMainRepository {
    /**
     * Cached current patient. It is null until first looked up or set, and a failed lookup leaves
     * it null, so the next call tries again.
     */
    UserDataModel currentPatient;

    public void setCurrentPatient(UserDataModel patient)
    {
        currentPatient = patient;
    }

    /**
     * Loads the patient lazily and caches it; once cached, later changes to the last-selected flag
     * in the database are not seen.
     */
    public UserDataModel getCurrentPatient(Context context) {
        if (currentPatient == null)
            currentPatient = getCurrentUser(context);

        return currentPatient;
    }

    public void LoadReceptionRecords(String url, String barcode, int patientId, int medorgId, OnResponseReceptionRecordStateChangedListener mResponseReceptionRecordsListener) {
        // Each call creates and runs a new task, since an AsyncTask instance can run only once.
        HttpLoaderReceptionData responseModel = new HttpLoaderReceptionData(mResponseReceptionRecordsListener, url, medorgId, barcode, patientId);
        responseModel.execute();
    }

    /**
     * Returns the barcode linking the current patient to the given clinic, or an empty string when
     * there is no current patient or no matching link. Example: for patient 7, the first link in
     * the clinic's list with PatientId 7 supplies the barcode.
     */
    public String getBarcode(Context context, int clinicId) {
        UserDataModel pdm = getCurrentPatient(context);

        if (pdm != null) {
            int patientId = getCurrentPatient(context).PatientId;

            DBHelper db = new DBHelper(context);
            List<Clinic_PatientDataModel> clinic_patients = db.ReadClinic_Patients(clinicId);

            String barcode = "";
            for (Clinic_PatientDataModel cp :
                    clinic_patients) {
                if (cp.PatientId == patientId)
                    return cp.Barcode;
            }
            return barcode;
        }
        else
            return "";
    }

    public UserDataModel getCurrentUser(Context context) {
        DBHelper db = new DBHelper(context);
        List<UserDataModel> patients = db.ReadPatients();

        // The first patient with the last-selected flag wins; the result is null when no patient
        // is flagged.
        for (UserDataModel patient : patients) {
            if (patient.isLastSelected())
                return patient;
        }
        return null;
    }

    public List<ReceptionDataModel> ReadUserRecords(Context context) {
        DBHelper db = new DBHelper(context);
        return db.ReadAllRecords();
    }

    public boolean SaveRecordEvaluetion(Context context, ReceptionDataModel record, String comment, float evaluation) {
        DBHelper db = new DBHelper(context);
        return db.SaveRecordEvaluation(record, comment, evaluation);
    }

    public void AddRecordHistory(Context context, MedorganizationRecordHistoryDataModel medorgRecord, int branchId, int clinicId) {
        DBHelper db = new DBHelper(context);

        // Needs a current patient, because its PatientId is stored with the record.
        UserDataModel patient = getCurrentPatient(context);
        db.AddReceptionRecordHistory(medorgRecord, branchId, patient.PatientId, clinicId);
    }
    /**
     * Converts the server model into history records and leaves the merge with stored data to the
     * ReceptionRecordDataManager singleton.
     */
    public List<ReceptionDataModel> dataSynchronization(Context context, MedorganizationRecordModel medorganizationRecordModel) {
        ReceptionRecordDataManager manager = ReceptionRecordDataManager.getInstance(context);
        List<MedorganizationRecordHistoryDataModel> list = medorganizationRecordModel.convertToRecordHistoryList();
        return manager.synchronizationData(list);
    }


    /**
     * Callbacks for one load; HttpLoaderReceptionData invokes start, error and result.
     */
    public interface OnResponseReceptionRecordStateChangedListener {

        void onResponseStart();

        void onResponseExecute(MedorganizationRecordModel medorganizationRecordModel);

        void onDestroy();

        void onResponseError(String s);
    }

    private class HttpLoaderReceptionData extends AsyncTask<Void, Void, MedorganizationRecordModel> {
        private final OnResponseReceptionRecordStateChangedListener onResponseReceptionRecordStateChangedListener;
        private final String url;
        private final String barcode;
        private final int medorgId;
        private final int patientId;
        private AuthorizationResponseModel authorizationResult;
        /**
         * Set on the worker thread in doInBackground and read in onPostExecute; AsyncTask orders
         * these steps so the value is visible.
         */
        private String errorMessage;

        public HttpLoaderReceptionData(OnResponseReceptionRecordStateChangedListener onResponseReceptionRecordStateChangedListener, String url, int medorgId, String barcode, int patientId) {
            this.onResponseReceptionRecordStateChangedListener = onResponseReceptionRecordStateChangedListener;
            this.url = url;
            this.barcode = barcode;
            this.medorgId = medorgId;
            this.patientId = patientId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onResponseReceptionRecordStateChangedListener.onResponseStart();
        }

        @Override
        protected MedorganizationRecordModel doInBackground(Void... voids) {
            // The request body carries only the barcode and clinic id; the patient id is attached
            // to the result afterwards.
            ReceptionRecordsResponseModel rModel = new ReceptionRecordsResponseModel();
            rModel.barcode = barcode;
            rModel.medorg_id = medorgId;

            HttpHelper<ReceptionRecordsResponseModel, MedorganizationRecordModel> sModel = new HttpHelper<>();
            ResponseModel<MedorganizationRecordModel> response = sModel.SendPost(url, rModel, MedorganizationRecordModel.class);

            // Errors are recorded rather than thrown, and the response data is still returned and
            // may also be delivered.
            if (sModel.LastException != null)
                errorMessage = sModel.ExceptionTypeString + ": " + sModel.LastException.toString();



            return response.data;
        }

        @Override
        protected void onPostExecute(MedorganizationRecordModel result) {
            // Error and result are checked separately: both callbacks may fire for one load, and
            // when neither is set, no callback runs.
            if (errorMessage != null)
                onResponseReceptionRecordStateChangedListener.onResponseError(errorMessage);
            if (result != null) {
                // Stamps the patient id on the result before the listener sees it.
                result._patient_id = patientId;
                onResponseReceptionRecordStateChangedListener.onResponseExecute(result);
            }
            super.onPostExecute(result);
        }
    }
}
