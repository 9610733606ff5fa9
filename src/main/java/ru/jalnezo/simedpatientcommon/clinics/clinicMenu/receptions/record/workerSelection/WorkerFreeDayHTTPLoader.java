/*
 * Builds the URL of a worker's free-days request and fetches it off the main thread as an
 * AsyncTask. Each constructor fills the placeholders of one string-resource path template and
 * appends the result to the server URL. Execution then sends a GET through HttpHelper and maps the
 * body into the nested response classes. The listener, when set, hears doInBackground on the
 * worker thread before the request, then onPostExecute on the main thread with the parsed
 * response, or onCancelled if the task is cancelled.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class WorkerFreeDayHTTPLoader extends AsyncTask<Void, Void, WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse> {

    private final String url;
    private final OnAsynchronousProcessingChangesListener<FreeDaysAllMedicByWorkersResponse> listener;
    WorkerDataModel worker;

    /**
     * Takes the organisation and worker ids from the model and the branch from the first entry of
     * branchIDs, so that list must be non-empty or get(0) throws. Each replace swaps every
     * occurrence of a placeholder for the decimal text of its value; for example, a workerId of 12
     * turns {WORK_ID} into 12.
     */
    public WorkerFreeDayHTTPLoader(Context context, OnAsynchronousProcessingChangesListener<FreeDaysAllMedicByWorkersResponse> listener,
                                   WorkerDataModel worker, int specializationId, int RECEPTION_KIND) {
        String url = DataPathDefault.getServerUrl(context);
        String pathname = context.getResources().getString(R.string.free_days_all_medic_by_workers);
        pathname = pathname.replace("{MEDORG_ID}", "" + worker.medorgId);
        pathname = pathname.replace("{BRA_ID}", "" + worker.branchIDs.get(0));
        pathname = pathname.replace("{DOCT_ID}", "" + specializationId);
        pathname = pathname.replace("{WORK_ID}", "" + worker.workerId);
        pathname = pathname.replace("{RECEPTION_KIND}", "" + RECEPTION_KIND);
        url += pathname;
        this.url = url;
        this.listener = listener;
        this.worker = worker;
    }

    /**
     * Fills the same template as the constructor above, for callers that hold the ids directly
     * rather than a worker model.
     */
    public WorkerFreeDayHTTPLoader(Context context, OnAsynchronousProcessingChangesListener<FreeDaysAllMedicByWorkersResponse> listener,
                                   int medorgId, int branchId, int specializationId, int workerId, int RECEPTION_KIND) {
        String url = DataPathDefault.getServerUrl(context);
        String pathName = context.getResources().getString(R.string.free_days_all_medic_by_workers);
        pathName = pathName.replace("{MEDORG_ID}", "" + medorgId);
        pathName = pathName.replace("{BRA_ID}", "" + branchId);
        pathName = pathName.replace("{DOCT_ID}", "" + specializationId);
        pathName = pathName.replace("{WORK_ID}", "" + workerId);
        pathName = pathName.replace("{RECEPTION_KIND}", "" + RECEPTION_KIND);
        url += pathName;
        this.url = url;
        this.listener = listener;
        worker = worker;
    }

    @Override
    protected void onPostExecute(FreeDaysAllMedicByWorkersResponse freeDaysAllMedicByWorkersResponse) {
        super.onPostExecute(freeDaysAllMedicByWorkersResponse);
        if (this.listener != null)
            listener.onPostExecute(freeDaysAllMedicByWorkersResponse);
    }

    @Override
    protected FreeDaysAllMedicByWorkersResponse doInBackground(Void... voids) {
        if (listener != null) {
            listener.doInBackground();
        }
        HttpHelper<String, FreeDaysAllMedicByWorkersResponse> helper = new HttpHelper<>();
        ResponseModel<FreeDaysAllMedicByWorkersResponse> response = helper.SendGet(url, FreeDaysAllMedicByWorkersResponse.class);

        // A request that reports an exception yields null instead of throwing, so onPostExecute
        // listeners must accept a null response.
        return response.exception == null ? response.data : null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * The body is parsed into this shape: a list of workers, each with its free days tagged by
     * branch.
     */
    public class FreeDaysAllMedicByWorkersResponse{
        public List<WorkerWorkingDays> WorkerWorkingDaysList;
    }

    public class WorkerWorkingDays {
        public int Work_ID;
        public List<WorkingDayList> WorkingDayList;
    }

    public class WorkingDayList{
        public int Branch_ID;
        public Date FreeDay;
    }
}
