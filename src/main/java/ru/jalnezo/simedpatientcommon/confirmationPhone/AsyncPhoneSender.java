/*
 * Sends a phone number to the server's phone-confirmation endpoint on an AsyncTask so the server
 * can issue an SMS code, and passes the server's reply to an optional listener. The constructor
 * builds the URL from the server address and a string resource, and computes a guid from the phone
 * and a resource key. doInBackground posts these values with the organisation id. The reply is
 * kept in a field during the background step and delivered from onPostExecute. The listener
 * therefore gets it on the UI thread, or gets null when there was no reply body.
 */
package ru.jalnezo.simedpatientcommon.confirmationPhone;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.Decode;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.PatientIdentificationModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class AsyncPhoneSender extends AsyncTask<Void, Void, Void> {
    private PatientIdentificationModel.ConfirmationCode confirmationCode;
    private final String guid;
    private OnAsynchronousProcessingChangesListener mListener;
    private String url = "";
    private final String phone;
    private final int medorgId;

    public AsyncPhoneSender(Context context, String phone, int medorgId) {
        String domen = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.send_phone_to_confirmation);

        url = domen + api;

        this.phone = phone;
        this.medorgId = medorgId;

        String key = context.getString(R.string.keyForPhoneConfirmation);
        // The guid is computed once here by passing the phone concatenated with the
        // keyForPhoneConfirmation resource to Decode.MD5. It is then sent in the request body.
        this.guid = Decode.MD5(phone + key);
    }

    public void setListener(OnAsynchronousProcessingChangesListener listener){
        mListener = listener;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        if (mListener != null){
            mListener.onPreExecute();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mListener != null) {
            mListener.doInBackground();
        }
        PatientIdentificationModel identification = new PatientIdentificationModel();
        identification.Phone = phone;
        identification.medorgId = medorgId;
        identification.guid = guid;

        HttpHelper<PatientIdentificationModel, PatientIdentificationModel.ConfirmationCode> sender = new HttpHelper<>();
        ResponseModel<PatientIdentificationModel.ConfirmationCode> sModel = sender.SendPost(url, identification, PatientIdentificationModel.ConfirmationCode.class);
        // With a listener set, a transport error is reported and the task stops here, leaving
        // confirmationCode null. Without a listener, execution goes on to the data check.
        if (sModel.exception != null){
            if (mListener != null){
                mListener.onError(sModel.exception);
                return null;
            }
        }
        if (sModel.data != null) {
            confirmationCode = sModel.data;
            // The HTTP status is copied onto the reply object because the listener only receives
            // that object. The presenter treats an httpCode of 0 as a connection failure.
            confirmationCode.httpCode = sModel.statusCode;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        super.onPostExecute(result);
        if (mListener != null){
            // Delivers the stored reply rather than the Void result parameter, which is always
            // null here.
            mListener.onPostExecute(confirmationCode);
        }
    }
}
