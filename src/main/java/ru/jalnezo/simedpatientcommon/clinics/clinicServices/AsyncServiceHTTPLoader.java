/*
 * Loads the services a doctor offers at a medical organization, for a given worker, reception kind
 * and branch, and passes them to a listener. The constructor turns a resource template into the
 * request URL. doInBackground sends a GET and wraps the returned array in a list for
 * onPostExecute. The listener is told of the pre-execute, background and post-execute stages and
 * of errors.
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
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class AsyncServiceHTTPLoader extends AsyncTask<Void, Void, List<ServiceModel>>
{
    private final int medorganizationId;
    private final int doctorId;
    private String url = "";
    private OnAsynchronousProcessingChangesListener listener;



    public AsyncServiceHTTPLoader(Context context,
                                  OnAsynchronousProcessingChangesListener listener,
                                  int medorganizationId,
                                  int doctorId,
                                  int workerId,
                                  int receptionKind,
                                  int branchId)
    {
        this.medorganizationId = medorganizationId;
        this.doctorId = doctorId;
        String url = DataPathDefault.getServerUrl(context);
        String api =  context.getResources().getString(R.string.doctor_services);
        // Substitutes five placeholders and then turns every %26 in the result into a literal &.
        // An encoded ampersand in the template therefore reaches the sent URL as a plain
        // ampersand. For example, doctorId 5, workerId 9, receptionKind 1 and branchId 2 fill
        // {DOCT_ID}, {WORK_ID}, {RECEPTION_KIND} and {BRANCH_ID} with 5, 9, 1 and 2.
        this.url = url + api.replace("{MEDORG_ID}","" + medorganizationId).replace("{DOCT_ID}","" + doctorId).replace("{RECEPTION_KIND}","" + receptionKind).replace("{WORK_ID}","" + workerId).replace("{BRANCH_ID}","" + branchId).replace("%26","&");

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
    protected List<ServiceModel>  doInBackground(Void... params) {
        if(this.listener!=null)
        {
            this.listener.doInBackground();
        }
        String guidString = UUID.randomUUID().toString();
        final ClientGUID guid = new ClientGUID();
        guid.GUID = guidString;
        HttpHelper<ClientGUID, ServiceModel[]> sModel = new HttpHelper<>();
        ResponseModel<ServiceModel[]> response = sModel.SendGet(this.url, ServiceModel[].class);
        // On an exception the listener gets the helper's LastException, and the data in the
        // response is still used below.
        if(response.exception!=null)
        {
            this.listener.onError(sModel.LastException);
        }
        List<ServiceModel> result = null;
        if(response.data!=null)
        {
             // With no data the method returns null, not an empty list, and onPostExecute passes
             // that null on.
             result= Arrays.asList(response.data);
        }
        return result;
    }
    @Override
    protected void onPostExecute(List<ServiceModel> result) {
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
     * Only defers to AsyncTask's default implementation, which calls onCancelled(), so the
     * listener is notified through the override above.
     */
    @Override
    protected void onCancelled(List<ServiceModel> ServiceModels) {
        super.onCancelled(ServiceModels);
    }
}
