/*
 * Loads a clinic branch's workers through the application's worker manager and reports progress
 * and results to an IDoctorsView. It registers itself as the asynchronous listener and keeps the
 * last delivered worker list for later lookups. A result, a cancellation and an error each end
 * with onStopLoading.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

public class DoctorsModel implements OnAsynchronousProcessingChangesListener {
    private final IDoctorsView view;
    /**
     * Null until a WorkerListModel arrives, and kept between loads.
     */
    private List<WorkerDataModel> workers;
    private final int clinicId;
    private final int branchId;

    public DoctorsModel(IDoctorsView view, int clinicId, int branchId) {
        this.view = view;
        this.clinicId = clinicId;
        this.branchId = branchId;
    }

    public List<WorkerDataModel> getWorkers() {
        return workers;
    }

    public void StartHTTPLoading(Context c) {
        ApplicationDataManager adm = ApplicationDataManager.getInstance(c);
        adm.getWorkerManager().StartHttpLoading(this, clinicId, branchId);
    }

    // OnAsynchronousProcessingChangesListener
    @Override
    public void onPreExecute() {
        view.onStartLoading();
    }

    @Override
    public void doInBackground() {

    }

    @Override
    public void onPostExecute(Object result) {
        // Any other result, including null, keeps the previous list and leaves the view's rows
        // untouched.
        if (result instanceof WorkerDataModel.WorkerListModel) {
            workers = ((WorkerDataModel.WorkerListModel) result).workers;
            view.setRVData(workers);
        }

        view.onStopLoading("");
    }

    @Override
    public void onCancelled() {
        view.onStopLoading("");
    }

    @Override
    public void onError(Exception ex) {
        // The exception's text is the only case where a non-empty message reaches the view.
        view.onStopLoading(ex.toString());
    }

    public interface IDoctorsView {
        void onStartLoading();

        void onStopLoading(String message);

        void setRVData(List<WorkerDataModel> workers);
    }
}
