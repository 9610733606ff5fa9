/*
 * Abstract base for worker-list fragments. In onCreate it reads the clinic, branch and doctor ids
 * from the arguments bundle. The host activity must implement IFragmentChangingObserver, and
 * subclasses create the list adapter through getAdapter.
 */
package ru.jalnezo.simedpatientcommon.clinics.baseFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersViewModel;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

public abstract class BaseWorkersFragment extends BaseFragment
        implements WorkersViewModel.IDoctorsView, AdapterView.OnItemClickListener {


    protected int mClinicId;
    protected int mBranchId;
    protected int mDoctorId;

    /**
     * These are the bundle keys onCreate reads, so whoever builds the arguments must use the same
     * keys.
     */
    protected static final String ARG_CLINIC_ID = "mClinicId";
    protected static final String ARG_BRANCH_ID = "mBranchId";
    protected static final String ARG_DOCTOR_ID = "mDoctorId";
    protected String TAG = "WorkersFragment";
    protected WorkersViewModel vm;
    protected IFragmentChangingObserver mListener;

    public BaseWorkersFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, all three ids keep the field default of 0.
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mBranchId = getArguments().getInt(ARG_BRANCH_ID);
            // Only the doctor id has an explicit fallback. A missing doctor key gives -1, but a
            // missing clinic or branch key gives 0.
            mDoctorId = getArguments().getInt(ARG_DOCTOR_ID, -1);
            Log.i("time","mClinicId "+mClinicId+" mBranchId "+mBranchId);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that cannot change fragments throws at once.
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

        mListener = null;
    }

    protected abstract RecyclerView.Adapter getAdapter(List<WorkerDataModel> data);
}
