/*
 * Mediates between the reception screen and its repository. getReceptionRecords looks up the
 * patient's barcode for the clinic and the current patient id. It then starts the repository's
 * background load with a listener that reports start, result and error back to the view. The
 * remaining methods pass straight through to repository database calls, so they need a Context but
 * no network.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordHistoryDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordModel;

public class ReceptionMainPresenter {

    /**
     * The view that receives all callbacks, set once in the constructor.
     */
    IReceptionMainView mView;
    private final ReceptionMainRepository mRepository;

    public ReceptionMainPresenter(IReceptionMainView view) {
        this.mView = view;
        mRepository = new ReceptionMainRepository();
    }

    /**
     * Listener passed to every load; the start, result and error callbacks are invoked from the
     * loader's onPreExecute and onPostExecute, which run on the UI thread.
     */
    ReceptionMainRepository.OnResponseReceptionRecordStateChangedListener mResponseReceptionRecordsListener = new ReceptionMainRepository.OnResponseReceptionRecordStateChangedListener() {
        @Override
        public void onResponseStart() {
            mView.LoadingView(true);
        }

        @Override
        public void onResponseExecute(MedorganizationRecordModel medorganizationRecordModel) {
            mView.LoadingView(false);
            // The model is flattened into history records before it reaches the view, which merges
            // them with local data.
            List<MedorganizationRecordHistoryDataModel> records = medorganizationRecordModel.convertToRecordHistoryList();
            mView.setRVData(records);
        }

        @Override
        public void onDestroy() {
            mView.LoadingView(false);
        }

        @Override
        public void onResponseError(String error) {
            // Loading is cleared before the error is shown.
            mView.LoadingView(false);
            mView.LoadingError(error);
        }
    };

    public void getReceptionRecords(String url, int medorgId, Context context) {
        // The barcode comes from the repository's database lookup of the last-selected patient,
        // not from the user manager used below.
        String barcode = mRepository.getBarcode(context, medorgId);
        // Stays 0 when no current user is set, and that value is still passed to the loader.
        int patientId = 0;

        UserDataModel patient = ApplicationDataManager.getInstance(context).getUserManager().getCurrentUser();
        if (patient != null)
            patientId = ApplicationDataManager.getInstance(context).getUserManager().getCurrentUser().PatientId;

        // Returns at once; results come back through mResponseReceptionRecordsListener.
        mRepository.LoadReceptionRecords(url, barcode, patientId, medorgId, mResponseReceptionRecordsListener);
    }

    public List<ReceptionDataModel> ReadUserRecords(Context context) {
        return mRepository.ReadUserRecords(context);
    }

    public boolean SaveRecordEvaluation(Context context, ReceptionDataModel record, String comment, float evaluation) {
        return mRepository.SaveRecordEvaluetion(context, record, comment, evaluation);
    }

    public void AddRecordNew(Context context, MedorganizationRecordHistoryDataModel medorgRecord, int branchId, int clinicId) {
        mRepository.AddRecordHistory(context, medorgRecord, branchId, clinicId);
    }

}
