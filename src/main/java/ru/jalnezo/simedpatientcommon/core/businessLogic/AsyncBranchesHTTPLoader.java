/*
 * Fetches branch data from the server as an AsyncTask and forwards each lifecycle step to an
 * optional listener. The constructor chooses the endpoint: a clinic id of zero or less uses the
 * all-branches path, while a positive id fills the {id} placeholder of the clinic-branches path.
 * doInBackground posts a freshly generated random identifier, reports any error stored by the HTTP
 * helper, and returns the response data, which onPostExecute then hands to the listener.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.os.AsyncTask;

import java.util.UUID;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.BranchesDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClientGUID;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * Loads branches from the server in the background and reports progress to the listener.
 */
public class AsyncBranchesHTTPLoader extends AsyncTask<Void, Void, BranchesDataModel> {

    //region Fields
    private String url = "";
    BranchesDataModel branches;
    private OnAsynchronousProcessingChangesListener<BranchesDataModel> listener;
    private final int applicationClinicId;

    public AsyncBranchesHTTPLoader(Context context, OnAsynchronousProcessingChangesListener<BranchesDataModel> listener, int applicationClinicId) {
        this.applicationClinicId = applicationClinicId;
        this.listener = listener;

        // For example, an id of 5 turns every "{id}" in the clinic_branches string into "5" before
        // it is appended to the server URL.
        if(applicationClinicId <= 0){
            String url = DataPathDefault.getServerUrl(context);
            String api = context.getResources().getString(R.string.all_branches);
            this.url = url + api;
        }else {
            String url = DataPathDefault.getServerUrl(context);
            String api = context.getResources().getString(R.string.clinic_branches);
            api = api.replace("{id}", "" + applicationClinicId);
            this.url = url + api;
        }
    }
    //endregion

    //region Methods | Overrides
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener != null)
            listener.onPreExecute();
    }
    @Override
    protected BranchesDataModel doInBackground(Void... params) {

        // This callback and onError below run on the background thread, not the UI thread.
        if(listener != null)
            listener.doInBackground();

        // A new random identifier is generated for every request and sent as the POST body.
        String guidString = UUID.randomUUID().toString();
        ClientGUID guid = new ClientGUID();
        guid.GUID = guidString;

        HttpHelper<ClientGUID, BranchesDataModel> sModel = new HttpHelper<>();
        ResponseModel<BranchesDataModel> response
                = sModel.SendPost(url, guid, BranchesDataModel.class);

        // The error is reported, but execution still goes on to read response.data.
        if(sModel.LastException != null && listener != null)
            listener.onError(sModel.LastException);

        // The result is kept in the package-visible branches field as well as returned.
        return branches = response.data;

    }
    @Override
    protected void onPostExecute(BranchesDataModel result) {
        super.onPostExecute(result);
        if(listener != null)
            listener.onPostExecute(result);
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null)
            listener.onCancelled();
    }
    @Override
    protected void onCancelled(BranchesDataModel result) {
        // The default AsyncTask onCancelled(Result) calls onCancelled(), so the listener is still
        // notified through the override above.
        super.onCancelled(result);
    }
    //endregion

}
