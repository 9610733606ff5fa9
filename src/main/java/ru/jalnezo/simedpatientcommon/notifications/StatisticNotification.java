/*
 * Reports user actions on notifications to the server with asynchronous HTTP POSTs. Each public
 * method fills a request with the message id, the clinic id, the current user's phone and the
 * barcode that UserDataManager gives for that clinic and patient. It builds the URL from the
 * server_url resource plus an endpoint resource and posts through HttpAsyncHelper. Replies arrive
 * at a listener that only logs them.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import android.content.Context;
import android.util.Log;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.notifications.models.OnCreateRecordFromMessageRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.OnGoToRecordFromMessage;

public class StatisticNotification {
    public static final String TAG = "StatisticNotification";
    private final Context context;
    /**
     * Logs the server's string reply on success and the exception on error; both public methods
     * post with this listener.
     */
    private final OnAsynchronousProcessingChangesListener<String> testStatisticListener = new OnAsynchronousProcessingChangesListener<String>() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(String s) {
            Log.i(TAG, "OnShow :" + s);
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
     * Logs replies under a promotion label and ignores errors.
     */
    private final OnAsynchronousProcessingChangesListener<String> testStatisticListener2 = new OnAsynchronousProcessingChangesListener<String>() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(String s) {
            Log.i(TAG, "OnGoRecordFromPromotion :" + s);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onError(Exception ex) {
        }
    };

    public StatisticNotification(Context context) {
        this.context = context;
    }

    /**
     * Reports a go-to-record action; the call returns before the request completes, and the
     * outcome is only logged.
     */
    public void goBtnStatisticHttpRecord(Context context, int clinicId, int messageId) {
        OnGoToRecordFromMessage data = new OnGoToRecordFromMessage();
        data.messageId = messageId;
        data.medorgId = clinicId;
        UserDataModel currentUser = UserDataManager.getInstance(context).getCurrentUser();
        data.barcode = UserDataManager.getInstance(context).getBarcodeObserver(clinicId, currentUser.PatientId);
        data.phone = currentUser.Phone;
        // The endpoint path is appended directly to server_url, so the two resources must join
        // into a valid URL without a separator.
        String url = context.getResources().getString(R.string.server_url) + context.getResources().getString(R.string.notification_record_from_promotion);

        HttpAsyncHelper<OnGoToRecordFromMessage, String> httpHelper = new HttpAsyncHelper<>(url, testStatisticListener);
        httpHelper.post(data, String.class);
    }

    /**
     * Sends the same fields as goBtnStatisticHttpRecord plus idr set to the clinic service id,
     * posted to the create-record endpoint.
     */
    public void createRecordHTTP(Context context, int clinicId, int messageId, int clinicServiceId) {
        OnCreateRecordFromMessageRequest data = new OnCreateRecordFromMessageRequest();
        data.messageId = messageId;
        data.medorgId = clinicId;
        UserDataModel currentUser = UserDataManager.getInstance(context).getCurrentUser();
        data.barcode = UserDataManager.getInstance(context).getBarcodeObserver(clinicId, currentUser.PatientId);
        data.phone = currentUser.Phone;
        data.idr = clinicServiceId;

        String url = context.getResources().getString(R.string.server_url) + context.getResources().getString(R.string.notification_create_record);

        HttpAsyncHelper<OnCreateRecordFromMessageRequest, String> httpHelper = new HttpAsyncHelper<>(url, testStatisticListener);
        httpHelper.post(data, String.class);
    }
}
