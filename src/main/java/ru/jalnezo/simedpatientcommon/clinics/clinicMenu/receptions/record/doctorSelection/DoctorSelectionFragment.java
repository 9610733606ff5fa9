/*
 * Runs one step of a reception-booking chain: the user picks a doctor, a branch and a remote or
 * in-person mode, then presses Next to hand control back to the host activity. The choices live in
 * activity-scoped view models, so other steps of the chain share them: ReceptionRecordViewModel
 * holds the choices, ClinicDoctorsViewModel supplies the doctor list and WorkersViewModel keeps
 * the loaded workers. initUI binds views and selection listeners, and initData starts the worker
 * and doctor loads and registers observers. A new doctor list refills the doctor spinner and
 * restores its selection. A change of the doctor id in the reception view model starts a branch
 * request whose result fills the branch spinner.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.BranchesSpinnerAdapter;
import ru.jalnezo.simedpatientcommon.adapters.DoctorsSpinnerAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.BaseRecordFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.IRecordChainListener;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.ClinicDoctorsViewModel;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

public class DoctorSelectionFragment extends BaseRecordFragment implements OnAsynchronousProcessingChangesListener<WorkerDataModel.WorkerListModel> {
    private static final String TAG = "DoctorSelectionF";

    /**
     * Bundle keys for the arguments read in onCreate; the newInstance factories put only the
     * clinic and branch keys.
     */
    private static final String ARG_CLINIC_ID = "medorganization_id";
    private static final String ARG_BRANCH_ID = "branch_id";
    private static final String ARG_WORKER_ID = "worker_id";

    private Button mBtnNext;
    private Spinner mSpDoctors;
    private Spinner mSpBranches;
    private GroupButtonView mGbRemote;

    private TextView mTvBack;
    private TextView mTvNoDoctors;

    private ProgressBar mPbDoctors;
    private ProgressBar mPbBranches;

    /**
     * Host activity, cast and stored in onAttach.
     */
    private IRecordChainListener mRecordChainListener;

    /**
     * Values read from the arguments; mBranchId of 0 means no branch was given, which makes
     * startDoctorsHttpLoading use the clinic-wide doctor request.
     */
    private int mMedorgId;
    private int mBranchId;
    private int mWorkerId;
    private int mSelectedBranchId;

    private TextView tvSelectWorker;

    /**
     * Array behind the branch spinner, so a spinner position indexes it directly; it may begin
     * with the synthetic "any" entry of id 0 added by fillBranchesSpinner.
     */
    private BranchReceptionRecordModel[] mBranches;

    private ClinicDoctorsViewModel mDoctorsViewModel;

    private ReceptionRecordViewModel mReceptionViewModel;

    /**
     * Array behind the doctor spinner, possibly a filtered subset of the view model's list; the
     * selection listener and restoreDoctorSelection index it by spinner position.
     */
    private DoctorModel[] mDoctorsArray;

    private WorkerDataModel workerDataModel;

    private WorkersViewModel vm ;
    private List<WorkerDataModel> workers;
    private WorkerDataModel worker;

    /**
     * Builds the fragment with only a clinic id; the branch id then reads as 0 in onCreate, and
     * doctors are loaded for the whole clinic.
     */
    public static DoctorSelectionFragment newInstance(int clinicId) {
        DoctorSelectionFragment fragment = new DoctorSelectionFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_CLINIC_ID, clinicId);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds the fragment for one branch; a non-zero branchId makes startDoctorsHttpLoading
     * request only that branch's doctors.
     */
    public static DoctorSelectionFragment newInstance(int clinicId, int branchId) {
        DoctorSelectionFragment fragment = new DoctorSelectionFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-applies the doctor choice kept in the shared view model each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreDoctorSelection();
    }

    /**
     * Chooses the doctor position and toggles the spinner, the no-doctors label and Next together.
     * The position defaults to 0 when no view model exists or the id is not found, so the first
     * doctor is shown.
     */
    public void restoreDoctorSelection() {
        int selectedDoctor = 0;
        int pos=0;
        if (mReceptionViewModel != null) {
            if (mReceptionViewModel.getPredefinedValues() != null) {
                selectedDoctor = mReceptionViewModel.getPredefinedValues().doctorId;
            }
            // A selected doctor with an id of 0 or more overrides the predefined doctor id.
            if (mReceptionViewModel.getSelectedDoctor() != null
                    && mReceptionViewModel.getSelectedDoctor().getValue() != null
                    && mReceptionViewModel.getSelectedDoctor().getValue().id >= 0) {
                selectedDoctor = mReceptionViewModel.getSelectedDoctor().getValue().id;
            }
            // The search needs a non-empty spinner and a loaded list, and it scans mDoctorsArray
            // rather than the view model list so that indexes match spinner positions: with
            // doctors [3, 5, 8] and id 5 the position is 1.
            if (mSpDoctors.getCount() > 0 &&
                    mDoctorsViewModel.doctors.getValue()!= null) {
                DoctorModel[] list = mDoctorsArray;
                for (int i=0; i<list.length; i++) {
                    if (list[i].id == selectedDoctor) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        // With an empty spinner, 0 > 0 fails, so the no-doctors label shows and Next is disabled.
        if (mSpDoctors.getCount() > pos) {
            mSpDoctors.setSelection(pos, true);
            mTvNoDoctors.setVisibility(View.INVISIBLE);
            mSpDoctors.setVisibility(View.VISIBLE);
            mBtnNext.setEnabled(true);
        } else {
            mTvNoDoctors.setVisibility(View.VISIBLE);
            mSpDoctors.setVisibility(View.INVISIBLE);
            mBtnNext.setEnabled(false);
        }
    }

    /**
     * Chooses the branch position in mBranches, taking the predefined branch id first and letting
     * the view model's branch id override it when that id is 0 or more. The -1 written by
     * onNothingSelected therefore never overrides.
     */
    public void restoreBranchSelection() {
        int selectedBranch = 0;
        int pos=0;
        if (mReceptionViewModel != null) {
            if (mReceptionViewModel.getPredefinedValues() != null) {
                selectedBranch = mReceptionViewModel.getPredefinedValues().branchId;
            }
            if (mReceptionViewModel.getPredefinedValues() != null &&
                    mReceptionViewModel.getPredefinedValues().branchId > 0) {
                selectedBranch = mReceptionViewModel.getPredefinedValues().branchId;
            }
            if (mReceptionViewModel.getBranchId() != null &&
                    mReceptionViewModel.getBranchId().getValue() != null &&
                    mReceptionViewModel.getBranchId().getValue() >= 0) {
                selectedBranch = mReceptionViewModel.getBranchId().getValue();
            }
            // A result of 0, whether unset or a stored "any" choice, falls through to the first
            // branch flagged main; if no branch is main, id 0 then matches the prepended "any"
            // entry when one exists.
            if (selectedBranch == 0) {
                for (BranchReceptionRecordModel b: mBranches) {
                    if (b.main) {
                        selectedBranch = b.id;
                        break;
                    }
                }
            }

            for (int i=0; i<mBranches.length; i++) {
                if (mBranches[i].id == selectedBranch) {
                    pos = i;
                    break;
                }
            }
            // When no entry matches, the position stays 0; an empty spinner fails the count check
            // and is hidden.
            if (mSpBranches.getCount() > pos) {
                mSpBranches.setSelection(pos, true);
                mSpBranches.setVisibility(View.VISIBLE);
            } else {
                mSpBranches.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads the arguments and gets the view models from the activity, not the fragment, so the
     * instances are shared across the chain; nothing is read or bound when there are no arguments.
     * Bundle.getInt returns 0 for an absent key, so a missing branch or worker id reads as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMedorgId = getArguments().getInt(ARG_CLINIC_ID );
            // A clinic id of 0 or less falls back to DataPathDefault.clinicIdLoadFromXml.
            if (mMedorgId <= 0)
                mMedorgId = DataPathDefault.clinicIdLoadFromXml(requireContext());
            mBranchId = getArguments().getInt(ARG_BRANCH_ID);
            mWorkerId = getArguments().getInt(ARG_WORKER_ID);
            mReceptionViewModel = new ViewModelProvider(requireActivity()).get(ReceptionRecordViewModel.class);
            mDoctorsViewModel = new ViewModelProvider(requireActivity()).get(ClinicDoctorsViewModel.class);
            mReceptionViewModel.setMedorganizationId(mMedorgId);
        }
    }

    /**
     * Android needs a public no-argument constructor to recreate the fragment; arguments go
     * through newInstance instead.
     */
    public DoctorSelectionFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_selection;
    }

    @Override
    protected void initUI(View view) {
        tvSelectWorker = view.findViewById(R.id.tv_worker);
        mTvNoDoctors = view.findViewById(R.id.tv_no_doctors);
        mSpDoctors = view.findViewById(R.id.sp_doctors);
        mSpBranches = view.findViewById(R.id.sp_branches);
        mBtnNext = view.findViewById(R.id.btn_next);
        mPbBranches = view.findViewById(R.id.pb_branches);
        // Next starts hidden and disabled; only a doctor selection or restoreDoctorSelection
        // enables it.
        mBtnNext.setVisibility(View.INVISIBLE);
        mBtnNext.setOnClickListener(onNextBtnClick);

        mPbDoctors = view.findViewById(R.id.pb_doctors);
        mGbRemote = view.findViewById(R.id.gb_remote);

        // The code "remote" sets the remote flag and any other code clears it; the flag's observer
        // in initData then starts the doctor load again.
        mGbRemote.setOnGroupBtnClickListener(new GroupButtonView.OnGroupBtnClickListener() {
            @Override
            public void groupBtnClick(String code) {
                mReceptionViewModel.setRemoteFlag(code.equals("remote"));
            }
        });

        mTvNoDoctors.setVisibility(View.VISIBLE);
        mPbDoctors.setVisibility(View.INVISIBLE);
        mPbBranches.setVisibility(View.INVISIBLE);
        mSpBranches.setVisibility(View.INVISIBLE);
        mBtnNext.setEnabled(false);

        // Each selection pushes the chosen doctor into the shared view model; the length check
        // stops a position past the end of mDoctorsArray from being read.
        mSpDoctors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mDoctorsArray != null && mDoctorsArray.length > position) {
                    DoctorModel doctor = mDoctorsArray[position];
                    mReceptionViewModel.postDoctor(doctor);
                    mBtnNext.setVisibility(View.VISIBLE);
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mBtnNext.setVisibility(View.INVISIBLE);
                mReceptionViewModel.postDoctor(null);
            }
        });

        // Positions map straight into mBranches because the adapter is built from that same array;
        // choosing the "any" entry stores branch id 0.
        mSpBranches.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mReceptionViewModel== null)
                    return;
                BranchReceptionRecordModel branch = mBranches[position];
                mReceptionViewModel.setBranchId(branch.id);
                mReceptionViewModel.setSelectedBranch(branch);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mReceptionViewModel == null)
                    return;
                // -1 marks no branch; restoreBranchSelection ignores negative ids.
                mReceptionViewModel.setBranchId(-1);
                mReceptionViewModel.setSelectedBranch(null);
            }
        });
    }

    @Override
    protected void initData(View view) {

        // All loading and observer setup is skipped while the fragment has no activity.
        if (getActivity() == null)
            return;

        if (mReceptionViewModel == null)
            mReceptionViewModel = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);

        vm = new ViewModelProvider(getActivity()).get(WorkersViewModel.class);

        // Workers are requested only when WorkersViewModel holds no list yet; this fragment
        // receives the result in its own onPostExecute.
        if(vm.getWorkers().getValue() == null)
            ApplicationDataManager.getInstance(getContext()).getWorkerManager().StartHttpLoading(this, mMedorgId, mBranchId);

        if(vm.getSelectedWorker() != null && vm.getWorkers().getValue() != null )
            workers = vm.getWorkers().getValue();

        // setDoctorsViewModelBindings runs after the request and also fills the spinner at once
        // from any list already present.
        startDoctorsHttpLoading();

        setDoctorsViewModelBindings();

        mReceptionViewModel.getRemoteFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                startDoctorsHttpLoading();
            }
        });

        mReceptionViewModel.getBranchId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                integer.intValue();
            }
        });
        // Each doctor id change requests that doctor's branches; startDoctorBranchesLoader skips
        // the request unless clinic, doctor and reception kind are all positive.
        mReceptionViewModel.getDoctorId().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer doctorId) {
                startDoctorBranchesLoader(getContext(), mMedorgId, doctorId);
            }
        });

        // The worker label stays hidden until a non-null worker arrives; a later null leaves the
        // last name shown.
        tvSelectWorker.setVisibility(View.GONE);
        mReceptionViewModel.getSelectedWorker().observe(this, new Observer<WorkersHTTPLoader.WORKER>() {
            @Override
            public void onChanged(WorkersHTTPLoader.WORKER worker) {
                if (worker!= null) {
                    tvSelectWorker.setVisibility(View.VISIBLE);
                    tvSelectWorker.setText(worker.name);
                }
            }
        });

        // A change to the workers view model's doctor list shows the branch spinner and redraws it
        // from the static AllBranches.branches cache that the branch loader fills; with a null
        // cache the spinner is shown but not refilled.
        vm.getDoctors().observe(this, new Observer<List<DoctorModel>>() {
            @Override
            public void onChanged(List<DoctorModel> doctorModels) {
                mSpBranches.setVisibility(View.VISIBLE);
                fillBranchesSpinner(AllBranches.branches);
            }
        });

    }

    /**
     * Returns 0 without a view model; that 0 also blocks the branch request in
     * startDoctorBranchesLoader.
     */
    int getReceptionKind() {
        if (mReceptionViewModel == null)
            return 0;
        return mReceptionViewModel.getReceptionKind();
    }

    /**
     * Uses the clinic-wide request when no branch argument was given and the branch-scoped
     * overload otherwise; both pass the current reception kind.
     */
    void startDoctorsHttpLoading() {
        int receptionKind = getReceptionKind();
        if (mBranchId == 0)
            mDoctorsViewModel.StartHttpLoadingIfNotLoaded(getContext(), mMedorgId, receptionKind);
        else
            mDoctorsViewModel.StartHttpLoadingIfNotLoaded(getContext(), mMedorgId, mBranchId, receptionKind);
    }

    /**
     * Subscribes to the doctor list, turning a null list into an empty spinner. LiveData delivers
     * to an observer only once its owner is started, so a list that is already loaded is also
     * applied immediately below.
     */
    private void setDoctorsViewModelBindings() {

        mDoctorsViewModel.doctors.observe(this, new Observer<List<DoctorModel>>() {
            @Override
            public void onChanged(List<DoctorModel> doctors) {
                if (doctors != null) {
                    DoctorModel[] array = doctors.toArray(new DoctorModel[0]);
                    fillDoctorsSpinner(array);
                } else {
                    fillDoctorsSpinner(null);
                }
            }
        });

        if (mDoctorsViewModel.doctors.getValue() != null) {
            DoctorModel[] array = mDoctorsViewModel.doctors.getValue().toArray(new DoctorModel[0]);
            fillDoctorsSpinner(array);
        }
    }

    /**
     * The host activity must implement IRecordChainListener, otherwise attaching throws; it later
     * receives the Next click through onRecordChainSuccess.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IRecordChainListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement IRecordChainListener");
        }
        mRecordChainListener = (IRecordChainListener) context;
    }

    /**
     * Starts a DoctorBranchesHTTPLoader whose callbacks go to onBranchesLoadingListener. For
     * example, doctor id 12 with reception kind 0 sends nothing, and the branch spinner keeps its
     * previous content.
     */
    private void startDoctorBranchesLoader(Context context, int org, int doctor) {
        int receptionKind = getReceptionKind();

        if (org > 0 && doctor > 0 && receptionKind > 0) {
            DoctorBranchesHTTPLoader loader = new DoctorBranchesHTTPLoader(context, onBranchesLoadingListener,
                    org, doctor, receptionKind);
            loader.execute();
        }
    }

    /**
     * Rebuilds the doctor spinner. When the predefined values name a worker (workerId > 0) with a
     * non-empty workerDoctors list, only doctors whose ids are in it are kept, and the full list
     * is used if none match: for doctors [3, 5, 8], workerDoctors {5} shows only doctor 5 and {9}
     * shows all three. A new adapter is set each time, so restoreDoctorSelection runs afterwards
     * to re-apply the choice.
     */
    private void fillDoctorsSpinner(DoctorModel[] doctors) {
        mDoctorsArray = null;
        if (doctors == null)
            doctors = new DoctorModel[0];
        List<DoctorModel> list = new ArrayList<>();
        if (mReceptionViewModel.getPredefinedValues() != null &&
                mReceptionViewModel.getPredefinedValues().workerId > 0 &&
                mReceptionViewModel.getPredefinedValues().workerDoctors.size() > 0) {
            for (DoctorModel d : doctors) {
                if (mReceptionViewModel.getPredefinedValues().workerDoctors.contains(d.id)) {
                    list.add(d);
                }
            }
        }
        if (list.size() > 0) {
            mDoctorsArray = new DoctorModel[list.size()];
            for (int i=0; i<mDoctorsArray.length; i++) {
                mDoctorsArray[i] = list.get(i);
            }
        } else {
            mDoctorsArray = doctors;
        }
        DoctorsSpinnerAdapter adapter = new DoctorsSpinnerAdapter(this, R.layout.simple_custom_spinner_item, mDoctorsArray);
        adapter.setDropDownViewResource(R.layout.simple_custom_spinner_item);
        mSpDoctors.setAdapter(adapter);
        restoreDoctorSelection();
    }
    /**
     * Narrows branches to those in one worker's branchIDs, returning null when no worker list is
     * loaded. The worker is the last one whose workerId equals mWorkerId, or index 0 when none
     * does. Output follows the worker's branchIDs order, not the input order: branchIDs [7, 2]
     * over branches [2, 5, 7] gives [7, 2].
     */
    private BranchReceptionRecordModel[] branchInWorker(BranchReceptionRecordModel[] branches){
        if(workers == null)
            return null;

            ArrayList<BranchReceptionRecordModel> branchReceptionRecordModels = new ArrayList<>();
            int idWorker = 0;
            for (int i = 0; i < workers.size(); i++) {
                if (workers.get(i).workerId == mWorkerId) {
                    idWorker = i;
                }
            }
            for (int  i = 0; i < workers.get(idWorker).branchIDs.size() ; i++){
                for (BranchReceptionRecordModel branch : branches) {
                    int id = workers.get(idWorker).branchIDs.get(i);
                    if (id == branch.id) {
                        branchReceptionRecordModels.add(branch);
                    }
                }
            }
            BranchReceptionRecordModel[] outBranch = new BranchReceptionRecordModel[branchReceptionRecordModels.size()];
            for(int j = 0 ;j <branchReceptionRecordModels.size(); j++){
                outBranch[j] = branchReceptionRecordModels.get(j);
            }
            return  outBranch;
    }
    /**
     * Stores the branch list in mBranches and rebuilds the branch spinner; a null list returns
     * before anything changes. The all-clinic option defaults to true when it is not set.
     */
    private void fillBranchesSpinner(BranchReceptionRecordModel[] branches) {

        BranchReceptionRecordModel[] brcw = branches;
        boolean allClinic = SettingsManager.getBooleanOption(getContext(), mMedorgId,
                SettingsManager.SettingType.AllowRecordForAllClinic.toString(), true);

        if( brcw == null)
           return;

        // For example, three branches become four entries with "any" at index 0 and the rest
        // shifted by one; a single branch is shown alone.
        if (brcw != null && brcw.length > 1 && allClinic) {
            // prepend an "any branch" entry with id 0
            BranchReceptionRecordModel[] brc = new BranchReceptionRecordModel[brcw.length + 1];
            for (int i = 1; i <= brcw.length; i++) {
                brc[i] = brcw[i-1];
            }
            BranchReceptionRecordModel mBrach = new BranchReceptionRecordModel();
            mBrach.id = 0;
            mBrach.name = "Любая";
            brc[0] = mBrach;
            mBranches = brc;
        }
        else
            mBranches = brcw;

        // Any exception from building the adapter or restoring the selection is caught and
        // dropped, leaving the spinner in its previous state.
        try {
            BranchesSpinnerAdapter adapter = new BranchesSpinnerAdapter(this, R.layout.simple_custom_spinner_item, mBranches);
            adapter.setDropDownViewResource(R.layout.simple_custom_spinner_item);
            mSpBranches.setAdapter(adapter);

            restoreBranchSelection();
        } catch(Exception ex) { }
    }

    /**
     * Next reports this step to the host through onRecordChainSuccess, passing this fragment's
     * tag.
     */
    View.OnClickListener onNextBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRecordChainSuccess(getTag());
        }
    };


    /**
     * Callbacks of the branch request; a progress bar replaces the branch spinner while it loads.
     */
    OnAsynchronousProcessingChangesListener<BranchReceptionRecordModel[]> onBranchesLoadingListener = new
            OnAsynchronousProcessingChangesListener<BranchReceptionRecordModel[]>() {
                @Override
                public void onPreExecute() {
                    mPbBranches.setVisibility(View.VISIBLE);
                    mSpBranches.setVisibility(View.INVISIBLE);
                }

                @Override
                public void doInBackground() {
                }

                @Override
                public void onPostExecute(BranchReceptionRecordModel[] result) {
                    // An empty result shows a toast but still fills the spinner; the result is
                    // then cached in AllBranches.branches for the doctor-list observer in
                    // initData.
                    if (result.length == 0)
                        ToastMaster.Message(getContext(), "Не получен список филиалов. Проверьте подключение к интернету");
                    fillBranchesSpinner(result);
                    AllBranches.branches = result;
                    mPbBranches.setVisibility(View.INVISIBLE);
                }

                // On cancellation the branches become an empty array, so restoreBranchSelection
                // sees a count of 0 and hides the spinner.
                @Override
                public void onCancelled() {
                    mBranches = new BranchReceptionRecordModel[0];
                    fillBranchesSpinner(mBranches);
                    mPbBranches.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(Exception ex) {
                    // Errors clear the branches the same way as cancellation and also show the
                    // toast.
                    mBranches = new BranchReceptionRecordModel[0];
                    fillBranchesSpinner(mBranches);
                    mPbBranches.setVisibility(View.INVISIBLE);
                    ToastMaster.Message(getContext(), "Не получен список филиалов. Проверьте подключение к интернету");
                }
            };

    /**
     * Forwards a loaded worker to the shared view model, where the observer in initData shows its
     * name; cancellation and errors go to this fragment's own handlers.
     */
    OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER> workersHTTPLoaderOnAsynchronousProcessingChangesListener = new OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER>() {

        @Override
        public void onPreExecute() {}

        @Override
        public void doInBackground() {}

        @Override
        public void onPostExecute(WorkersHTTPLoader.WORKER result) {
            mReceptionViewModel.setSelectedWorker(result);
        }

        @Override
        public void onCancelled() {

            if (workersHTTPLoaderOnAsynchronousProcessingChangesListener != null)
                DoctorSelectionFragment.this.onCancelled();
        }

        @Override
        public void onError(Exception ex) {
            if (workersHTTPLoaderOnAsynchronousProcessingChangesListener != null)
                DoctorSelectionFragment.this.onError(ex);
        }
    };

    /**
     * Passes the step result to the host listener set in onAttach; nothing happens before
     * attachment.
     */
    @Override
    public void onRecordChainSuccess(String calledFragmentTag) {
        if (mRecordChainListener != null) {
            mRecordChainListener.onRecordChainSuccess(calledFragmentTag);
        }
    }

    /**
     * Callbacks of the worker-list request started in initData; apart from onPostExecute they only
     * print an empty line.
     */
    @Override
    public void onPreExecute() {
        System.out.println();
    }

    @Override
    public void doInBackground() {
        System.out.println();
    }

    /**
     * Sorts the workers by surname in place and publishes them, turning a null result or worker
     * list into an empty list. postValue updates WorkersViewModel asynchronously, so the field is
     * also set directly for branchInWorker.
     */
    @Override
    public void onPostExecute(WorkerDataModel.WorkerListModel result) {
        List<WorkerDataModel> workers;
        if(result != null && result.workers != null){
            workers = result.workers;
            Collections.sort(workers, (m1, m2) -> m1.surname.compareTo(m2.surname));
        }
        else{
            workers = new ArrayList<>();
        }
        vm.getWorkers().postValue(workers);
        this.workers = workers;
    }

    @Override
    public void onCancelled() {
        System.out.println();
    }


    @Override
    public void onError(Exception ex) {
        System.out.println();
    }
}
