/*
 * Shows the workers of one clinic branch, loaded through the activity-scoped WorkersViewModel, and
 * lets the user narrow the list with a spinner whose position 0 means all entries and whose later
 * positions are the loaded doctor entries. initUI binds the views and gets the view model;
 * initData starts loading and wires observers, so the loading state toggles the progress bar and
 * list, new workers fill the adapter, and a new doctor list rebuilds the spinner and reapplies the
 * index kept in selectedDoctorIndex. Choosing a spinner entry keeps only workers whose doctor ids
 * contain that entry's id. The info action opens WorkerFragment; the record action fills
 * ReceptionRecordViewModel and goes through SelectUserFragment to DoctorSelectionFragment.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.WorkerRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.baseFragments.BaseWorkersFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerMapper;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NextFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;
import ru.jalnezo.simedpatientcommon.quicklyIntent.PhoneCallArgument;

/**
 * Acts as the list's click, info and record listener and, through getBranch and getClinic,
 * supplies the current ids as a PhoneCallArgument.
 */
public class WorkersFragment extends BaseWorkersFragment implements PhoneCallArgument, WorkerRVAdapter.OnWorkerReceptionRecordClickListener, WorkerRVAdapter.OnWorkerInfoClickListener {


    public static final String TAG = "WorkersFragment";

    private TextView mTvBranchName;
    private ProgressBar mPb;
    private Spinner mSpinner;
    private RecyclerView mRvWorkers;
    private WorkerRVAdapter workerRVAdapter;
    /**
     * The list the adapter currently shows: either the full worker list or the result of the last
     * spinner filter.
     */
    private List<WorkerDataModel> mWorkers;
    private NestedScrollView mNestedSV;
    private ImageView iconClinicName;

    /**
     * Used both as the spinner's first label and as a marker: onItemSelected only treats position
     * 0 as "show all" when the item there equals this string.
     */
    private final String All_DOCTORS = "Все специальности";

    public WorkersFragment() {
    }

    public static WorkersFragment newInstance(int clinicId, int branchId) {
        WorkersFragment fragment = new WorkersFragment();
        Bundle args = new Bundle();
        args.putInt("mClinicId", clinicId);
        args.putInt("mBranchId", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, but also stores a doctor id in the arguments.
     */
    public static WorkersFragment newInstance(int clinicId, int branchId, int doctorId) {
        WorkersFragment fragment = new WorkersFragment();
        Bundle args = new Bundle();
        args.putInt("mClinicId", clinicId);
        args.putInt("mBranchId", branchId);
        args.putInt("mDoctorId", doctorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh creation the clinic id is set from the value DataPathDefault loads from XML;
        // after a restore the field is left as it is.
        if (savedInstanceState == null) {
            mClinicId = DataPathDefault.clinicIdLoadFromXml(requireContext());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workers;
    }

    @Override
    protected void initUI(View view) {
        mPb = view.findViewById(R.id.andromeda_workers_pb);
        mRvWorkers = view.findViewById(R.id.andromeda_workers_rv_workers);
        // This first manager is used only to read its default orientation, which is vertical, for
        // the divider; the list itself gets the separate manager built below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRvWorkers.getContext(), linearLayoutManager.getOrientation());
        mRvWorkers.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        mRvWorkers.setLayoutManager(llm);
        // Nested scrolling is off, so the list moves with the surrounding NestedScrollView instead
        // of scrolling on its own.
        mRvWorkers.setNestedScrollingEnabled(false);
        mTvBranchName = view.findViewById(R.id.andromeda_workers_tv_branch_name);
        mSpinner = view.findViewById(R.id.andromeda_workers_sp_doctors);
        iconClinicName = view.findViewById(R.id.andromeda_workers_tv_branch_icon);
        // Scoped to the activity, so the loaded lists, the selected worker and the spinner index
        // survive this fragment being replaced and are seen by other fragments that ask the same
        // provider.
        vm = new ViewModelProvider(requireActivity()).get(WorkersViewModel.class);
        // postValue is applied later on the main thread, so getValue right after this may still
        // return the previous index. Only a new fragment resets it; a recreated view keeps it.
        if (workerRVAdapter == null)
            vm.selectedDoctorIndex.postValue(0);
        // A branch id of 0 hides the branch icon and name; any other value shows them and initData
        // fills the name.
        if (mBranchId == 0) {
            iconClinicName.setVisibility(View.GONE);
            mTvBranchName.setVisibility(View.GONE);
        } else {
            iconClinicName.setVisibility(View.VISIBLE);
            mTvBranchName.setVisibility(View.VISIBLE);
        }
        mNestedSV = view.findViewById(R.id.nestedscrollview);
    }

    @Override
    protected void initData(View view) {
        ApplicationDataManager applicationDataManager = ApplicationDataManager.getInstance(view.getContext());
        // Always takes the local clinic at index 0 and then looks the branch up in it with
        // mBranchId; if either lookup returns null the name keeps its layout text.
        ClinicDataModel clinic = applicationDataManager.getClinicManager().getLocalClinicNum(0);
        Log.d(TAG, "StartHttp");
        vm.startHTTPLoadingIfNotExist(mBranchId);
        if (clinic != null) {
            BranchDataModel branch = clinic.getLocalBranchAt(mBranchId);
            if (null != branch) {
                mTvBranchName.setText(branch.name);
            }
        }

        vm.setClinicId(mClinicId);

        //================Настроенные данные внутри Адаптера======================
        List<String> doctorList = new ArrayList<>(); //тут находятся данные для спиннера - строки
        // Until the doctor list arrives the spinner holds only the "all" entry, so its count is 1
        // and the index observer below cannot select anything else yet.
        doctorList.add(All_DOCTORS);

        //создаем связку массива с простым лейаутом для отображения данных
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_spinner_item, doctorList);
        //задаем лейаут в котором будет раскрывающийся список
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //загоняем данные в спиннер
        mSpinner.setAdapter(adapter);
        //=========================================================================
        initRVAdapter();

        // A non-null exception ends the loading display and shows the connection message as a
        // toast.
        vm.getException().observe(getViewLifecycleOwner(), e -> {
            if (e != null) {
                onStopLoading("Ошибка загрузки списка врачей. Проверьте подключение к интернету");
            }
        });

        vm.isLoading().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                onStartLoading();
            } else {
                // An empty message makes onStopLoading change only visibility, with no toast.
                onStopLoading("");
            }
        });

        vm.getWorkers().observe(getViewLifecycleOwner(), workerDataModels -> {
            Log.i(TAG, "getWorkers");
            mWorkers = workerDataModels;
            // The full list is stored and submitted as it arrives, without applying the spinner's
            // current filter.
            workerRVAdapter.submitList(workerDataModels);
        });

        vm.getDoctors().observe(getViewLifecycleOwner(), doctorModels -> {
            Log.i(TAG, "getDoctors size = " + doctorModels.size());
            // The spinner is rebuilt so that position 0 is the "all" entry and position i holds
            // doctor i-1, which is the mapping onItemSelected relies on.
            List<String> doctorList1 = new ArrayList<>();
            doctorList1.add(All_DOCTORS);
            for (DoctorModel doctor : doctorModels) {
                doctorList1.add(doctor.name);
            }
            //создаем связку массива с простым лейаутом для отображения данных
            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, doctorList1);
            //задаем лейаут в котором будет раскрывающийся список
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //загоняем данные в спиннер
            mSpinner.setAdapter(adapter1);

            // The first call posts a new index, which is applied later on the main thread, so the
            // second call still sees the old value; the selectedDoctorIndex observer applies the
            // posted one afterwards.
            updateSelectedDoctorIndexAtPredefinedDoctorId();
            restoreDoctorSelection();
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0
                        && adapterView.getItemAtPosition(i).equals(All_DOCTORS)) {
                    // Position 0 shows the full worker list from the view model.
                    mWorkers = vm.getWorkers().getValue();
                    workerRVAdapter.submitList(mWorkers);
                } else {
                    String selectedValue = (String) adapterView.getItemAtPosition(i);
                    // Spinner position i maps to doctor i-1; if the entry there has a different
                    // name than the label, the spinner and the doctor list do not match and the
                    // selection is ignored.
                    DoctorModel selectedDoctor = vm.getDoctors().getValue().get(i - 1);
                    if (selectedDoctor == null || !selectedDoctor.name.equals(selectedValue)) return;


                    mWorkers = new ArrayList<>();
                    List<WorkerDataModel> vmWorkers = vm.getWorkers().getValue();
                    // A worker is added once for each of its doctor entries whose id equals the
                    // chosen one; workers with a null doctor list are left out.
                    for (WorkerDataModel worker : vmWorkers) {
                        boolean isFound = false;
                        if (worker.doctors != null)
                            for (DoctorModel workerDoctor : worker.doctors) {
                                Log.i("WorkesSelect", workerDoctor.name + " " + workerDoctor.id);
                                if (workerDoctor.id == selectedDoctor.id) {
                                    mWorkers.add(worker);
                                    isFound = true;
                                }
                            }
                    }

                    workerRVAdapter.submitList(mWorkers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        vm.selectedDoctorIndex.observe(getViewLifecycleOwner(), integer -> {
            Log.d(TAG, "changeDoctorIndex " + integer);
            // Selects only when the index differs and fits the spinner; for example an index of 2
            // while only the "all" entry exists (count 1) is ignored until the doctors observer
            // rebuilds the spinner.
            if (mSpinner.getSelectedItemPosition() != integer && mSpinner.getCount() > integer)
                mSpinner.setSelection(integer);
        });
    }

    private void restoreState() {
        // Restoring here means only scrolling back to the worker saved in the view model.
        scrollToSelectedWorker();
    }

    private void updateSelectedDoctorIndexAtPredefinedDoctorId() {
        Log.d(TAG, "prefer di = " + mDoctorId);

        // Runs only when no doctor entry is chosen yet (null or index 0 or below) and a positive
        // doctor id was given, so a choice the user already made is kept.
        if (vm != null
                && (vm.selectedDoctorIndex.getValue() == null || vm.selectedDoctorIndex.getValue() <= 0)
                && mDoctorId > 0) {
            int selectedDoctorIndex = -1;
            if (vm.getDoctors().getValue() != null)
                for (int i = 0; i < vm.getDoctors().getValue().size(); i++) {
                    if (vm.getDoctors().getValue().get(i).id == mDoctorId) {
                        selectedDoctorIndex = i;
                        break;
                    }
                }

            // The search index is shifted by one to a spinner position. Example: doctors with ids
            // [7, 42] and mDoctorId 42 give index 1 and position 2; an id not in the list leaves
            // -1 and posts 0, the "all" entry.
            vm.selectedDoctorIndex.postValue(selectedDoctorIndex + 1);
            Log.d(TAG, "selectDictor " + selectedDoctorIndex);
        }
    }

    private void restoreDoctorSelection() {
        Log.d(TAG, "restore " + vm.selectedDoctorIndex.getValue());
        if (vm != null
                && vm.selectedDoctorIndex != null
                && vm.selectedDoctorIndex.getValue() != null
                && vm.selectedDoctorIndex.getValue() > 0) {
            // Only positions above 0 are applied; the "all" entry is already the spinner's first
            // item after a rebuild.
            mSpinner.setSelection(vm.selectedDoctorIndex.getValue());
            Log.d(TAG, "select dt index = " + vm.selectedDoctorIndex.getValue());
        }
    }

    private void scrollToSelectedWorker() {
        if (vm == null
                || vm.getSelectedWorker() == null
                || vm.getSelectedWorker().getValue() == null
                || vm.getWorkers().getValue() == null
        ) return;
        // The index is counted in the view model's full worker list. Example: ids [5, 9, 12] with
        // selected id 9 give index 1; an id that is missing gives 3, the list size.
        int selectedWorkerId = vm.getSelectedWorker().getValue().workerId;

        int index = 0;
        for (WorkerDataModel worker : vm.getWorkers().getValue()) {
            if (worker.workerId == selectedWorkerId) break;
            index++;
        }
        if (mRvWorkers.getAdapter() != null)
            if (mRvWorkers.getAdapter().getItemCount() > index) {
                mRvWorkers.getLayoutManager().scrollToPosition(index);
            }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        int areItemsNull = mWorkers != null ? mWorkers.size() : 0;

    }

    public void initRVAdapter() {
        // The adapter gets mDoctorId while the view model exists, otherwise 0.
        if (vm != null) workerRVAdapter = new WorkerRVAdapter(requireContext(), mDoctorId);
        else workerRVAdapter = new WorkerRVAdapter(requireContext(), 0);
        mRvWorkers.setAdapter(workerRVAdapter);
        // Allows up to 20 detached rows of view type 0 to be kept for reuse.
        mRvWorkers.getRecycledViewPool().setMaxRecycledViews(0, 20);
        workerRVAdapter.setOnItemClickListener(this);
        workerRVAdapter.setOnWorkerReceptionRecordClickListener(this);
        workerRVAdapter.setOnWorkerInfoClickListener(this);

    }

    @Override
    public void onStartLoading() {
        // While loading, the list is hidden and only the progress bar shows.
        mRvWorkers.setVisibility(View.GONE);
        mPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopLoading(String message) {
        mRvWorkers.setVisibility(View.VISIBLE);
        mPb.setVisibility(View.GONE);
        // A toast is shown only for a non-empty message.
        if (!TextUtils.isEmpty(message))
            ToastMaster.Message(getContext(), message);
    }

    @Override
    protected RecyclerView.Adapter getAdapter(List<WorkerDataModel> workers) {
        WorkerRVAdapter adapter;
        // Builds a separate adapter with the same doctor id rule as initRVAdapter; unlike it, this
        // one registers the item and record listeners but not the info listener.
        if (vm != null) adapter = new WorkerRVAdapter(getContext(), mDoctorId);
        else adapter = new WorkerRVAdapter(getContext(), 0);
        adapter.setOnItemClickListener(this);
        adapter.setOnWorkerReceptionRecordClickListener(this);
        return adapter;
    }

    @Override
    public void onInfoCLick(WorkerDataModel worker) {
        // Saving the worker lets scrollToSelectedWorker find it when the list is shown again.
        vm.getSelectedWorker().postValue(worker);
        WorkerFragment workerFragment = WorkerFragment.newInstance(worker.workerId, mClinicId, mBranchId);
        mListener.ChangeFragment(workerFragment, TAG, true);
    }

    @Override
    public void onRecordCLick(WorkerDataModel worker) {
        ReceptionRecordViewModel.PredefinedValues pv = new ReceptionRecordViewModel.PredefinedValues();
        // The predefined values name this clinic, branch and worker, and a doctor id of 0; the
        // worker's doctor ids are cleared first so the list holds only this worker's ids.
        pv.medorgId = mClinicId;
        pv.workerId = worker.workerId;
        pv.branchId = mBranchId;
        pv.workerDoctors.clear();
        pv.doctorId = 0;
        if (worker.doctors != null)
            for (DoctorModel doctor : worker.doctors) {
                pv.workerDoctors.add(doctor.id);
            }
        vm.getSelectedWorker().postValue(worker);
        ReceptionRecordViewModel rvVm =
                new ViewModelProvider(requireActivity()).get(ReceptionRecordViewModel.class);
        rvVm.init();
        rvVm.setPredefinedValues(pv);
        // The selected worker is passed in the form WorkerMapper.modelToHtpp produces.
        rvVm.setSelectedWorker(WorkerMapper.INSTANCE.modelToHtpp(worker));

        SelectUserFragment selectUserFragment = new SelectUserFragment();
        // When the user selection calls startNextFragment, the doctor selection screen for this
        // clinic opens through mListener.
        selectUserFragment.setNextFragment(new NextFragment() {
            @Override
            public void startNextFragment() {
                mListener.ChangeFragment(DoctorSelectionFragment.newInstance(mClinicId),
                        TAG, true);
            }
        });
        selectUserFragment.show(requireActivity().getSupportFragmentManager(), TAG);
    }

    OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER> onAsynchronousProcessingChangesListener
            = new OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(WorkersHTTPLoader.WORKER result) {
            // A null result only shows the connection message; otherwise the loaded worker becomes
            // the selected worker of the activity-scoped ReceptionRecordViewModel.
            if (result == null) {
                ToastMaster.Message(getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
            } else {
                ReceptionRecordViewModel rrvm =
                        new ViewModelProvider(requireActivity()).get(ReceptionRecordViewModel.class);

                rrvm.setSelectedWorker(result);
            }
        }

        @Override
        public void onCancelled() {
            Log.d(TAG, "worker loading cancelled");

        }

        @Override
        public void onError(Exception ex) {
            Log.e(TAG, "worker loading error", ex);
            // Errors are logged and shown with the same message as a null result.
            ToastMaster.Message(getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
        }
    };

    @Override
    public int getBranch() {
        return mBranchId;
    }

    @Override
    public int getClinic() {
        return mClinicId;
    }
}
