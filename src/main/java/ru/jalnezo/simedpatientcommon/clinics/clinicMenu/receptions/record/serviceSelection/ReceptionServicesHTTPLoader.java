/*
 * Loads a list of services from the server as one background GET and hands the resulting array to
 * an optional listener. Each constructor builds the request URL once, from the server host plus a
 * string-resource template whose placeholders are filled with the given ids. The AsyncTask
 * lifecycle then forwards each stage to the listener, with onPreExecute, onPostExecute and
 * onCancelled on the UI thread and doInBackground on the worker thread. A failed request reaches
 * onPostExecute as null, so the listener must handle null as the failure signal. The URL is final
 * and never rebuilt, so a new loader is needed for different ids.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class ReceptionServicesHTTPLoader extends AsyncTask<Void, Void, ServiceModel[]> {

    private static final String TAG = "ReceptionServicesHTTPLoader";

    /**
     * Raw listener type, so any listener can receive the ServiceModel[] result; it may be null,
     * and every callback checks for that.
     */
    private OnAsynchronousProcessingChangesListener listener;
    /**
     * Fixed at construction; doInBackground reads it from the worker thread, so it stays final.
     */
    private final String url;

    /**
     * Services of one doctor for a given worker, reception kind and branch; a placeholder that is
     * absent from the template leaves the string unchanged, so unused ids are simply ignored.
     */
    public ReceptionServicesHTTPLoader(Context context, OnAsynchronousProcessingChangesListener listener, int medorgId, int doctId, int workerId, int receptionKind, int branchId) {
        String host = DataPathDefault.getServerUrl(context);
        String methodServices = context.getResources().getString(R.string.doctor_services);
        methodServices = methodServices.replace("{MEDORG_ID}", "" + medorgId);
        methodServices = methodServices.replace("{DOCT_ID}", "" + doctId);
        // The template stores encoded ampersands as %26; turning them back into & makes them
        // separate query parameters rather than one literal value.
        methodServices = methodServices.replace("{RECEPTION_KIND}", "" + receptionKind)
                .replace("{WORK_ID}", "" + workerId)
                .replace("{BRANCH_ID}", "" + branchId)
                .replace("%26", "&")
        ;
        url = host + methodServices;
        this.listener = listener;
    }

    /**
     * Services for a whole clinic: only the clinic id is substituted into a different template.
     */
    public ReceptionServicesHTTPLoader(Context context, OnAsynchronousProcessingChangesListener listener, int medorgId) {
        String host = DataPathDefault.getServerUrl(context);
        String methodServices = context.getResources().getString(R.string.doctor_services_for_clinic);
        methodServices = methodServices.replace("{MEDORG_ID}", "" + medorgId);
        url = host + methodServices;
        this.listener = listener;
    }

    /**
     * Same URL as the first constructor, but without a listener parameter.
     */
    public ReceptionServicesHTTPLoader(Context context, int medorgId, int doctId, int workerId, int receptionKind, int branchId) {
        String host = DataPathDefault.getServerUrl(context);
        String methodServices = context.getResources().getString(R.string.doctor_services);
        methodServices = methodServices.replace("{MEDORG_ID}", "" + medorgId);
        methodServices = methodServices.replace("{DOCT_ID}", "" + doctId);
        methodServices = methodServices.replace("{RECEPTION_KIND}", "" + receptionKind)
                .replace("{WORK_ID}", "" + workerId)
                .replace("{BRANCH_ID}", "" + branchId)
                .replace("%26", "&")
        ;
        url = host + methodServices;
        // No parameter is named listener here, so the field is assigned to itself and stays null;
        // every callback then skips notification, and the result is available only through get()
        // or subclass overrides.
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onPreExecute();
    }

    @Override
    protected ServiceModel[] doInBackground(Void... params) {
        // Runs on the background thread, so the listener must not touch views in this callback.
        if (listener != null)
            listener.doInBackground();

        List<ServiceModel> services = new ArrayList<>();
        HttpHelper<String, ServiceModel[]> sModel = new HttpHelper<>();
        // Deserialises the JSON body straight into a ServiceModel array; any failure is carried in
        // response.exception rather than thrown.
        ResponseModel<ServiceModel[]> response = sModel.SendGet(url, ServiceModel[].class);
        // Only a clean response yields data; on any exception the task returns null, and the
        // listener is not told why the request failed.
        if (response.exception == null)
            return response.data;
        return null;
    }

    @Override
    protected void onPostExecute(ServiceModel[] servicesModels) {
        super.onPostExecute(servicesModels);
        if (listener != null)
            listener.onPostExecute(servicesModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onCancelled();
    }

    /**
     * AsyncTask's default onCancelled(Result) calls onCancelled(), so the listener is still
     * notified exactly once, through the no-argument override above.
     */
    @Override
    protected void onCancelled(ServiceModel[] servicesModels) {
        super.onCancelled(servicesModels);
    }
}
