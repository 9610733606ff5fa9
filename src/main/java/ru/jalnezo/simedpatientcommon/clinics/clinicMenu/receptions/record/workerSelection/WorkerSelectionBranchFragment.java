/*
 * Runs one step of a reception-record chain: the user picks a branch and then a worker, and the
 * result is stored in a ViewModel shared with the activity. initData reads the predefined clinic
 * and doctor ids from ReceptionRecordViewModel and starts the branch loader, which fills a
 * spinner. Each spinner choice writes a branch id into that ViewModel, and an observer on it
 * starts a worker loader whose result fills the RecyclerView. A row click or the Next button
 * stores the chosen worker and reports success to the host activity through IRecordChainListener,
 * which onAttach requires. initData reads vm, which only initUI assigns, so initUI must run first.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.BranchesSpinnerAdapter;
import ru.jalnezo.simedpatientcommon.adapters.WorkerReceptionSpinnerAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.BaseRecordFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.IRecordChainListener;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.AllBranches;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.BranchReceptionRecordModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorBranchesHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.AsyncDoctorForServicesHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.ClinicDoctorsViewModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

/**
 * Passes itself to each WorkerSelectRVAdapter as its ItemClickWorker, so rows call back into
 * clickRecord and clickInfo here.
 */
public class WorkerSelectionBranchFragment extends BaseRecordFragment implements ItemClickWorker {
    private static final String TAG = "DoctorSelectionBranchF";
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_BRANCH_ID = "branch_id";

    private TextView mTvBack;
    private RecyclerView mRvWorkers;
    private Spinner mSpBranches;
    private ProgressBar pgRvBar;
    /**
     * Copied from the predefined values in initData and passed to both the branch loader and the
     * worker loaders.
     */
    private int doctorId;
    private int medorgId;
    /**
     * Activity-scoped, so other fragments of the same activity get the same instance; its
     * predefinedDoctorId goes to every row adapter built by getAdapter.
     */
    private WorkersViewModel vm;
    private ProgressBar mPbBranches;
    private ReceptionRecordViewModel mReceptionRecordVM;

    /**
     * Set from the arguments in onCreate, then overwritten in initData with the predefined branch
     * id.
     */
    private int mBranchId;

    /**
     * Filled in initData only when vm has both a selected worker and a loaded worker list;
     * branchInWorker is called only when this is non-null.
     */
    private List<WorkerDataModel> workers;
    private Button nextBtn;
    /**
     * The current row adapter, assigned in setRVData; it stays null until the first worker load
     * succeeds, so Next does nothing before then.
     */
    private NextClickSelectionFragment nextClickSelectionFragment;

    public static WorkerSelectionBranchFragment newInstance(int branchId) {
        Bundle args = new Bundle();
        args.putInt(ARG_BRANCH_ID, branchId);
        WorkerSelectionBranchFragment fragment = new WorkerSelectionBranchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private IRecordChainListener mRecordChainListener;

    /**
     * Array behind the branch spinner; onItemSelected indexes it by spinner position, so it must
     * match the adapter's items, including the prepended "any" entry at index 0.
     */
    private BranchReceptionRecordModel[] mBranches;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBranchId = getArguments().getInt(ARG_BRANCH_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_worker_selection_branch;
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
            if (mReceptionRecordVM.getSelectedWorker() != null) {
                if (mReceptionRecordVM.getSelectedWorker().getValue() != null) {
                    int id = mReceptionRecordVM.getSelectedWorker().getValue().id;
                }
            }
        }
    }

    View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    protected void initUI(View view) {
        mTvBack = view.findViewById(R.id.tv_back);
        mRvWorkers = view.findViewById(R.id.rs_workers_selection);
        mSpBranches = view.findViewById(R.id.sp_branches);
        pgRvBar = view.findViewById(R.id.pg_rs_doctors);
        mPbBranches = view.findViewById(R.id.pb_branches);
        nextBtn = view.findViewById(R.id.btn_next);

        mTvBack.setOnClickListener(onBackClickListener);
        // Scoped to the activity, so it outlives this fragment's views.
        vm = new ViewModelProvider(getActivity()).get(WorkersViewModel.class);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRvWorkers.setLayoutManager(llm);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkerSelectionBranchFragment.this.nextClickSelectionFragment == null)
                    return;
                // The adapter reports the worker currently chosen in its rows; null means nothing
                // is chosen yet, and the chain does not advance.
                WorkersHTTPLoader.WORKER selectWorkerInAdapter = WorkerSelectionBranchFragment.this.nextClickSelectionFragment.nextWorkerReceptionRecord();
                if (selectWorkerInAdapter != null) {
                    mReceptionRecordVM.setSelectedWorker(selectWorkerInAdapter);
                    onRecordChainSuccess(getTag());
                }
            }
        });

        mSpBranches.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // mReceptionRecordVM is only assigned in initData, so selections made before then
                // are ignored.
                if (mReceptionRecordVM != null) {
                    BranchReceptionRecordModel branch = mBranches[i];
                    // Posting the id fires the observer registered in initData, which reloads
                    // workers for that branch; picking the prepended "any" entry posts 0.
                    mReceptionRecordVM.setBranchId(branch.id);
                    mReceptionRecordVM.setSelectedBranch(branch);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if (mReceptionRecordVM != null) {
                    // -1 marks that no branch is selected; the observer still forwards it to
                    // loadWorker.
                    mReceptionRecordVM.setBranchId(-1);
                    mReceptionRecordVM.setSelectedBranch(null);
                }
            }
        });
    }

    /**
     * Accepts either raw Base64 or a data-URI style string and keeps only the part after the first
     * comma, so "header,AAAA" decodes "AAAA". A null, empty or "-1" photo falls back to the
     * bundled profile drawable.
     */
    public Bitmap getLogo(Context context, String photo) {
        Bitmap icon;

        if (photo != null && !photo.isEmpty() && !photo.equals("-1")) {
            String base64Image;
            if (photo.contains(",")) {
                base64Image = photo.split(",")[1];
            } else {
                base64Image = photo;
            }

            // Base64.decode throws IllegalArgumentException on malformed input, and
            // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return decodedByte;
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.profile);
            return icon;
        }
    }

    /**
     * Shared by both worker loaders started in loadWorker, so either result lands in the same
     * RecyclerView.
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
            // On a null result a toast is shown and the progress bar stays visible; on success the
            // rows are bound and the bar is hidden.
            if (result == null)
                ToastMaster.Message(getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
            else {
                setRVData(result);
                pgRvBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled() {
            // Cancel and error both pass an empty array to fillWorkerSpinner instead of touching
            // the RecyclerView.
            fillWorkerSpinner(new WorkersHTTPLoader.WORKER[0]);
        }

        @Override
        public void onError(Exception ex) {
            fillWorkerSpinner(new WorkersHTTPLoader.WORKER[0]);
        }
    };

    private void startDoctorBranchesLoader(Context context, int medorgId, int doctorId) {
        // Fixed at 1 for the branch request, unlike the worker request, which uses the predefined
        // reception kind.
        int receptionKind = 1;
        // A medorgId of 0 or a negative doctorId starts no loader, so the branch spinner stays
        // empty and its progress bar is never shown.
        if (medorgId > 0 && doctorId >= 0 && receptionKind >= 0) {
            DoctorBranchesHTTPLoader loader = new DoctorBranchesHTTPLoader(context, onBranchesLoadingListener, medorgId, doctorId, receptionKind);
            loader.execute();
        }
    }

    OnAsynchronousProcessingChangesListener<BranchReceptionRecordModel[]> onBranchesLoadingListener = new OnAsynchronousProcessingChangesListener<BranchReceptionRecordModel[]>() {

        @Override
        public void onPreExecute() {
            // Shows the progress bar in place of the spinner while branches load; onPostExecute
            // swaps them back.
            mPbBranches.setVisibility(View.VISIBLE);
            mSpBranches.setVisibility(View.INVISIBLE);
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(BranchReceptionRecordModel[] result) {
            // An empty list still goes to fillBranchesSpinner after the toast, so the spinner ends
            // up empty rather than stale.
            if (result.length == 0) {
                ToastMaster.Message(getContext(), "Не получен список филиалов. Проверьте подключение к интернету");
            }
            fillBranchesSpinner(result);
            // Stores the full server list in the static field; any filtering by worker happens
            // later, on a new array, inside fillBranchesSpinner.
            AllBranches.branches = result;
            mPbBranches.setVisibility(View.INVISIBLE);
            mSpBranches.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelled() {
            // Cancel and error both reset the spinner to an empty list; only an error also shows
            // the toast.
            mBranches = new BranchReceptionRecordModel[0];
            fillBranchesSpinner(mBranches);
        }

        @Override
        public void onError(Exception ex) {
            mBranches = new BranchReceptionRecordModel[0];
            fillBranchesSpinner(mBranches);

            ToastMaster.Message(getContext(), "Не получен список филиалов. Проверьте подключение к интернету");
        }
    };

    @Override
    protected void initData(View view) {
        mReceptionRecordVM = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
        ClinicDoctorsViewModel clinicDoctorsViewModel =
                new ViewModelProvider(getActivity()).get(ClinicDoctorsViewModel.class);

        // Copies the doctor chosen in the clinic-doctors screen into the record ViewModel.
        mReceptionRecordVM.setSelectedDoctor(clinicDoctorsViewModel.SelectedDoctor);

        if (vm.getSelectedWorker() != null) {

        }
        if (vm.getWorkers().getValue() != null) {

        }
        if (vm.getSelectedWorker() != null) {
            if (vm.getWorkers().getValue() != null) {
                workers = vm.getWorkers().getValue();

            }
        }
        // getPredefinedValues is dereferenced without a null check, so the record flow must have
        // set it before this fragment starts.
        mBranchId = mReceptionRecordVM.getPredefinedValues().branchId;
        medorgId = mReceptionRecordVM.getPredefinedValues().medorgId;
        doctorId = mReceptionRecordVM.getPredefinedValues().doctorId;
        mReceptionRecordVM.setMedorganizationId(medorgId);
        mReceptionRecordVM.setDoctorId(doctorId);
        // Captured by the branch-id observer below, so every worker reload uses this kind.
        int receptionKind = mReceptionRecordVM.getPredefinedValues().reception_kind;
        setReceptionKind(receptionKind);

        startDoctorBranchesLoader(getContext(), medorgId, doctorId);
        // LiveData hands an already-set value to a new active observer, so a branch id posted
        // earlier also triggers a worker load.
        mReceptionRecordVM.getBranchId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer branchId) {
                loadWorker(view, branchId,receptionKind);
            }
        });


    }

    private void setReceptionKind(int receptionKind) {
        // Only kind 2 sets the remote flag; every other value clears it.
        if (receptionKind == 2) {
            mReceptionRecordVM.setRemoteFlag(true);
        } else {
            mReceptionRecordVM.setRemoteFlag(false);
        }
    }

    private void loadWorker(View view, int branchId, int receptionKind) {
        // With predefined services, only the first id is sent, e.g. services [7, 9] becomes the
        // list [7] for the services-aware loader; otherwise the plain worker loader is used.
        if (mReceptionRecordVM.getPredefinedValues().services != null &&
                mReceptionRecordVM.getPredefinedValues().services.size() != 0) {
            int servicesId = mReceptionRecordVM.getPredefinedValues().services.get(0);
            List<Integer> service = new ArrayList<>();
            service.add(servicesId);
            AsyncDoctorForServicesHTTPLoader loader = new AsyncDoctorForServicesHTTPLoader(view.getContext(), onWorkersLoadingListener,
                    medorgId, branchId, doctorId, receptionKind, service);
            loader.execute();
        } else {
            WorkersHTTPLoader loader = new WorkersHTTPLoader(view.getContext(), onWorkersLoadingListener,
                    medorgId, branchId, doctorId, receptionKind);
            loader.execute();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast at attach time, so later calls to mRecordChainListener never need a type
        // check.
        if (!(context instanceof IRecordChainListener)) {
            throw new RuntimeException(context.toString() + " must implement IRecordChainListener");
        }

        mRecordChainListener = (IRecordChainListener) context;

    }

    private void fillWorkerSpinner(WorkersHTTPLoader.WORKER[] workers) {
        // A null array is replaced with an empty one, and nothing is built when the fragment has
        // no context.
        if (workers == null)
            workers = new WorkersHTTPLoader.WORKER[0];

        Context context = getContext();
        if (context == null)
            return;

        if (workers == null)
            return;

        WorkerReceptionSpinnerAdapter adapter = new WorkerReceptionSpinnerAdapter(this, getContext(),
                R.layout.simple_custom_spinner_item, workers);
        adapter.setDropDownViewResource(R.layout.simple_custom_spinner_item);
    }

    @Override
    public void onRecordChainSuccess(String tag) {
        if (mRecordChainListener != null) {
            mRecordChainListener.onRecordChainSuccess(tag);
        }

    }

    /**
     * Keeps only the branches the selected worker works in, ordered by the worker's branchIDs. If
     * no worker's workerId matches the ViewModel's worker id, index 0 is used, and if several
     * match, the last one wins. For example, branchIDs [3, 5] against branches with ids [5, 3, 8]
     * gives [3, 5], and an id listed twice in branchIDs adds its branch twice. workers must be
     * non-empty and getWorkerId must hold a value.
     */
    private BranchReceptionRecordModel[] branchInWorker(BranchReceptionRecordModel[] branches) {
        ArrayList<BranchReceptionRecordModel> doctorsInClinic = new ArrayList<>();
        int idWorker = 0;
        for (int i = 0; i < workers.size(); i++) {
            if (workers.get(i).workerId == mReceptionRecordVM.getWorkerId().getValue()) {
                idWorker = i;
            }
        }
            for (int i = 0; i < workers.get(idWorker).branchIDs.size(); i++) {
                for (int j = 0; j < branches.length; j++) {
                    int id = workers.get(idWorker).branchIDs.get(i);
                    if (id == branches[j].id) {
                        doctorsInClinic.add(branches[j]);
                    }
                }
            }
        BranchReceptionRecordModel[] outBranch = new BranchReceptionRecordModel[doctorsInClinic.size()];
        for (int i = 0;i<doctorsInClinic.size();i++){
            outBranch[i] = doctorsInClinic.get(i);
        }
            return outBranch;
        }



    private void fillBranchesSpinner(BranchReceptionRecordModel[] branches) {
        // The per-clinic setting defaults to true when it is absent, which allows the "any" entry.
        boolean allClinic = SettingsManager.getBooleanOption(getContext(),
                mReceptionRecordVM.getMedorganizationId().getValue(),
                SettingsManager.SettingType.AllowRecordForAllClinic.toString(), true);
        // The worker id is unboxed here, so getWorkerId must hold a value; filtering happens only
        // for a positive id.
        if (mReceptionRecordVM.getWorkerId().getValue() > 0) {
            if (branches != null && workers != null)
                branches = branchInWorker(branches);
        }

                // Prepend an "any branch" entry with id 0
                if (branches.length > 1 && allClinic) {
                    // Shifts every branch up by one to free index 0, e.g. [A, B] becomes [Any, A,
                    // B]. A list of one or no branches is used unchanged.
                    BranchReceptionRecordModel[] brc = new BranchReceptionRecordModel[branches.length +1];
                    for (int i = 1 ; i <= branches.length; i++) {
                        brc[i] = branches[i-1];
                    }
                    BranchReceptionRecordModel mBrach = new BranchReceptionRecordModel();
                    mBrach.id = 0;
                    mBrach.name = "Любая";
                    brc[0] = mBrach;
                    mBranches = brc;
                } else mBranches = branches;


        // Any exception while building the adapter is swallowed, leaving the spinner's previous
        // adapter in place.
        try {

            BranchesSpinnerAdapter adapter = new BranchesSpinnerAdapter(this,
                    R.layout.simple_custom_spinner_item, mBranches);
            adapter.setDropDownViewResource(R.layout.simple_custom_spinner_item);
            mSpBranches.setAdapter(adapter);
        } catch (Exception ignored) {

        }
    }

    protected RecyclerView.Adapter getAdapter(WorkersHTTPLoader.WORKER[] workers) {
        WorkerSelectRVAdapter adapter;
        // Uses the shared ViewModel's predefined doctor id when vm exists, and 0 otherwise.
        if (vm != null)
            adapter = new WorkerSelectRVAdapter(getContext(), workers, vm.predefinedDoctorId, this, mReceptionRecordVM);
        else adapter = new WorkerSelectRVAdapter(getContext(), workers, 0, this, mReceptionRecordVM);
        return adapter;
    }

    public void setRVData(WorkersHTTPLoader.WORKER[] workers) {
        RecyclerView.Adapter adapter = getAdapter(workers);
         // The cast requires the returned adapter to implement NextClickSelectionFragment; an
         // adapter from getAdapter that does not would throw ClassCastException here.
         nextClickSelectionFragment = (NextClickSelectionFragment) adapter;
        mRvWorkers.setAdapter(adapter);
    }

    @Override
    public void clickRecord(WorkersHTTPLoader.WORKER worker) {
        // Same result as the Next button: store the worker, then advance the chain under this
        // fragment's tag.
        mReceptionRecordVM.setSelectedWorker(worker);
        onRecordChainSuccess(getTag());
    }

    @Override
    public void clickInfo(WorkersHTTPLoader.WORKER worker) {
        // The worker is passed through a static field, set before the dialog is created, because
        // newInstance takes no arguments.
        WorkerInfoFragment.worker = worker;
        WorkerInfoFragment workerInfoFragment = WorkerInfoFragment.newInstance();
        workerInfoFragment.show(getActivity().getSupportFragmentManager(), workerInfoFragment.getTag());
    }
}
