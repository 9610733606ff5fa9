/*
 * Shows the workers of one clinic branch as a list and opens a worker's details when a row is
 * tapped. The fragment acts as the view for a DoctorsModel created with the clinic and branch ids.
 * Every onResume asks the model to load over HTTP, and the model calls back onStartLoading,
 * setRVData and onStopLoading to swap the progress bar and the list. Taps are resolved against the
 * model's stored list, and the detail fragment is handed to the host activity, which must
 * implement IFragmentChangingObserver.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.WorkerDataRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.doctor.DoctorFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DoctorsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DoctorsFragment extends Fragment implements DoctorsModel.IDoctorsView, AdapterView.OnItemClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_CLINIC_ID = "mClinicId";
    private static final String ARG_BRANCH_ID = "mBranchId";

    private int mClinicId, mBranchId;

    private View view;
    private RecyclerView mRvWorkers;
    private ProgressBar mPbLoading;

    private IFragmentChangingObserver mListener;
    private DoctorsModel vm;

    private String TAG = "DoctorsFragment";

    public DoctorsFragment() {
        // Required empty public constructor
    }

    public static DoctorsFragment newInstance(int clinicId, int branchId) {
        DoctorsFragment fragment = new DoctorsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both ids stay 0.
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mBranchId = getArguments().getInt(ARG_BRANCH_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_doctors, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity.
        mListener = null;
    }

    private void initUI(View view) {
        mRvWorkers = view.findViewById(R.id.comm_workers_rv);
        // The layout manager is used here for its orientation, which sets the direction of the row
        // dividers.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRvWorkers.getContext(),
                linearLayoutManager.getOrientation());
        mRvWorkers.addItemDecoration(dividerItemDecoration);
        mPbLoading = view.findViewById(R.id.comm_workers_pb);

        // The model is built after the views are found, because its callbacks touch mRvWorkers and
        // mPbLoading.
        vm = new DoctorsModel(this, mClinicId, mBranchId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading runs on every resume, so returning from the detail screen fetches the list
        // again.
        vm.StartHTTPLoading(view.getContext());
    }

    // IDoctorsView
    @Override
    public void setRVData(List<WorkerDataModel> workers) {
        if (workers == null) {
            // A null list becomes an empty one, so the adapter always gets a list and the screen
            // shows no rows.
            workers = new ArrayList<>();
        }

        // A fresh adapter is set on each delivery, replacing any previous rows.
        WorkerDataRVAdapter adapter = new WorkerDataRVAdapter(view.getContext(), workers);
        adapter.setOnItemClickListener(this);
        mRvWorkers.setAdapter(adapter);
    }

    @Override
    public void onStartLoading() {
        // While loading, the list is hidden and the progress bar is shown; onStopLoading reverses
        // this.
        mRvWorkers.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopLoading(String message) {
        mRvWorkers.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
    }

    // AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before any list has arrived are ignored. Otherwise position indexes the model's
        // list, which is the same list the adapter was built from.
        if (vm == null || vm.getWorkers() == null) {
            return;
        }

        // Получить врача из списка клиники
        WorkerDataModel worker = vm.getWorkers().get(position);
        // Запустить фрагмент вывода информации о враче

        DoctorFragment f = ApplicationDataManager.CommonApplicationFragments.GetDoctorInformationFragment(worker);
        // The host swaps in the detail fragment, and this fragment's TAG is passed along with it.
        mListener.ChangeFragment(f, TAG, true);
    }
}
