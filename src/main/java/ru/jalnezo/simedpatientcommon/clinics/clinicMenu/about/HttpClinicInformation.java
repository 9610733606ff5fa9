/*
 * Fetches web information for one clinic branch on a background thread and passes each AsyncTask
 * stage on to an OnAsynchronousProcessingChangesListener. The target URL is fixed in the
 * constructor. doInBackground posts the clinic and branch ids and returns the response data, which
 * onPostExecute hands to the listener on the main thread.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.about;

import android.content.Context;
import android.os.AsyncTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicWEBInformationModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class HttpClinicInformation extends AsyncTask<Void, Void, ClinicWEBInformationModel> {
    private final int clinicId, branchId;
    private String url = "";
    private OnAsynchronousProcessingChangesListener listener;

    public HttpClinicInformation(Context mContext, OnAsynchronousProcessingChangesListener l, int clinic, int branch) {
        String loginUrl = DataPathDefault.getServerUrl(mContext);
        String loginAPI = mContext.getResources().getString(R.string.clinic_web_information);
        // The endpoint is the server base URL plus a path taken from string resources.
        url = loginUrl + loginAPI;

        listener = l;
        clinicId = clinic;
        branchId = branch;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A null listener leaves these stages silent.
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected ClinicWEBInformationModel doInBackground(Void... params) {
        if (listener != null) {
            listener.doInBackground();
        }

        // The request body carries only the two ids.
        ClinicWEBInformationModel data = new ClinicWEBInformationModel();
        data.branch_id = branchId;
        data.clinic_id = clinicId;

        HttpHelper<ClinicWEBInformationModel, ClinicWEBInformationModel> http = new HttpHelper<>();
        ResponseModel<ClinicWEBInformationModel> r = http.SendPost(url, data, ClinicWEBInformationModel.class);
        // Errors captured by HttpHelper are reported to the listener from this background thread.
        if (http.LastException != null) {
            listener.onError(http.LastException);
        }
        return r.data;
    }

    @Override
    protected void onPostExecute(ClinicWEBInformationModel data) {
        super.onPostExecute(data);

        if (listener != null) {
            listener.onPostExecute(data);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    protected void onCancelled(ClinicWEBInformationModel clinicWEBInformationModel) {
        // AsyncTask's default implementation calls onCancelled() from here, so the listener still
        // gets its cancel callback.
        super.onCancelled(clinicWEBInformationModel);
    }
}
