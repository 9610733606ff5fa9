/*
 * Loads the current user's data and loyalty-card details for a barcode screen and pushes each
 * result into an IAndromedaBarcodeView. updateView reads the current user from the local database
 * and shows the name. It then takes that user's barcode for the configured clinic from
 * AuthorizationManager and renders it. When a barcode exists, it posts a card-info request built
 * from clinic id, phone and barcode. The HTTP outcome comes back through the anonymous listener,
 * which hands a response to setCardInformation or an error to exception on the view.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode;

import android.content.Context;
import android.util.Log;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationManager;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequest;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequestResponse;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class AndromedaBarcodePresenter {

    public static final String TAG = "AndromedaBarcodePresent";
    /**
     * This is the single view that receives results, both from the synchronous calls and from the
     * asynchronous callbacks.
     */
    IAndromedaBarcodeView mView;
    public AndromedaBarcodePresenter(IAndromedaBarcodeView view) {
        mView = view;
    }

    //region card info
    OnAsynchronousProcessingChangesListener<ClientCardInfoRequestResponse> onCardInformationRequestStateChangedListener = new OnAsynchronousProcessingChangesListener<ClientCardInfoRequestResponse>() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(ClientCardInfoRequestResponse s) {
            // The response is passed on as received, including null; the view decides what to
            // show.
            mView.setCardInformation(s);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onError(Exception ex) {
            // A failed request is not retried; the view only receives the exception.
            mView.exception(ex);
        }
    };
    /**
     * Старт загрузки информации о карте пользователя
     */
    public void startCardInformationLoading(Context context, ClientCardInfoRequest model) {
        // The base URL and the string resource are joined with no separator inserted, so the
        // separating slash must be in one of the two values.
        String andromedaServerAdress = DataPathDefault.getServerUrl(context);
        String actionCardInformationUrl = context.getResources().getString(R.string.client_card_info);
        // Each call builds its own helper, so calling twice sends two independent requests, and
        // both responses reach the view.
        HttpAsyncHelper<ClientCardInfoRequest, ClientCardInfoRequestResponse> httpAsyncHelper =
                new HttpAsyncHelper<>((andromedaServerAdress + actionCardInformationUrl), onCardInformationRequestStateChangedListener);

        httpAsyncHelper.post(model, ClientCardInfoRequestResponse.class);
    }
    //endregion

    public void updateView(Context context){
        //region user data
        UserDataModel model = ApplicationDataManager.getInstance(context).getUserManager().LoadFromDB()
            .getCurrentUser();
        // With no current user, nothing on the view is touched.
        if (model!= null) {
            mView.setUserData(model.FIO());

            //endregion
            //region barcode -> card info loading
            int clinicId = DataPathDefault.clinicIdLoadFromXml(context);
            // The barcode is looked up per clinic and patient pair, so switching user or clinic
            // changes it.
            String sBarcode = AuthorizationManager.getUserBarcode(context, clinicId, model.PatientId);
            // updateBarcode ignores null, so the image drawn earlier stays in place.
            updateBarcode(context, sBarcode);
            //endregion
            //region card info loading
            ClientCardInfoRequest requestModel = new ClientCardInfoRequest();
            requestModel.medorgId = clinicId;
            requestModel.phone = model.Phone;
            requestModel.barcode = sBarcode;

            // With no barcode, no request is sent and the card block is not updated; only an error
            // is logged.
            if (sBarcode != null) {
                startCardInformationLoading(context, requestModel);
            } else {
                Log.e(TAG, "updateView barcode == null");
            }

            //endregion
        }

    }


    /**
     * Установка нового баркода для отображения
     */
    public void updateBarcode(Context context, String sBarcode){
        //region barcode -> impove
        //сгенерировать образ и вывести на форму
        if (sBarcode != null) {
            mView.setBarcode(context, sBarcode);
        }
        //endregion

    }

    /**
     * Lets a caller push card details straight to the view without a network request.
     */
    public void setCardInformation(ClientCardInfoRequestResponse cardInformation){
        mView.setCardInformation(cardInformation);
    }
}
