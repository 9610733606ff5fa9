/*
 * Shows one clinic worker's card and starts the reception-record flow for that worker. The worker
 * comes from the activity-scoped WorkersViewModel, and the ids come from fragment arguments set by
 * newInstance. Views are filled once in initData from the view model's current value; later
 * updates only replace the cached worker that the record button uses. Pressing record seeds the
 * activity-scoped ReceptionRecordViewModel with predefined values. It then starts a background
 * fetch of the worker's full record and shows a user-selection dialog, which opens doctor
 * selection for the clinic. The fetch and the dialog run independently, so the selected worker may
 * be stored before or after the dialog finishes.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.MarkedListRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorSelectionFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NextFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;

public class WorkerFragment extends BaseFragment {

    /**
     * Used as the fragment-transaction tag and as the dialog tag.
     */
    private String TAG = "DoctorFragment";

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same keys for the ids to
     * survive recreation.
     */
    private static String ARG_WORKER_ID = "worker_id";
    private static String ARG_CLINIC_ID = "clinic_id";
    private static String ARG_BRANCH_ID = "branch_id";

    /**
     * Default to 0 when the fragment is created without arguments.
     */
    private int workerId;
    private int branchId;
    private int clinicId;

    /**
     * Cached worker that the record button reads; set in initData and by the view-model observer,
     * so it is null until one of them supplies a value.
     */
    private WorkerDataModel worker;

    private WorkersViewModel vm;

    private IFragmentChangingObserver mListener;

    private View view;
    private ImageView mImage;
    private TextView mTvFio;
    private TextView mTvQualification;
    private TextView mTvSpecialization;
    private TextView mTvDescription;
    private TextView mTvFreeDay;
    private TextView mTvServices;
    private TextView mTvWithAdult;
    private RecyclerView mRvServices;
    private Button mBtnHome;
    private Button mBtnReceptionRecord;


    /**
     * Arguments are read here rather than in the constructor, because the system recreates
     * fragments through the empty constructor and restores only the Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            workerId = getArguments().getInt(ARG_WORKER_ID);
            branchId = getArguments().getInt(ARG_BRANCH_ID);
            clinicId = getArguments().getInt(ARG_CLINIC_ID);
        }
    }

    public WorkerFragment() {}

    /**
     * Preferred factory: it puts the ids into the arguments Bundle so they are restored after
     * process death or configuration changes.
     */
    public static WorkerFragment newInstance(int workerId, int clinicId, int branchId) {
        WorkerFragment fragment = new WorkerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WORKER_ID, workerId);
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_worker;
    }

    /**
     * Fails fast when the host activity cannot switch fragments, since the record flow calls
     * mListener.ChangeFragment later.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    protected void initUI(@NonNull View view) {
        mImage = view.findViewById(R.id.andromeda_worker_image);
        mTvFio = view.findViewById(R.id.andromeda_worker_fio);
        mTvQualification = view.findViewById(R.id.andromeda_worker_qualification);
        mTvSpecialization = view.findViewById(R.id.andromeda_worker_specialization);
        mTvDescription = view.findViewById(R.id.andromeda_worker_description);
        mTvServices = view.findViewById(R.id.andromeda_worker_services);
        mTvFreeDay = view.findViewById(R.id.tv_free_day_worker);
        mBtnHome = view.findViewById(R.id.andromeda_btn_home);
        mBtnReceptionRecord = view.findViewById(R.id.btn_reception_record);
        mTvWithAdult = view.findViewById(R.id.andromeda_worker_with_adult);

        mBtnReceptionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkerReceptionRecordBtnClick();
            }
        });

        mBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a host implementing IMainActivity can return to the main screen; otherwise
                // the tap does nothing.
                if (getActivity() != null && getActivity() instanceof IMainActivity) {
                    ((IMainActivity)getActivity()).goToMainFragment();
                }
            }
        });

        //services
        mRvServices = view.findViewById(R.id.andromeda_worker_rv_services);
        // An empty adapter keeps the list valid until initData replaces it; when the worker has no
        // services, this empty adapter remains.
        List<String> list = new ArrayList<>();
        MarkedListRVAdapter adapter = new MarkedListRVAdapter(getContext(), list);
        mRvServices.setAdapter(adapter);
    }

    /**
     * Expects worker to be non-null, because it reads medorgId, workerId and doctors from it
     * without a check.
     */
    private void WorkerReceptionRecordBtnClick() {
        ReceptionRecordViewModel.PredefinedValues pv = new ReceptionRecordViewModel.PredefinedValues();
        pv.medorgId = worker.medorgId;
        pv.workerId = worker.workerId;
        // Uses the branch from this fragment's arguments, not a field of the worker.
        pv.branchId = branchId;

        // Cleared first so the list holds only this worker's doctor ids even if the predefined
        // values already had entries.
        pv.workerDoctors.clear();
        if (worker.doctors != null) {
            for (DoctorModel doctor: worker.doctors) {
                pv.workerDoctors.add(doctor.id);
            }
        }

        // Activity scope shares this view model with the following record screens, which read the
        // predefined values and selected worker from it.
        ReceptionRecordViewModel vm = new ViewModelProvider(getActivity()).get(ReceptionRecordViewModel.class);
        vm.init();
        vm.setPredefinedValues(pv);

        // Fetches the full worker record asynchronously; its result is stored by the listener
        // below, not by this method.
        OneWorkerHTTPLoader loader = new OneWorkerHTTPLoader(getContext(), onAsynchronousProcessingChangesListener, pv.medorgId, worker.workerId);
        loader.execute();

        SelectUserFragment selectUserFragment = new SelectUserFragment();
        // The doctor-selection screen opens only when the user-selection dialog calls
        // startNextFragment, with the clinic id from this fragment's arguments.
        selectUserFragment.setNextFragment(new NextFragment() {
            @Override
            public void startNextFragment() {
                mListener.ChangeFragment(DoctorSelectionFragment.newInstance(clinicId), TAG, true);
            }
        });
        selectUserFragment.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * Receives OneWorkerHTTPLoader results; only onPostExecute acts, and the other stages are
     * intentionally empty.
     */
    OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER> onAsynchronousProcessingChangesListener = new OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER>() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(WorkersHTTPLoader.WORKER worker) {
            // Null means the request failed or returned no data, so the user sees a toast asking
            // them to check the internet connection and no worker is stored.
            if (worker == null) {
                ToastMaster.Message(getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
            } else {
                // requireActivity throws if the fragment has been detached by the time the
                // response arrives.
                ReceptionRecordViewModel vm = new ViewModelProvider(requireActivity()).get(ReceptionRecordViewModel.class);
                vm.setSelectedWorker(worker);
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception e) {

        }
    };

    @Override
    protected void initData(View view) {
        // Same activity-scoped instance that the worker list uses to publish the chosen worker.
        vm = new ViewModelProvider(getActivity()).get(WorkersViewModel.class);

        // The observer only refreshes the cached worker; it never redraws the views, which are
        // filled once below.
        vm.getSelectedWorker().observe(getViewLifecycleOwner(), new Observer<WorkerDataModel>() {
            @Override
            public void onChanged(WorkerDataModel worker) {
                if (worker != null)
                    WorkerFragment.this.worker = worker;
            }
        });

        // Reads the current value immediately so the views can be filled in this call rather than
        // waiting for the observer's first delivery.
        if (vm.getSelectedWorker() != null && vm.getSelectedWorker().getValue() != null) {
            worker = vm.getSelectedWorker().getValue();
        }

        if (worker != null) {
            // Keeps the layout's default image when no custom logo is returned.
            Bitmap logoWorker = worker.GetLogoNotDefault(view.getContext(), true);
            if (logoWorker != null)
                mImage.setImageBitmap(logoWorker);
            mTvFio.setText(worker.GetFIO());

            if (!StringHelper.IsNullOrWhiteSpace(worker.specialization)) {
                // Turns literal backslash-n sequences into real line breaks, so a value such as
                // A\nB with a literal backslash is shown as two lines.
                String strSpecialization = worker.specialization.replace("\\n", "\n");

                mTvSpecialization.setText(strSpecialization);
            } else {
                // An empty specialization hides the row entirely; description, by contrast, is
                // cleared but stays visible.
                mTvSpecialization.setVisibility(View.GONE);
                mTvSpecialization.setText("");
            }

            if (!StringHelper.IsNullOrWhiteSpace(worker.qualification)) {
                String strQualification = worker.qualification.replace("\\n", "\n");
                mTvQualification.setText(strQualification);
            } else {
                mTvQualification.setVisibility(View.GONE);
                mTvQualification.setText("");
            }

            if (!StringHelper.IsNullOrWhiteSpace(worker.description)) {
                String strDescription = worker.description.replace("\\n", "\n");
                mTvDescription.setText(strDescription);
            } else {
                mTvDescription.setText("");
            }

            // Null, blank or "-1" all mean there is no free slot, and the record button is
            // disabled in those cases; any other string is shown as the date of the nearest
            // appointment.
            if (StringHelper.IsNullOrWhiteSpace(worker.getFreeDay()) || worker.getFreeDay().equals("-1")) {
                mTvFreeDay.setText("Записи на ближайшее время нет");
                mBtnReceptionRecord.setEnabled(false);
            } else {
                mTvFreeDay.setText("Ближайшая запись на " + worker.getFreeDay());
                mBtnReceptionRecord.setEnabled(true);
            }

            // One list row per line: a value such as ECG\nUltrasound with a literal backslash-n
            // becomes two rows, ECG and Ultrasound.
            if (!StringHelper.IsNullOrWhiteSpace(worker.services)) {
                String strServices = worker.services.replace("\\n", "\n");
                String[] servicesArray = strServices.split("\n");
                List<String> list = Arrays.asList(servicesArray);
                MarkedListRVAdapter adapter = new MarkedListRVAdapter(getContext(), list);
                mRvServices.setAdapter(adapter);

                // The header text is cleared while the list carries the services; "-" marks that
                // there are none.
                mTvServices.setText("");
            } else {
                mTvServices.setText("-");
            }

            // When workWith is null, the text from the layout is left as it is.
            if (worker.workWith != null) {
                mTvWithAdult.setText(worker.workWith);
            }

        }
    }


}
