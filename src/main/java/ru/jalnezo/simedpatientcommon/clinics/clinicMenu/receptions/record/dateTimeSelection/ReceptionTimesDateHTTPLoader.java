/*
 * An AsyncTask that POSTs a ReceptionTimesRequestModel to the reception times endpoint. The
 * address is the configured server host plus a string resource. The body is parsed into a
 * ReceptionTimesResponseModel and passed to the listener's onPostExecute. On a request exception
 * the listener receives null. The listener is also told when the task is cancelled. Its other
 * callbacks are not called from here.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.dateTimeSelection;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class ReceptionTimesDateHTTPLoader extends AsyncTask<Void, Void, ReceptionTimesHTTPLoader.ReceptionTimesResponseModel> {
    private final OnAsynchronousProcessingChangesListener listener;
    private final String url;
    private final ReceptionTimesHTTPLoader.ReceptionTimesRequestModel model;
    /**
     * The URL is resolved once here from the context. Only the URL string is kept, not the
     * context.
     */
    public ReceptionTimesDateHTTPLoader(Context context, OnAsynchronousProcessingChangesListener listener,ReceptionTimesHTTPLoader.ReceptionTimesRequestModel model) {
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.reception_times);
        this.url = host + api;

        this.model = model;
        this.listener = listener;
    }



    @Override
    protected ReceptionTimesHTTPLoader.ReceptionTimesResponseModel doInBackground(Void... voids) {
        HttpHelper<ReceptionTimesHTTPLoader.ReceptionTimesRequestModel, ReceptionTimesHTTPLoader.ReceptionTimesResponseModel> sModel = new HttpHelper<>();
        ResponseModel<ReceptionTimesHTTPLoader.ReceptionTimesResponseModel> response = sModel.SendPost(url, model, ReceptionTimesHTTPLoader.ReceptionTimesResponseModel.class);
        // Any exception in the response becomes a null result. The date-selection listener treats
        // null as having no free dates.
        if(response.exception == null) {
            return response.data;
        }
        return null;
    }

    @Override
    protected void onPostExecute(ReceptionTimesHTTPLoader.ReceptionTimesResponseModel result) {
        super.onPostExecute(result);
        if(listener != null) listener.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        // Notifies the listener so it can clear its loading state when the task is cancelled.
        super.onCancelled();

        if(listener != null) listener.onCancelled();
    }






}
