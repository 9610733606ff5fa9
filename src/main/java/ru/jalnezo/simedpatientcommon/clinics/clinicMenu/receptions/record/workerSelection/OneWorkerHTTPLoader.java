/*
 * Fetches the full record of one worker from the server in the background and passes the parsed
 * worker, or null on failure, to the listener. The constructor builds the URL once from the server
 * host and a resource template, with the clinic id and worker id substituted. The lifecycle
 * callbacks forward each AsyncTask stage to the listener when one is present. The listener is
 * typed to the worker class, so the result reaches it without a cast.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class OneWorkerHTTPLoader extends AsyncTask<Void,Void, WorkersHTTPLoader.WORKER> {

    private OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER> listener;

    /**
     * Built once in the constructor and read only from doInBackground.
     */
    private final String url;

    public OneWorkerHTTPLoader(Context context, OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER> listener, int medorgId, int workerId) {

        String host = DataPathDefault.getServerUrl(context);
        String methodDoctors = context.getResources().getString(R.string.medic_info);

        // For example, clinic 5 and worker 12 turn {MEDORG_ID} into 5 and {WORK_ID} into 12; other
        // placeholders in the template are left unchanged.
        methodDoctors = methodDoctors.replace("{MEDORG_ID}", "" + medorgId);
        methodDoctors = methodDoctors.replace("{WORK_ID}", "" + workerId);

        this.listener = listener;

        url = host + methodDoctors;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onPreExecute();
    }

    /**
     * Runs off the UI thread; the listener's doInBackground hook runs here too.
     */
    @Override
    protected WorkersHTTPLoader.WORKER doInBackground(Void... voids) {
        if (listener != null)
            listener.doInBackground();

        HttpHelper<String, WorkersHTTPLoader.WORKER> sModel = new HttpHelper<>();
        ResponseModel<WorkersHTTPLoader.WORKER> response = sModel.SendGet(url, WorkersHTTPLoader.WORKER.class);
        // Any exception recorded by the helper results in null, so callers treat null as "not
        // loaded".
        if (response.exception == null)
            return response.data;
        return null;
    }

    @Override
    protected void onPostExecute(WorkersHTTPLoader.WORKER workers) {
        super.onPostExecute(workers);
        if (listener != null)
            listener.onPostExecute(workers);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onCancelled();
    }

    /**
     * Relies on AsyncTask's default, which calls onCancelled(), so cancellation reaches the
     * listener only once.
     */
    @Override
    protected void onCancelled(WorkersHTTPLoader.WORKER workers) {
        super.onCancelled(workers);
    }
}
