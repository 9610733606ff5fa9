/*
 * Exposes promotion data as LiveData and starts HTTP requests that fetch a single promotion or a
 * single content item for a clinic. Each request body gets the clinic ID plus the current user's
 * observer barcode and phone from UserDataManager. The body is posted through HttpAsyncHelper to
 * the server URL joined with a path from string resources. Results go to a caller-supplied
 * listener, or, for the listener-less content-item call, through onProcessingItem into the
 * promotionContentItem LiveData.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.model;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class PromotionViewModel extends ViewModel {
    private MutableLiveData<List<Promotion>> promotions;
    private MutableLiveData<PromotionContentItem> promotionContentItem;

    public PromotionViewModel(){
        Init();
    }
    /**
     * Replaces both LiveData objects with fresh empty ones. Calling it after construction cuts off
     * observers already attached to the old instances, since the getters then return the new ones.
     */
    public void Init(){
        promotions = new MutableLiveData<List<Promotion>>();
        promotionContentItem = new MutableLiveData<PromotionContentItem>();
    }

    /**
     * Creates the holder if the field is null, so callers always get a non-null LiveData.
     */
    public MutableLiveData<List<Promotion>> getPromotions() {
        if(promotions == null) promotions = new MutableLiveData<List<Promotion>>();
        return promotions;
    }

    public MutableLiveData<PromotionContentItem> getPromotionContentItem() {
        if(promotionContentItem == null) promotionContentItem = new MutableLiveData<PromotionContentItem>();
        return promotionContentItem;
    }


    /**
     * Fetches one promotion by idPromotion from the promotions_get_one path. The parsed Promotion
     * goes to OnProcessingOne, not to the promotions LiveData. Returns true right after starting
     * the post, without looking at the response.
     */
    public boolean startHttpLoadingOnePromotion(Context context, int medorgId, int idPromotion, OnAsynchronousProcessingChangesListener<Promotion> OnProcessingOne){
        GetPromotionRequest getPromotionRequest = new GetPromotionRequest();
        getPromotionRequest.medorgId = medorgId;
        getPromotionRequest.promoId = idPromotion;

        UserDataModel observerModel = UserDataManager.getInstance(context).getCurrentUser();
        getPromotionRequest.barcode = UserDataManager.getInstance(context).getBarcodeObserver(medorgId, observerModel.PatientId);
        getPromotionRequest.phone = observerModel.Phone;

        String serverUrl = DataPathDefault.getServerUrl(context);
        String apiPath = context.getResources().getString(R.string.promotions_get_one);

        HttpAsyncHelper<GetPromotionRequest, Promotion> reviewSender = new HttpAsyncHelper(serverUrl + apiPath, OnProcessingOne);
        reviewSender.post(getPromotionRequest, Promotion.class);
        return true;
    }



    /**
     * Fetches one content item for a caller-supplied listener, using a GetPromotionRequest body
     * with promoContId set and promoId left at 0.
     */
    public boolean startHttpLoaderOneItem(Context context, int medorgId, int promoContId, OnAsynchronousProcessingChangesListener<PromotionContentItem> listener){
        GetPromotionRequest getPromotionRequest = new GetPromotionRequest();
        String serverUrl = DataPathDefault.getServerUrl(context);
        String apiPath = context.getResources().getString(R.string.promotion_get_contentItem);
        getPromotionRequest.medorgId = medorgId;
        getPromotionRequest.promoContId = promoContId;
        UserDataModel observerModel = UserDataManager.getInstance(context).getCurrentUser();
        getPromotionRequest.barcode = UserDataManager.getInstance(context).getBarcodeObserver(medorgId, observerModel.PatientId);
        getPromotionRequest.phone = observerModel.Phone;

        HttpAsyncHelper<GetPromotionRequest, PromotionContentItem> reviewSender = new HttpAsyncHelper(serverUrl + apiPath, listener);
        reviewSender.post(getPromotionRequest, PromotionContentItem.class);

        return true;
    }

    /**
     * Uses the same endpoint as the overload above, but posts a GetPromotionsRequest body, leaving
     * location and promotionType at 0. The result goes through onProcessingItem, so observers of
     * getPromotionContentItem receive it.
     */
    public boolean startHttpLoaderOneItem(Context context, int medorgId, int promoContId){

        UserDataModel observerModel = UserDataManager.getInstance(context).getCurrentUser();
        GetPromotionsRequest model = new GetPromotionsRequest();
        model.medorgId = medorgId;
        model.barcode = UserDataManager.getInstance(context).getBarcodeObserver(medorgId, observerModel.PatientId);
        model.phone = observerModel.Phone;
        model.promoContId = promoContId;

        String serverUrl = DataPathDefault.getServerUrl(context);
        String apiPath = context.getResources().getString(R.string.promotion_get_contentItem);

        HttpAsyncHelper<GetPromotionsRequest, PromotionContentItem> reviewSender = new HttpAsyncHelper(serverUrl + apiPath, onProcessingItem);
        reviewSender.post(model, PromotionContentItem.class);
        return true;
    }



    /**
     * Listener used by the listener-less content-item load; only onPostExecute acts, so errors and
     * cancellation leave the LiveData unchanged.
     */
    OnAsynchronousProcessingChangesListener onProcessingItem = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(Object result) {
            // postValue works from any thread, and if several values are posted before the main
            // thread runs, only the last is delivered. A result that is not a PromotionContentItem
            // fails the cast; the catch absorbs it and the LiveData keeps its previous value.
            try {
                promotionContentItem.postValue((PromotionContentItem) result);
            }
            catch (Exception ex) {
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onError(Exception ex) {
        }
    };
}
