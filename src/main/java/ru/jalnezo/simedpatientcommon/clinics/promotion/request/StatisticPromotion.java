/*
 * Reports promotion events to the server: a promotion being shown, a user going from a promotion
 * towards booking, and a booking created from a promotion. Each method builds a request body from
 * the given clinic and promotion IDs plus the current user's observer barcode and phone from
 * UserDataManager. It then posts the body through HttpAsyncHelper to a path from string resources
 * and expects a String reply. Each method has its own listener field, which only logs, and nothing
 * is returned to the caller.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.request;

import android.content.Context;
import android.util.Log;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.OnCreateRecordFromPromotionRequest;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.OnShowPromotionRequest;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class StatisticPromotion {
    public static final String TAG = "StatisticPromotion";

    public StatisticPromotion(Context context){
        this.context = context;
    }

    private Context context;

    /**
     * Records that a promotion was shown, posting to the promotion_show path;
     * testStatisticListener logs the reply or the error.
     */
    public void startHttpPromotionShow(Context context, int clinic_id, int promotionId){
        OnShowPromotionRequest promotionRequest = new OnShowPromotionRequest();
        promotionRequest.promoId = promotionId;
        promotionRequest.medorgId = clinic_id;
        UserDataModel model = UserDataManager.getInstance(context).getCurrentUser();
        promotionRequest.barcode = UserDataManager.getInstance(context).getBarcodeObserver(clinic_id, model.PatientId);
        promotionRequest.phone = model.Phone;

        String serverUrl = DataPathDefault.getServerUrl(context);
        String apiPath = context.getResources().getString(R.string.promotion_show);
        HttpAsyncHelper<OnShowPromotionRequest, String> reviewSender = new HttpAsyncHelper(serverUrl + apiPath, testStatisticListener);
        reviewSender.post(promotionRequest, String.class);
    }

    /**
     * Records a move from a promotion towards booking, sent to promotion_record_from_promotion. It
     * reuses the OnShowPromotionRequest body, so no booking ID goes with it.
     */
    public void startStatisticHttpRecordFromPromotion(Context context, int clinic_id, int promotionId){
            OnShowPromotionRequest promotionRequest = new OnShowPromotionRequest();
            promotionRequest.promoId = promotionId;
            promotionRequest.medorgId = clinic_id;
            UserDataModel model = UserDataManager.getInstance(context).getCurrentUser();
            promotionRequest.barcode = UserDataManager.getInstance(context).getBarcodeObserver(clinic_id, model.PatientId);
            promotionRequest.phone = model.Phone;

            String serverUrl = DataPathDefault.getServerUrl(context);
            String apiPath = context.getResources().getString(R.string.promotion_record_from_promotion);
            HttpAsyncHelper<OnShowPromotionRequest, String> reviewSender = new HttpAsyncHelper(serverUrl + apiPath, testStatisticListener2);
            reviewSender.post(promotionRequest, String.class);
    }

    /**
     * Records a booking made from a promotion. The OnCreateRecordFromPromotionRequest body adds
     * idr, the booking's ID, to the clinic, user and promotion fields the other methods send.
     */
    public void startHttpCreateRecordFromPromotion(Context context, int clinic_id, int promotionId, int idr){
        OnCreateRecordFromPromotionRequest promotionRequest = new OnCreateRecordFromPromotionRequest();
        promotionRequest.promoId = promotionId;
        promotionRequest.medorgId = clinic_id;
        UserDataModel model = UserDataManager.getInstance(context).getCurrentUser();
        promotionRequest.barcode = UserDataManager.getInstance(context).getBarcodeObserver(clinic_id, model.PatientId);
        promotionRequest.phone = model.Phone;
        promotionRequest.idr = idr;

        System.out.println(promotionRequest);

        String serverUrl = DataPathDefault.getServerUrl(context);
        String apiPath = context.getResources().getString(R.string.promotion_create_record);
        HttpAsyncHelper<OnCreateRecordFromPromotionRequest, String> reviewSender = new HttpAsyncHelper(serverUrl + apiPath, testStatisticListener3);
        reviewSender.post(promotionRequest, String.class);
    }

    /**
     * Listener for show events; unlike the other two, it also logs failures.
     */
    OnAsynchronousProcessingChangesListener<String> testStatisticListener = new OnAsynchronousProcessingChangesListener<String>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(String result) {
            Log.i(TAG, "OnShow :" + result);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onError(Exception ex) {
            Log.e(TAG, ex.toString());
        }
    };

    /**
     * Logs only successful replies; failures and cancellation are ignored.
     */
    OnAsynchronousProcessingChangesListener<String> testStatisticListener2 = new OnAsynchronousProcessingChangesListener<String>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(String result) {
            Log.i(TAG, "OnGoRecordFromPromotion :" + result);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onError(Exception ex) {
        }
    };


    /**
     * Logs only successful replies under its own prefix, ignoring failures and cancellation.
     */
    OnAsynchronousProcessingChangesListener<String> testStatisticListener3 = new OnAsynchronousProcessingChangesListener<String>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(String result) {
            Log.i(TAG, "CreateRecordFromPromotion :" + result);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onError(Exception ex) {
        }
    };






}
