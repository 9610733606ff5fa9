/*
 * Loads a clinic's staff list over HTTP on an AsyncTask and reports each stage to a listener the
 * caller supplies. A single shared instance keeps the latest Context. Each StartHttpLoading call
 * builds a new loader, which posts the clinic and branch ids and passes the parsed list to the
 * listener. Every listener callback is skipped when the listener is null.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkersRequestModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * Класс для загрузки информации о сотрудниках клиники
 *
 */

public class WorkersDataManager {

    private List<WorkerDataModel> mWorkers;
    private Context mContext = null;
    private boolean isAllWorkersLoaded = false;
    private static final String TAG = "UserDataManager";
    private static WorkersDataManager instance;

    private WorkersDataManager(){}

    private WorkersDataManager(Context context){
        mContext = context;
    }

    /**
     * The first call creates the instance. Later calls keep that instance and swap in the new
     * context whenever a different one is passed, so loaders built afterwards read resources
     * through it. synchronized stops two threads from each creating an instance.
     */
    public static synchronized WorkersDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkersDataManager(context);
        }else if (instance.mContext != context){
            instance.mContext = context;
        }
        return instance;
    }

    public void StartHttpLoading(OnAsynchronousProcessingChangesListener listener, int clinicId, int branchId){
        new HTTPWorkersLoader(listener, clinicId, branchId).execute();
    }

    private class HTTPWorkersLoader extends AsyncTask<Void, Void, WorkerDataModel.WorkerListModel> {

        private OnAsynchronousProcessingChangesListener listener;
        private String url = "";
        private final int clinicId;
        private final int branchId;

        WorkerDataModel.WorkerListModel workers;

        public HTTPWorkersLoader(OnAsynchronousProcessingChangesListener listener, int clinicId, int branchId){
            super();
            // The URL is fixed when the task is built: server_url followed by workers_api, both
            // read through whichever context the singleton holds at that moment.
            url = mContext.getResources().getString(R.string.server_url) + mContext.getResources().getString(R.string.workers_api);
            this.listener = listener;
            this.clinicId = clinicId;
            this.branchId = branchId;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null)
                listener.onPreExecute();
        }

        @Override
        protected WorkerDataModel.WorkerListModel doInBackground(Void... voids) {

            // This runs on the background thread, so the listener's doInBackground and onError
            // must not touch views.
            if (listener != null)
                listener.doInBackground();

            WorkersRequestModel model = new WorkersRequestModel();
            model.branchId = branchId;
            model.medorgId = clinicId;

            HttpHelper<WorkersRequestModel, WorkerDataModel.WorkerListModel> helper = new HttpHelper<>();
            ResponseModel<WorkerDataModel.WorkerListModel> response = helper.SendPost(
                    url,
                    model,
                    WorkerDataModel.WorkerListModel.class
            );
            // A failure is reported through onError, but the method still goes on to read
            // response.data and return it, so onPostExecute can follow the error callback.
            if(helper.LastException != null && listener != null){
                this.listener.onError(helper.LastException);
            }

            workers = (WorkerDataModel.WorkerListModel) response.data;

            return workers;
        }

        @Override
        protected void onPostExecute(WorkerDataModel.WorkerListModel model) {
            super.onPostExecute(model);
            if(listener != null)
                this.listener.onPostExecute(model);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(listener != null)
                this.listener.onCancelled();
        }

        /**
         * The base onCancelled(Result) calls onCancelled(), so the listener is still notified
         * through the override above.
         */
        @Override
        protected void onCancelled(WorkerDataModel.WorkerListModel model) {
            super.onCancelled(model);
        }
    }
}
