/*
 * Fetches clinic data from the server as an AsyncTask and forwards each lifecycle step to an
 * optional listener. The constructor chooses the endpoint: a clinic id of zero or less uses the
 * all-clinics path, while a positive id fills the {id} placeholder of the single-clinic path.
 * doInBackground posts a freshly generated random identifier, reports any error stored by the HTTP
 * helper, and returns the response data, which onPostExecute passes on to the listener.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.os.AsyncTask;

import java.util.UUID;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.ClientGUID;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicsDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * Loads clinics from the server in the background and reports progress to the listener.
 */
public class AsyncClinicsHttpLoader extends AsyncTask<Void, Void, ClinicsDataModel> {

    //region Fields
    private String url = "";
    ClinicsDataModel clinics;
    /**
     * Raw listener type, so the result reaches it without a generic type check.
     */
    private OnAsynchronousProcessingChangesListener listener;

    private final int applicationClinicId;

    public AsyncClinicsHttpLoader(Context context, OnAsynchronousProcessingChangesListener listener, int applicationClinicId){
        this.applicationClinicId = applicationClinicId;

        // For example, an application clinic id of 12 turns every "{id}" in the clinic string into
        // "12"; 0 or a negative id loads all clinics.
        if(applicationClinicId <= 0){
            String url = DataPathDefault.getServerUrl(context);
            String api = context.getResources().getString(R.string.all_clinics);
            this.url = url + api;
        }else {
            String url = DataPathDefault.getServerUrl(context);
            String api = context.getResources().getString(R.string.clinic);
            api = api.replace("{id}", "" + applicationClinicId);
            this.url = url + api;
        }
        this.listener = listener;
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
    protected ClinicsDataModel doInBackground(Void... params) {
        // Runs on the background thread, as does the onError call below.
        if(listener != null)
            listener.doInBackground();

        String guidString = UUID.randomUUID().toString();
        ClientGUID guid = new ClientGUID();
        guid.GUID = guidString;
        HttpHelper<ClientGUID, ClinicsDataModel> sModel = new HttpHelper<>();
        ResponseModel<ClinicsDataModel> response
                = sModel.SendPost(url, guid, ClinicsDataModel.class);

        // The error is reported, but the method still goes on to read response.data.
        if(sModel.LastException != null && listener != null) {
            listener.onError(sModel.LastException);
        }

        // The result is stored in the package-visible clinics field as well as returned.
        return clinics = response.data;
    }
    @Override
    protected void onPostExecute(ClinicsDataModel result) {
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
    protected void onCancelled(ClinicsDataModel result) {
        // The default AsyncTask implementation forwards to onCancelled(), which notifies the
        // listener.
        super.onCancelled(result);
    }

    //endregion
}
