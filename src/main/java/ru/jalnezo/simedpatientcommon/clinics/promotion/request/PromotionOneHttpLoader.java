/*
 * Loads a single promotion on an AsyncTask, posting a GetPromotionRequest through HttpHelper to
 * the server address plus the promotions_get_one path and passing the parsed Promotion to the
 * listener. The two constructors differ only in where the request body comes from. One takes a
 * prepared body; the other builds it from a clinic ID and promotion ID plus the current user's
 * observer barcode and phone. All request data is fixed at construction, and an AsyncTask instance
 * can be executed only once.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.request;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.GetPromotionRequest;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.Promotion;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class PromotionOneHttpLoader extends AsyncTask<Void, Void, Promotion> {
    private static final String TAG = "PromotionHTTPLoader";

    private GetPromotionRequest model;
    private final String url;
    private final OnAsynchronousProcessingChangesListener<Promotion> listener;

    /**
     * Takes the body as is, without filling user identity, so barcode and phone are whatever the
     * caller set.
     */
    public PromotionOneHttpLoader(Context context, GetPromotionRequest model, OnAsynchronousProcessingChangesListener<Promotion> listener) {
        super();
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.promotions_get_one);
        this.url = host + api;
        this.model = model;
        this.listener = listener;
    }

    /**
     * Builds the body itself; promoContId stays 0.
     */
    public PromotionOneHttpLoader(Context context, int mClinicId, int promotionId, OnAsynchronousProcessingChangesListener<Promotion> listener) {
        super();
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.promotions_get_one);
        this.url = host + api;
        this.listener = listener;

        GetPromotionRequest getPromotionRequest = new GetPromotionRequest();
        getPromotionRequest.medorgId = mClinicId;
        getPromotionRequest.promoId = promotionId;

        UserDataModel observerModel = UserDataManager.getInstance(context).getCurrentUser();
        getPromotionRequest.barcode = UserDataManager.getInstance(context).getBarcodeObserver(mClinicId, observerModel.PatientId);
        getPromotionRequest.phone = observerModel.Phone;
        model = getPromotionRequest;
    }

    @Override
    protected Promotion doInBackground(Void... voids) {
        // Runs on the worker thread, before the post is sent.
        if(listener != null) {
            listener.doInBackground();
        }
        HttpHelper<GetPromotionRequest, Promotion> sModel = new HttpHelper<GetPromotionRequest,Promotion>();
        ResponseModel<Promotion> response = sModel.SendPost(url ,model, Promotion.class);
        if(response.exception == null) {
            return (Promotion) response.data;
        }
        // A failure gives null and drops the exception.
        return null;
    }

    @Override
    protected void onPostExecute(Promotion commonResultModelResponse) {
        super.onPostExecute(commonResultModelResponse);
        // Null is passed on unchanged, so the listener sees a failed request as
        // onPostExecute(null) and never through onError.
        if(listener != null) {
                listener.onPostExecute(commonResultModelResponse);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null) {
            listener.onCancelled();
        }
    }
}
