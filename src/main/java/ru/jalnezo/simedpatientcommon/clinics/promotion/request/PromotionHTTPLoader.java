/*
 * Loads the full promotion list on an AsyncTask. The constructor resolves the URL from the server
 * address and the promotions_get_all path. doInBackground then posts the GetPromotionsRequest
 * through HttpHelper on a worker thread, and onPostExecute reports to the listener on the main
 * thread. A failure's exception is held in the error field between those two steps, since
 * doInBackground can only return the response object.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.request;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.GetPromotionsRequest;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.GetPromotionsRequestResponse;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class PromotionHTTPLoader  extends AsyncTask<Void, Void, GetPromotionsRequestResponse> {
    private static final String TAG = "PromotionHTTPLoader";

    private final GetPromotionsRequest model;
    private final String url;
    private final OnAsynchronousProcessingChangesListener<GetPromotionsRequestResponse> listener;
    private Exception error;

    public PromotionHTTPLoader(Context context, GetPromotionsRequest model, OnAsynchronousProcessingChangesListener<GetPromotionsRequestResponse> listener) {
        super();
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.promotions_get_all);
        this.model = model;
        this.url = host + api;
        this.listener = listener;
    }

    @Override
    protected GetPromotionsRequestResponse doInBackground(Void... params) {
        // Notifies the listener from the worker thread before the request is sent, so its
        // doInBackground must not touch views.
        if(listener != null) {
            listener.doInBackground();
        }
        HttpHelper<GetPromotionsRequest, GetPromotionsRequestResponse> sModel = new HttpHelper<GetPromotionsRequest,GetPromotionsRequestResponse>();
        ResponseModel<GetPromotionsRequestResponse> response = sModel.SendPost(url ,model, GetPromotionsRequestResponse.class);
        // Any exception yields null. onPostExecute below reports a null result through onError.
        if(response.exception == null) {
            return (GetPromotionsRequestResponse) response.data;
        }
        // Kept for onPostExecute. If the call succeeds but data is null, error stays null and
        // onError receives null.
        error = response.exception;
        return null;
    }

    @Override
    protected void onPostExecute(GetPromotionsRequestResponse commonResultModelResponse) {
        super.onPostExecute(commonResultModelResponse);
        if(listener != null) {
            if(commonResultModelResponse != null) {
                listener.onPostExecute(commonResultModelResponse);
            } else {
                listener.onError(error);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // On cancellation AsyncTask calls this instead of onPostExecute, so the listener gets
        // onCancelled and neither a result nor an error.
        super.onCancelled();
        if(listener != null) {
            listener.onCancelled();
        }
    }
}
