/*
 * Loads one promotion content item on an AsyncTask. The constructor does all setup on the calling
 * thread: it builds the URL from the server address and the promotion_get_contentItem path. It
 * also fills a GetPromotionContentItem body with the clinic, the current user's observer barcode
 * and phone, and promoContId. doInBackground posts that body through HttpHelper, and onPostExecute
 * hands the result to the listener.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.request;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.PromotionContentItem;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class PromotionItemHTTPLoader extends AsyncTask<Void, Void, PromotionContentItem> {
    private static final String TAG = "PromotionItemHTTPLoader";

    private GetPromotionContentItem model;
    private final String url;
    private final OnAsynchronousProcessingChangesListener<PromotionContentItem> listener;

    public PromotionItemHTTPLoader(Context context, int medorgId, int promoContId, OnAsynchronousProcessingChangesListener<PromotionContentItem> listener) {
        super();
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.promotion_get_contentItem);
        this.url = host + api;

        UserDataModel observerModel = UserDataManager.getInstance(context).getCurrentUser();
        model = new GetPromotionContentItem();
        model.medorgId = medorgId;
        model.barcode = UserDataManager.getInstance(context).getBarcodeObserver(medorgId, observerModel.PatientId);
        model.phone = observerModel.Phone;
        model.promoContId = promoContId;
        this.listener = listener;
    }

    /**
     * Unlike the two other loaders here, this never calls listener.doInBackground.
     */
    @Override
    protected PromotionContentItem doInBackground(Void... voids) {
        HttpHelper<GetPromotionContentItem,PromotionContentItem> sModel = new HttpHelper<GetPromotionContentItem,PromotionContentItem>();
        ResponseModel<PromotionContentItem> response = sModel.SendPost(url, model , PromotionContentItem.class);
        if(response.exception == null) {
            return (PromotionContentItem) response.data;
        }
        // A failed request returns null and its exception is discarded.
        return null;
    }

    @Override
    protected void onPostExecute(PromotionContentItem promotionContentItem) {
        super.onPostExecute(promotionContentItem);
        // Success and failure both arrive here. A null argument is the only sign of failure, since
        // onError is never called by this class.
        if(listener != null) {
            listener.onPostExecute(promotionContentItem);
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation calls onCancelled and skips onPostExecute.
        super.onCancelled();
        if(listener != null) {
            listener.onCancelled();
        }
    }
}
