/*
 * Posts the SMS code the user typed, together with the phone and organisation id, to the server's
 * code-confirmation endpoint on an AsyncTask, and hands the outcome to an optional listener. The
 * request URL is built once in the constructor from the configured server address plus a string
 * resource path. The request body is assembled in doInBackground. Each AsyncTask stage forwards to
 * the matching listener method, so setListener has to be called before execute for the listener to
 * see any of them. The listener receives a result object only for an HTTP 200 reply, and null
 * otherwise.
 */
package ru.jalnezo.simedpatientcommon.confirmationPhone;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.CodeConfirmationModel;
import ru.jalnezo.simedpatientcommon.core.entities.PatientIdentificationModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class AsyncCodeSender extends AsyncTask<Void, Void, PatientIdentificationModel.ConfirmationCodeResult>  {
    private PatientIdentificationModel.ConfirmationCodeResult confirmationCodeResult;
    private String guid;
    private OnAsynchronousProcessingChangesListener mListener;
    private final String phone;
    private final String code;
    private String url;
    private final Context mContext;
    private final int medorgId;

    public AsyncCodeSender(Context context, String phone, String code, int medorgId) {
        String domen = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.send_code_to_confirmation);

        url = domen + api;

        this.phone = phone;
        this.code = code;
        this.medorgId = medorgId;
        this.mContext = context;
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
    protected PatientIdentificationModel.ConfirmationCodeResult doInBackground(Void... params) {
        if (mListener != null) {
            mListener.doInBackground();
        }
        CodeConfirmationModel identification = new CodeConfirmationModel();
        identification.phone = phone;
        identification.code = code;
        identification.medorgId = medorgId;
        identification.medorgDomain = mContext.getString(R.string.phone_prefix_for_token);

        HttpHelper<CodeConfirmationModel, PatientIdentificationModel.ConfirmationCodeResult> sender = new HttpHelper<>();
        // A transport failure arrives in sModel.exception rather than being thrown. It is reported
        // through onError, and the method then falls through to return null.
        ResponseModel<PatientIdentificationModel.ConfirmationCodeResult> sModel = sender.SendPost(url, identification, PatientIdentificationModel.ConfirmationCodeResult.class);
        if (sModel.exception != null){
            if (mListener != null){
                mListener.onError(sModel.exception);
            }
        }
        else {
            // Only status 200 marks the reply as a successful confirmation by setting result to
            // true. Any other status, for example 400, returns null, which the listener then
            // receives in onPostExecute.
            if (sModel.statusCode == 200) {
                sModel.data.result = true;
                return sModel.data;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(PatientIdentificationModel.ConfirmationCodeResult result){
        super.onPostExecute(result);
        if (mListener != null){
            mListener.onPostExecute(result);
        }
    }
}
