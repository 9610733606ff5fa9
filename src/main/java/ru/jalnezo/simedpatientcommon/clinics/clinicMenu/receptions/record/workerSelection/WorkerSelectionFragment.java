/*
 * Shows a vertical list of workers for the patient to pick during the reception-record chain.
 * initData reads the medical organization, branch, doctor and reception kind from the
 * activity-scoped ReceptionRecordViewModel and starts a WorkersHTTPLoader. Its listener fills the
 * RecyclerView through setRVData and hides the progress bar. A worker can be chosen by a row's
 * record action (clickRecord) or by the Next button, which asks the current adapter through
 * NextClickSelectionFragment. The choice is stored in the shared view model and reported to the
 * host activity, which must implement IRecordChainListener.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.WorkerReceptionSpinnerAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.BaseRecordFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.IRecordChainListener;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;

public class WorkerSelectionFragment extends BaseRecordFragment implements ItemClickWorker {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Host activity callback, set in onAttach; onRecordChainSuccess only forwards when it is
     * non-null.
     */
    private IRecordChainListener mRecordChainListener;
    private TextView mTvBack;
    private RecyclerView mRvWorkers;
    private ProgressBar pgRvBar;
    private Button nextBtn;
    /**
     * Activity-scoped view model shared with other fragments of the same activity; only its
     * predefinedDoctorId is read here, and it is handed to the row adapter.
     */
    private WorkersViewModel vm;
    /**
     * The current RecyclerView adapter seen through its selection interface. It stays null until
     * setRVData runs, so Next does nothing before the first list arrives.
     */
    private NextClickSelectionFragment nextClickSelectionFragment;

    /**
     * Record state shared across the chain's steps; it is assigned in initData, supplies the
     * request parameters and receives the chosen worker.
     */
    private ReceptionRecordViewModel mReceptionRecordVM;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_worker_selection;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreState();
    }

    private void restoreState() {
        if (mReceptionRecordVM != null) {
            if (mReceptionRecordVM.getPredefinedValues() != null) {
                int workerId = mReceptionRecordVM.getPredefinedValues().workerId;
            }
            if (mReceptionRecordVM.getSelectedWorker() != null && mReceptionRecordVM.getSelectedWorker().getValue() != null) {
                int id = mReceptionRecordVM.getSelectedWorker().getValue().id;
            }
        }
    }

    @Override
    protected void initUI(View view) {
        mTvBack = view.findViewById(R.id.tv_back);
        mRvWorkers = view.findViewById(R.id.rs_workers_selection);
        pgRvBar = view.findViewById(R.id.pg_rs_doctors);
        nextBtn = view.findViewById(R.id.btn_next);

        mTvBack.setOnClickListener(onBackClickListener);

        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRvWorkers.setLayoutManager(llm);
        // Using the activity as owner returns the same instance for every fragment in this
        // activity.
        vm = new ViewModelProvider(getActivity()).get(WorkersViewModel.class);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the list may not be loaded yet
                if (nextClickSelectionFragment == null) {
                    return;
                }
                // The adapter decides which row counts as selected; a null answer means nothing is
                // chosen, and the step does not advance.
                WorkersHTTPLoader.WORKER selectWorkerInAdapter = nextClickSelectionFragment.nextWorkerReceptionRecord();
                if (selectWorkerInAdapter != null) {
                    mReceptionRecordVM.setSelectedWorker(selectWorkerInAdapter);
                    // The fragment tag tells the chain listener which step has finished.
                    onRecordChainSuccess(getTag());
                }
            }
        });

    }

    View.OnClickListener onBackClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Falls back to the bundled profile drawable when the photo is null, empty or "-1". Otherwise
     * the text is treated as Base64, and a "prefix,payload" form has its prefix dropped before
     * decoding. Invalid Base64 makes Base64.decode throw IllegalArgumentException, and bytes that
     * are not an image make decodeByteArray return null.
     */
    public Bitmap getLogo(Context context, String photo) {
        if ((photo == null)||(photo.isEmpty())||(photo.equals("-1"))) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.profile);
            return icon;
        }
        else {
            String base64Image = photo;
            if (photo.contains(","))
            {
                // Only the second comma-separated piece is kept, so any text after a further comma
                // is dropped.
                base64Image = photo.split(",")[1];
            }

            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            return  decodedByte;
        }

    }

    @Override
    protected void initData(View view) {

        ViewModelProvider vmProv = new ViewModelProvider(getActivity());
        mReceptionRecordVM = vmProv.get(ReceptionRecordViewModel.class);

        // These getValue results are unboxed to int, so each of these LiveData values must be
        // non-null here or a NullPointerException is thrown.
        int branchId = mReceptionRecordVM.getBranchId().getValue();
        int medorgId = mReceptionRecordVM.getMedorganizationId().getValue();

        int doctorId = mReceptionRecordVM.getDoctorId().getValue();


        int RECEPTION_KIND = mReceptionRecordVM.getReceptionKind();

        // для работы с врачом
        WorkersHTTPLoader workersHTTPLoader = new WorkersHTTPLoader(view.getContext(), onWorkersLoadingListener, medorgId, branchId, doctorId, RECEPTION_KIND);
        // The request runs off the main thread; results come back on the main thread through
        // onWorkersLoadingListener.
        workersHTTPLoader.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that lacks the interface throws at once rather than failing
        // later on a step callback.
        if (context instanceof IRecordChainListener) {
            mRecordChainListener = (IRecordChainListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IRecordChainListener");
        }
    }

    /**
     * A null array is replaced with an empty one before the spinner adapter is built with this
     * fragment as its click target.
     */
    private void fillWorkerSpinner(WorkersHTTPLoader.WORKER[] workers)
    {
        if (workers == null)
            workers = new WorkersHTTPLoader.WORKER[0];

        Context context = getContext();
        if (context != null) {
            if (workers != null) {

                // Создаем адаптер
                WorkerReceptionSpinnerAdapter adapter = new WorkerReceptionSpinnerAdapter(this, getContext(),
                        R.layout.simple_custom_spinner_item, workers);

                //Определяем разметку для использования при выборе элемента
                adapter.setDropDownViewResource(R.layout.simple_custom_spinner_item);

            }
        }
    }

    @Override
    public void onRecordChainSuccess(String stepIdentifier) {
        if (mRecordChainListener != null) {
            mRecordChainListener.onRecordChainSuccess(stepIdentifier);
        }
    }

    /**
     * A null result (the loader turns any request exception into null) only shows a toast, so the
     * list and the progress bar stay as they were. Cancellation and error both install an empty
     * list and hide the bar.
     */
    OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER[]> onWorkersLoadingListener = new OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER[]>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(WorkersHTTPLoader.WORKER[] result) {
            if (result == null)
            {
                ToastMaster.Message(getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
            }
            else {
                setRVData(result);
                pgRvBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled() {
            fillWorkerSpinner(new WorkersHTTPLoader.WORKER[0]);
            setRVData(new WorkersHTTPLoader.WORKER[0]);
            pgRvBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(Exception ex) {
            fillWorkerSpinner(new WorkersHTTPLoader.WORKER[0]);
            setRVData(new WorkersHTTPLoader.WORKER[0]);
            pgRvBar.setVisibility(View.GONE);
            ToastMaster.Message(getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
        }
    };

    /**
     * When the shared WorkersViewModel is missing, 0 is passed in place of a predefined doctor id.
     */
    protected RecyclerView.Adapter getAdapter(WorkersHTTPLoader.WORKER[] workers)
    {
        WorkerSelectRVAdapter workerRVAdapter;
        if (vm != null) {
            workerRVAdapter = new WorkerSelectRVAdapter(getContext(), workers, vm.predefinedDoctorId, this, mReceptionRecordVM);
        } else {
            workerRVAdapter = new WorkerSelectRVAdapter(getContext(), workers, 0, this, mReceptionRecordVM);
        }

        return  workerRVAdapter;
    }

    public void setRVData(WorkersHTTPLoader.WORKER[] workers)
    {
        RecyclerView.Adapter adapter = getAdapter(workers);
        // This cast requires whatever getAdapter returns to implement NextClickSelectionFragment.
        // A subclass overriding getAdapter must keep that true or a ClassCastException follows.
        this.nextClickSelectionFragment = (NextClickSelectionFragment) adapter;
        mRvWorkers.setAdapter(adapter);
    }
    /**
     * Reads the first free day of the first worker's first working day. Any exception, such as a
     * null result or empty lists, is caught and ignored.
     */
    OnAsynchronousProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse> onWorkerFreeDay = new OnSimpleProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse>() {
        @Override
        public void onPostExecute(WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse result) {
            super.onPostExecute(result);
            try {
                Date date;
                date = result.WorkerWorkingDaysList.get(0).WorkingDayList.get(0).FreeDay;
                SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(Exception ex) {
            super.onError(ex);
        }
    };


    @Override
    public void clickRecord(WorkersHTTPLoader.WORKER worker) {
        // Same effect as Next with a chosen row: the worker is stored, then the chain moves to the
        // next step.
        mReceptionRecordVM.setSelectedWorker(worker);
        onRecordChainSuccess(getTag());
    }

    @Override
    public void clickInfo(WorkersHTTPLoader.WORKER worker) {
        // The worker reaches the dialog through a static field rather than arguments, so it must
        // be assigned before the dialog is created and shown.
        WorkerInfoFragment.worker = worker;

        WorkerInfoFragment workerInfoDialog = WorkerInfoFragment.newInstance();
        workerInfoDialog.show(getActivity().getSupportFragmentManager(), workerInfoDialog.getTag());

    }

}
