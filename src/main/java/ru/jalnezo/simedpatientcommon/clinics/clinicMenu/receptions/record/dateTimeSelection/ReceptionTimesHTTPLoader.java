/*
 * Fetches the bookable reception time cells for a date range by posting the request model to the
 * server's reception times endpoint on an AsyncTask worker thread. The response is flattened into
 * one list holding the cells of every schedule that passes the branch filter and the date range.
 * The listener sees each lifecycle step: onPreExecute before the request, doInBackground on the
 * worker thread, onPostExecute with the list on the UI thread, and onCancelled if the task is
 * cancelled.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.dateTimeSelection;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class ReceptionTimesHTTPLoader extends AsyncTask<Void, Void, List<DateTimeRecordView.DateTimeReceptionRecordCell>> {

    private final static String TAG = "ReceptionDatesHTTPLoader";

    /**
     * Serves twice: it is sent as the POST body, and its branch_id, medorg_id, date_start and
     * date_end also filter the schedules that come back.
     */
    private final ReceptionTimesRequestModel model;
    private final String url;
    private final OnAsynchronousProcessingChangesListener listener;

    public ReceptionTimesHTTPLoader(Context context, OnAsynchronousProcessingChangesListener listener, ReceptionTimesRequestModel model) {
        String host = DataPathDefault.getServerUrl(context);
        String api = context.getResources().getString(R.string.reception_times);
        // The URL is built once from the configured server address plus the endpoint path held in
        // string resources, and the context itself is not kept by the task.
        url = host + api;
        this.model = model;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null)
            listener.onPreExecute();
    }

    @Override
    protected List<DateTimeRecordView.DateTimeReceptionRecordCell> doInBackground(Void... params) {
        // AsyncTask runs this method off the UI thread, so the listener's doInBackground callback
        // also runs there and must not touch views.
        if (listener != null)
            listener.doInBackground();

        HttpHelper<ReceptionTimesRequestModel, ReceptionTimesResponseModel> sModel = new HttpHelper<>();
        ResponseModel<ReceptionTimesResponseModel> response = sModel.SendPost(url, model, ReceptionTimesResponseModel.class);

        // The list starts empty and is returned as is on an exception, missing data, success false
        // or a null worker list, so the caller gets an empty list rather than null.
        List<DateTimeRecordView.DateTimeReceptionRecordCell> cells = new ArrayList<>();

        if (response.exception == null && response.data != null) {
            if (response.data.success) {
                // The range bounds are parsed from the request strings once, before the loops, and
                // then compared with each schedule's date.
                DateTimeHelper dateStart = new DateTimeHelper();
                dateStart.Parce(model.date_start);

                DateTimeHelper dateEnd = new DateTimeHelper();
                dateEnd.Parce(model.date_end);

                if (response.data.workers != null) {
                    for (ResponseWorker worker : response.data.workers) {
                        for (ResponseSchedule schedule : worker.schedule) {
                            // A branch_id of 0 turns the filter off and keeps schedules from any
                            // branch or organization. Otherwise both ids must match; for example,
                            // a request for branch 3 and medorg 7 skips a schedule with branch 3
                            // and medorg 8.
                            if (model.branch_id != 0)
                                if (schedule.branch_id != model.branch_id || schedule.medorg_id != model.medorg_id)
                                    continue;

                            DateTimeHelper date = new DateTimeHelper();
                            date.Parce(schedule.date);
                            // Both bounds are inclusive, so a schedule dated exactly on date_start
                            // or date_end is kept.
                            if (date.CompareDate(dateStart) >= 0 && date.CompareDate(dateEnd) <= 0) {
                                // Cells from all workers end up in one list and carry no reference
                                // back to the worker or schedule they came from.
                                cells.addAll(schedule.cells);
                            }
                        }
                    }
                }
            }
        }

        return cells;
    }

    @Override
    protected void onPostExecute(List<DateTimeRecordView.DateTimeReceptionRecordCell> result) {
        super.onPostExecute(result);

        // AsyncTask calls this on the UI thread, so the listener can update views with the cells
        // here.
        if (listener != null)
            listener.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (listener != null)
            listener.onCancelled();
    }

    /**
     * AsyncTask's default onCancelled(result) calls onCancelled(), so the listener is still
     * notified through that override.
     */
    @Override
    protected void onCancelled(List<DateTimeRecordView.DateTimeReceptionRecordCell> result) {
        super.onCancelled(result);
    }


    //Классы передачи данных
    public class ReceptionTimesResponseModel {
        /**
         * When this is false, doInBackground returns an empty list, and message is not read by
         * this loader.
         */
        public boolean success;
        public String message;
        public List<ResponseWorker> workers;
    }

    public class ResponseWorker {
        public int work_id;
        public String work_name;
        public String work_patronimic;
        public String work_surname;
        public int reception_duration;
        public List<ResponseSchedule> schedule;
    }

    public class ResponseSchedule {
        public int sched_id;
        /**
         * These cells are added directly to the loader's result list.
         */
        public List<DateTimeRecordView.DateTimeReceptionRecordCell> cells;
        public String date;
        public String time_begin;
        public String time_end;
        public int medorg_id;
        public int branch_id;
        public int worker_id;
        public int doctor_id;
    }

    /**
     * Declared static so callers can build it without a loader instance, and it is serialized as
     * the POST body.
     */
    public static class ReceptionTimesRequestModel {
        public int medorg_id;
        public int branch_id;
        public int reception_kind;
        public int worker_id;
        public int doctor_id;
        public String date_start;
        public String date_end;
    }
}
