/*
 * Loads the branches where a doctor receives patients, for one organization and reception kind, by
 * sending a GET to a URL filled in from a resource template on an AsyncTask worker thread. If the
 * request fails, the background step yields null, and onPostExecute replaces that with an empty
 * array, so the listener gets an array whenever that step runs. The listener is told of each step:
 * onPreExecute, doInBackground on the worker thread, onPostExecute on the UI thread, and
 * onCancelled.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class DoctorBranchesHTTPLoader extends AsyncTask<Void, Void, BranchReceptionRecordModel[]> {
    private static final String TAG = "DoctorBranchesHTTPLoader";


    private OnAsynchronousProcessingChangesListener<BranchReceptionRecordModel[]> listener;
    private final String url;

    public DoctorBranchesHTTPLoader(Context context, OnAsynchronousProcessingChangesListener<BranchReceptionRecordModel[]> listener, int medorgId, int doctorId, int RECEPTION_KIND) {
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.doctor_branches);
        // Each placeholder is replaced literally, so medorgId 5 turns "{MEDORG_ID}" into "5". A
        // placeholder missing from the template just leaves the string unchanged.
        api = api.replace("{MEDORG_ID}", "" + medorgId);
        api = api.replace("{DOCT_ID}", "" + doctorId);
        api = api.replace("{RECEPTION_KIND}", "" + RECEPTION_KIND);
        url = host + api;

        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null)
            listener.onPreExecute();
    }

    @Override
    protected BranchReceptionRecordModel[] doInBackground(Void... params) {
        if (listener != null)
            listener.doInBackground();

        List<WorkingDayList> cells = new ArrayList<>();

        HttpHelper<String, BranchReceptionRecordModel[]> sModel = new HttpHelper<>();
        ResponseModel<BranchReceptionRecordModel[]> response = sModel.SendGet(url, BranchReceptionRecordModel[].class);

        // Only the exception is checked here, so a response whose data is null still reaches
        // onPostExecute as null.
        if (response.exception == null) {
            return response.data;
        }

        return null;
    }

    @Override
    protected void onPostExecute(BranchReceptionRecordModel[] result) {
        super.onPostExecute(result);

        // Null from a failed request or from empty data becomes a zero-length array before it is
        // handed to the listener.
        if (result == null) {
            result = new BranchReceptionRecordModel[0];
        }

        if (listener != null)
            listener.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onCancelled();
    }

    /**
     * The default AsyncTask behaviour routes this to onCancelled(), which informs the listener.
     */
    @Override
    protected void onCancelled(BranchReceptionRecordModel[] result) {
        super.onCancelled(result);
    }

    public class WorkingDayList {
        public String dateTime;
    }


}
