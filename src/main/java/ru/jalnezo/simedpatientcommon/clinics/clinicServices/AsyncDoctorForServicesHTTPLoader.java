/*
 * Posts a request for the medical workers who can perform a set of services and hands the returned
 * array to a listener. The constructor fills a GetAllMedicForServiceRequest with the clinic,
 * branch, doctor, reception kind and service ids. doInBackground sends that request as the POST
 * body to a URL fixed from the server base and a resource path. There is no onPreExecute override,
 * so the listener hears only of the background start, the result and cancellation.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class AsyncDoctorForServicesHTTPLoader extends AsyncTask<Void, Void, WorkersHTTPLoader.WORKER[]> {
    private final OnAsynchronousProcessingChangesListener listener;
    private final String url;
    /**
     * Request body built once in the constructor. Its service list is the caller's own list
     * object, not a copy.
     */
    private final GetAllMedicForServiceRequest model;

    public AsyncDoctorForServicesHTTPLoader(Context context,
                                            OnAsynchronousProcessingChangesListener listener,
                                            int medorgId, int branchId, int doctId, int receptionKind, List<Integer> serviceId) {

        String url = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.all_medic_for_servies);
        this.url = url + api;
        this.listener = listener;
        model = new GetAllMedicForServiceRequest();
        model.medorgId = medorgId;
        model.doctId = doctId;
        model.branchId = branchId;
        model.receptionKind = receptionKind;
        model.services = serviceId;
    }

    @Override
    protected WorkersHTTPLoader.WORKER[] doInBackground(Void... voids) {
        if (this.listener != null) {
            this.listener.doInBackground();
        }
        HttpHelper<GetAllMedicForServiceRequest, WorkersHTTPLoader.WORKER[]> sModel = new HttpHelper<>();
        ResponseModel<WorkersHTTPLoader.WORKER[]> response = sModel.SendPost(this.url, this.model, WorkersHTTPLoader.WORKER[].class);
        // A failure yields null with no onError call. The listener therefore sees a failed request
        // and a response without data the same way, as null in onPostExecute.
        if (response.exception == null) {
            return response.data;
        }
        return null;
    }

    @Override
    protected void onPostExecute(WorkersHTTPLoader.WORKER[] WORKERS) {
        super.onPostExecute(WORKERS);
        if (this.listener != null) {
            this.listener.onPostExecute(WORKERS);
        }
    }

    /**
     * There is no result-taking onCancelled override here, so AsyncTask's default implementation
     * routes a cancellation to this method and the listener is notified once.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.listener != null) {
            this.listener.onCancelled();
        }

    }
}
