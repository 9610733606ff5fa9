/*
 * Base for fragments that show a clinic's services. onCreate reads the clinic, doctor and branch
 * ids from the fragment arguments, and onAttach binds the host activity as the fragment-change
 * observer. Attachment throws when the host does not implement IFragmentChangingObserver.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices;

import android.content.Context;
import android.os.Bundle;

import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;

/**
 * Базовый класс для фрагментов услуг в клинике
 */
public abstract class BaseServicesFragment extends BaseFragment {

    /**
     * Keys shared with subclasses. A fragment's arguments must use these names for the ids to be
     * picked up.
     */
    protected static final String ARG_CLINIC_ID = "arg_clinicId";
    protected static final String ARG_DOCTOR_ID = "arg_doctorId";
    protected static final String ARG_BRANCH_ID = "arg_branchId";

    protected int mClinicId;
    protected int mBranchId;
    protected int mDoctorId;
    protected ClinicServicesViewModel vm;

    protected IFragmentChangingObserver mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host to be a fragment-change observer, so a wrong host is reported at
        // attach time rather than at the first navigation.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each id is read only if its key is present, otherwise it stays 0.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_CLINIC_ID)) {
                mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            }
            if (getArguments().containsKey(ARG_DOCTOR_ID)) {
                mDoctorId = getArguments().getInt(ARG_DOCTOR_ID);
            }
            if (getArguments().containsKey(ARG_BRANCH_ID)) {
                mBranchId = getArguments().getInt(ARG_BRANCH_ID);
            }
        }
    }
}
