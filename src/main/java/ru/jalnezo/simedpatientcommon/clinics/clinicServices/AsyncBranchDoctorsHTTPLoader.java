/*
 * Loads the doctors of one branch of a medical organization from the server off the main thread
 * and passes them to a listener. A constructor fixes the request URL once. doInBackground sends a
 * GET for it and turns the returned array into a list, which AsyncTask then delivers to
 * onPostExecute. Each stage is also forwarded to the optional listener: onPreExecute and
 * onPostExecute run on the main thread, and doInBackground and onError run on the worker thread.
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

public class AsyncBranchDoctorsHTTPLoader extends AsyncTask<Void, Void, List<DoctorModel>>
{
    private final int medorganizationId;
    /**
     * Full request address, built in a constructor and only read afterwards by doInBackground.
     */
    private String url = "";
    private OnAsynchronousProcessingChangesListener listener;

    public AsyncBranchDoctorsHTTPLoader(Context context,
                                        OnAsynchronousProcessingChangesListener listener,
                                        int medorganizationId,
                                        int branchID)
    {
        this.medorganizationId = medorganizationId;
        String url = DataPathDefault.getServerUrl(context);
        String api =  context.getResources().getString(R.string.all_branch_doctors);
        // Fills the resource template's placeholders with decimal strings, and this overload
        // always sends reception kind 0. For example, medorganizationId 12 and branchID 3 put 12,
        // 3 and 0 in place of {MEDORG_ID}, {BRA_ID} and {RECEPTION_KIND}. A placeholder absent
        // from the template is left unchanged.
        this.url = url + api.replace("{MEDORG_ID}","" + medorganizationId).replace("{BRA_ID}","" + branchID).replace("{RECEPTION_KIND}","" + "" + 0);
        this.listener  = listener;
    }
    public AsyncBranchDoctorsHTTPLoader(Context context,
                                        OnAsynchronousProcessingChangesListener listener,
                                        int medorganizationId,
                                        int branchID, int RECEPTION_KIND)
    {
        this.medorganizationId = medorganizationId;
        String url = DataPathDefault.getServerUrl(context);
        String api =  context.getResources().getString(R.string.all_branch_doctors);
        // Same URL as the other constructor, except that the caller's reception kind replaces
        // {RECEPTION_KIND}.
        this.url = url + api.replace("{MEDORG_ID}","" + medorganizationId)
                .replace("{BRA_ID}","" + branchID)
                .replace("{RECEPTION_KIND}","" + "" + RECEPTION_KIND);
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
        // When the response carries an exception, the listener receives the helper's
        // LastException. Processing then continues with whatever data the response holds.
        if(response.exception!=null)
        {
            this.listener.onError(sModel.LastException);
        }
        List<DoctorModel> result = null;
        if(response.data!=null)
        {
             // Arrays.asList wraps the array as a fixed-size list. With no data the result stays
             // null, so onPostExecute and the listener receive null rather than an empty list.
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
     * Does not call super, so AsyncTask's default route to onCancelled() is not taken here. The
     * listener is told of a cancellation once, through this override.
     */
    @Override
    protected void onCancelled(List<DoctorModel> doctorModels) {
        if(this.listener!=null)
        {
            this.listener.onCancelled();
        }
    }
}
