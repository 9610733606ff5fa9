/*
 * Loads a clinic branch's workers through ApplicationDataManager's worker manager and reports the
 * outcome to an IDoctorsView. The object passes itself as the listener for the load, so the
 * callbacks below drive the view: loading starts, the worker list arrives, then loading stops with
 * an empty string or an error text.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

public class DoctorsViewModel implements OnAsynchronousProcessingChangesListener
{
    /**
     * Callbacks the screen implements. An empty message in onStopLoading means no error.
     */
    public interface IDoctorsView{
        void setRVData(List<WorkerDataModel> workers);
        void onStartLoading();
        void onStopLoading(String message);
    }

    private final IDoctorsView view;
    /**
     * Null until a worker list arrives in onPostExecute.
     */
    private List<WorkerDataModel> workers;

    private final int clinicId;
    private final int branchId;

    public DoctorsViewModel(IDoctorsView view, int clinicId, int branchId){
        this.view = view;
        this.clinicId = clinicId;
        this.branchId = branchId;
    }

    public List<WorkerDataModel> getWorkers() {
        return workers;
    }

    public void StartHTTPLoading(Context ctx)
    {
        ApplicationDataManager dataManager = ApplicationDataManager.getInstance(ctx);

        dataManager.getWorkerManager().StartHttpLoading(
                DoctorsViewModel.this,
                clinicId,
                branchId);
    }

    @Override
    public void onPreExecute() {
        view.onStartLoading();
    }

    @Override
    public void doInBackground() {

    }

    @Override
    public void onPostExecute(Object object) {
        if (object instanceof WorkerDataModel.WorkerListModel){
            WorkerDataModel.WorkerListModel wrks = (WorkerDataModel.WorkerListModel) object;
            // The last delivered list replaces any earlier one and stays readable through
            // getWorkers.
            workers = wrks.workers;

            view.setRVData(workers);
        }

        // Runs whatever the result type is, so a result that is not a worker list ends loading
        // without data.
        view.onStopLoading("");
    }

    @Override
    public void onCancelled() {
        view.onStopLoading("");
    }

    @Override
    public void onError(Exception e) {
        // e.toString() gives the exception class plus its message, so an error never reaches the
        // view as an empty string.
        view.onStopLoading(e.toString());

    }
}
