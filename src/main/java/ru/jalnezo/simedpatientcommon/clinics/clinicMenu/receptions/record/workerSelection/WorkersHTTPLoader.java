/*
 * Fetches the workers for one medical organization, branch, doctor and reception kind with a
 * background HTTP GET. The constructor builds the URL by filling placeholders in the
 * doctor_workers string resource and appending the result to the server URL. doInBackground sends
 * it through HttpHelper, deserializing into a WORKER array, and returns null when the response
 * carries an exception. Pre-execute, background start, post-execute and cancellation are passed to
 * an optional listener. WORKER is the plain record that the selection list displays.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class WorkersHTTPLoader extends AsyncTask<Void, Void, WorkersHTTPLoader.WORKER[]> {
    private final static String TAG = "DoctorBranchesHTTPLoader";
    private final String url;
    private OnAsynchronousProcessingChangesListener<WORKER[]> listener;


    /**
     * Every occurrence of each placeholder is replaced; for example, medorgId 12 turns
     * "{MEDORG_ID}" into "12". A placeholder missing from the template simply has no effect.
     */
    public WorkersHTTPLoader(Context context, OnAsynchronousProcessingChangesListener<WORKER[]> listener, int medorgId, int branchId, int doctorId, int RECEPTION_KIND) {
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.doctor_workers);
        api = api.replace("{MEDORG_ID}", "" + medorgId);
        api = api.replace("{DOCT_ID}", "" + doctorId);
        api = api.replace("{BRA_ID}", "" + branchId);
        api = api.replace("{RECEPTION_KIND}", "" + RECEPTION_KIND);
        url = host + api;

        this.listener = listener;

    }


    /**
     * Leaves the listener null and the URL empty, so no callbacks are forwarded.
     */
    public WorkersHTTPLoader()
    {
        url = "";
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onPreExecute();
    }

    @Override
    protected WORKER[] doInBackground(Void... params) {
        // Unlike the other callbacks, this notification runs on the background thread, not the
        // main thread.
        if (listener != null)
            listener.doInBackground();

        HttpHelper<String, WORKER[]> sModel = new HttpHelper<String, WORKER[]>();
        ResponseModel<WORKER[]> response = sModel.SendGet(url,WORKER[].class);

        // Transport or parsing errors are not passed on as exceptions; the listener only sees a
        // null result in onPostExecute.
        if (response.exception == null)
            return response.data;
        return null;
    }

    @Override
    protected void onPostExecute(WORKER[] result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onCancelled();
    }

    @Override
    protected void onCancelled(WORKER[] result) {
        // AsyncTask's default implementation calls onCancelled(), so the listener still hears
        // about cancellation once through that override.
        super.onCancelled(result);
    }

    public class WorkingDayList {
        public String dateTime;

    }


    /**
     * Instances built by HttpHelper from WORKER[].class; freeDay is not set by this constructor
     * and stays null unless filled elsewhere.
     */
    public static class WORKER {
        public int id;
        public String name;
        public String photo;
        public String desc;
        public String specialization;
        public String qualification;
        public String services;
        public boolean onlyPrepaid;
        public String workWith;
        public boolean workWithAdult;
        public boolean workWithPediatrician;
        public String workWithPediatricianFrom;
        public String workWithPediatricianTo;
        public ArrayList<Integer> DOCT_IDs;

        public Date freeDay;

        public WORKER(int workerId, String workerName, String workerPhoto, String workerDesc, String workerSpecialization, String workerQualification, String workerServices, boolean workerOnlyPrepaid, String workerWorkWith, boolean workerWorkWithAdult, boolean workerWorkWithPediatrician, String workerWorkWithPediatricianFrom, String workerWorkWithPediatricianTo, ArrayList<Integer> workerDoctIds)
        {
            this.id = workerId;
            this.name = workerName;
            this.photo = workerPhoto;
            this.desc = workerDesc;
            this.specialization = workerSpecialization;
            this.qualification = workerQualification;
            this.services = workerServices;
            this.onlyPrepaid = workerOnlyPrepaid;
            this.workWith = workerWorkWith;
            this.workWithAdult = workerWorkWithAdult;
            this.workWithPediatrician = workerWorkWithPediatrician;
            this.workWithPediatricianFrom = workerWorkWithPediatricianFrom;
            this.workWithPediatricianTo = workerWorkWithPediatricianTo;
            // The list is stored as the same reference the caller passed, not a copy.
            this.DOCT_IDs = workerDoctIds;


        }

    }



}
