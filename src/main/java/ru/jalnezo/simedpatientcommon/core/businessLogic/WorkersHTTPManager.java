/*
 * Loads a clinic branch's staff list from the server in the background and reports each stage to
 * an optional listener. StartHttpLoading builds a new AsyncTask per call. The task builds the
 * request URL from the stored Context, posts a WorkersRequestModel through HttpHelper and hands
 * the decoded list to the listener on the main thread. One shared instance keeps the Context,
 * which is replaced by each getInstance call that passes a different one.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkersRequestModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class WorkersHTTPManager  {

    private static WorkersHTTPManager instance = null;
    private Context mContext;
    private static final String TAG = "UserDataManager";


    private WorkersHTTPManager() {
    }


    /**
     * synchronized so concurrent first calls build one instance; a different Context replaces the
     * stored one, and tasks created afterwards use it.
     */
    public synchronized static WorkersHTTPManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkersHTTPManager(context);
        } else if (instance.mContext != context) {
            instance.mContext = context;
        }
        return instance;
    }

    private WorkersHTTPManager(Context context) {
        mContext = context;
    }


    public void StartHttpLoading(OnAsynchronousProcessingChangesListener listener, int clinicId, int branchId) {
        // An AsyncTask runs only once, so each load needs a new loader.
        HTTPWorkersLoader loader = new HTTPWorkersLoader(listener, clinicId, branchId);
        loader.execute();
    }

    private class HTTPWorkersLoader extends AsyncTask<Void, Void, WorkerDataModel.WorkerListModel> {

        // URL сервера для загрузки списка сотрудников
        private String url = "";
        private final OnAsynchronousProcessingChangesListener listener;
        private final int clinicId;

        private WorkerDataModel.WorkerListModel workers;

        private final int branchId;

        public HTTPWorkersLoader(OnAsynchronousProcessingChangesListener<WorkerDataModel.WorkerListModel> listener, int clinicId, int branchId) {
            // The local url shadows the field; the field becomes the server URL plus the workers
            // API resource string, fixed when the task is built.
            String url = DataPathDefault.getServerUrl(mContext);
            String api = mContext.getResources().getString(R.string.workers_api);
            this.url = url + api;
            this.listener = listener;
            this.clinicId = clinicId;
            this.branchId = branchId;
        }

        // функция при начале передачи данных
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onPreExecute();
            }
        }

        // загружаем список сотрудников с сервера
        @Override
        protected WorkerDataModel.WorkerListModel doInBackground(Void... voids) {

            // Runs on the background thread, so the listener's doInBackground and onError must not
            // touch views.
            if (listener != null) {
                listener.doInBackground();
            }
            WorkersRequestModel model = new WorkersRequestModel();
            model.branchId = branchId;
            model.medorgId = clinicId;


            HttpHelper<WorkersRequestModel, WorkerDataModel.WorkerListModel> sModel = new HttpHelper<>();
            ResponseModel<WorkerDataModel.WorkerListModel> response = sModel.SendPost(url, model, WorkerDataModel.WorkerListModel.class);
            // An error is reported but doesn't stop the method; the response's data field is still
            // returned to onPostExecute.
            if (sModel.LastException != null && listener != null) {
                listener.onError(sModel.LastException);
            }
            workers = response.data;

            return workers;
        }

        @Override
        protected void onPostExecute(WorkerDataModel.WorkerListModel l) {
            super.onPostExecute(l);
            if (listener != null) {
                // Runs on the main thread with the loaded list, which is passed on even when null.
                listener.onPostExecute(l);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null) {
                listener.onCancelled();
            }
        }

        @Override
        protected void onCancelled(WorkerDataModel.WorkerListModel aVoid) {
            // AsyncTask's default onCancelled(Result) calls onCancelled(), so the listener still
            // learns of the cancel through the override above.
            super.onCancelled(aVoid);
        }
    }

}
