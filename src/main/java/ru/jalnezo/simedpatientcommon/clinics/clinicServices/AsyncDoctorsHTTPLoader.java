/*
 * Fetches the doctor list of a medical organization from the server in the background and passes
 * it to a listener. A constructor builds the URL from the server base address and a
 * string-resource template. doInBackground sends a GET and converts the returned array into a list
 * that AsyncTask delivers to onPostExecute. Every lifecycle stage is forwarded to the optional
 * listener, with doInBackground and onError called on the worker thread.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.ClientGUID;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class AsyncDoctorsHTTPLoader extends AsyncTask<Void, Void, List<DoctorModel>>
{
    private final int medorganizationId;
    /**
     * Request address, set once in a constructor and read only by doInBackground.
     */
    private String url = "";
    private OnAsynchronousProcessingChangesListener listener;

    public AsyncDoctorsHTTPLoader(Context context, OnAsynchronousProcessingChangesListener listener, int medorganizationId)
    {
        this.medorganizationId = medorganizationId;
        String url = DataPathDefault.getServerUrl(context);
        String api =  context.getResources().getString(R.string.all_medorg_doctors);
        // This overload always sends reception kind 0. For example, medorganizationId 7 turns
        // {MEDORG_ID} into 7 and {RECEPTION_KIND} into 0.
        this.url = url + api.replace("{MEDORG_ID}","" + medorganizationId).replace("{RECEPTION_KIND}","" + "" + 0);
        this.listener  = listener;
    }
    public AsyncDoctorsHTTPLoader(Context context, OnAsynchronousProcessingChangesListener listener, int medorganizationId, int RECEPTION_KIND)
    {
        this.medorganizationId = medorganizationId;
        String url = DataPathDefault.getServerUrl(context);
        String api =  context.getResources().getString(R.string.all_medorg_doctors);
        // Same URL, with the caller's reception kind in place of {RECEPTION_KIND}.
        this.url = url + api.replace("{MEDORG_ID}","" + medorganizationId).replace("{RECEPTION_KIND}","" + "" + RECEPTION_KIND);
        this.listener  = listener;
    }
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(this.listener!=null)
        {
            this.listener.onPreExecute();
        }
    }

    @Override
    protected List<DoctorModel>  doInBackground(Void... params) {
        if(this.listener!=null)
        {
            this.listener.doInBackground();
        }
        String guidString = UUID.randomUUID().toString();
        final ClientGUID guid = new ClientGUID();
        guid.GUID = guidString;
        HttpHelper<ClientGUID, DoctorModel[]> sModel = new HttpHelper<>();
        ResponseModel<DoctorModel[]> response = sModel.SendGet(this.url, DoctorModel[].class);
        // An exception in the response is reported to the listener through the helper's
        // LastException. The method still goes on to use any data that came back.
        if(response.exception!=null)
        {
            this.listener.onError(sModel.LastException);
        }
        List<DoctorModel> result = null;
        if(response.data!=null)
        {
             // The fixed-size list is backed by the response array. Without data the method
             // returns null, and the listener gets null in onPostExecute.
             result= Arrays.asList(response.data);
        }
        return result;
    }
    @Override
    protected void onPostExecute(List<DoctorModel> result) {
        super.onPostExecute(result);
        if(this.listener!=null)
        {
            this.listener.onPostExecute(result);
        }
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(this.listener!=null)
        {
            this.listener.onCancelled();
        }
    }

    /**
     * Skips super, so the no-argument onCancelled is not also reached through AsyncTask's default.
     * The listener receives a single cancellation call.
     */
    @Override
    protected void onCancelled(List<DoctorModel> doctorModels) {
        if(this.listener!=null)
        {
            this.listener.onCancelled();
        }
    }
}
