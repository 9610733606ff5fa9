/*
 * An AsyncTask that sends a GET to a given URL and reads the body as an array of entries, each
 * with a FreeDay string. It returns each value reformatted to a short date through DateTimeHelper.
 * The listener hears pre-execute and background start, gets the list after execution, and is told
 * about cancellation. If the request has an exception or no data, the list is empty, never null.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.dateTimeSelection;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * The result type is a list of short date strings, one per response entry, in response order.
 */
public class ReceptionDatesHTTPLoader extends AsyncTask<Void, Void, List<String>> {
    private final static String TAG = "ReceptionDatesHTTPLoader";
    private OnAsynchronousProcessingChangesListener listener;
    private final String url;


    protected void onPreExecute() {
        super.onPreExecute();

        if(listener != null) {
            listener.onPreExecute();
        }
    }

    public ReceptionDatesHTTPLoader(Context context, OnAsynchronousProcessingChangesListener listener, String url) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {

        // Runs on the worker thread, so the listener's doInBackground must not touch views.
        if(listener != null) listener.doInBackground();

        List<String> resultModel = new ArrayList<>();

        HttpHelper<String, WorkingDayList[]> sModel = new HttpHelper<>();

        ResponseModel<WorkingDayList[]> response = sModel.SendGet(url,WorkingDayList[].class );
        // An exception or null data skips parsing and returns the empty list.
        if(response.exception == null) {
            if(response.data != null) {
                for (int i = 0; i < response.data.length; i++) {
                    // A fresh helper is created per entry, so no parsed state carries over between
                    // days.
                    DateTimeHelper dth = new DateTimeHelper();
                    dth.Parce(response.data[i].FreeDay);
                    resultModel.add(dth.getShortFormattedDate());
                }
            }
        }
        return resultModel;
    }

    protected void onPostExecute(List<String> result) {
        super.onPostExecute(result);
        if(listener != null) listener.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener != null) listener.onCancelled();
    }

    /**
     * AsyncTask's default onCancelled(result) calls onCancelled(), so the listener is still
     * notified once.
     */
    @Override
    protected void onCancelled(List<String> result) {
        super.onCancelled(result);
    }

    /**
     * Target type for the JSON array. FreeDay holds the raw day string that DateTimeHelper parses.
     */
    public class WorkingDayList {
        public String FreeDay;
    }
}
