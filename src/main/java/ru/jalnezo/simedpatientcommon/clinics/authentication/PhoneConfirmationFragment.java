/*
 * Shows the phone-confirmation screen for one clinic and patient. newInstance stores both ids in
 * the fragment's argument Bundle, and onCreate reads them back, so they survive when the system
 * rebuilds the fragment through the empty constructor. The listener is not part of the arguments:
 * it is attached from outside after creation through the setter.
 */
package ru.jalnezo.simedpatientcommon.clinics.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;

public class PhoneConfirmationFragment extends Fragment {

    /**
     * These keys are shared by newInstance and onCreate and must match, because Bundle.getInt
     * returns 0 for a missing key.
     */
    private static final String ARG_CLINIC_ID = "arg_clinic_id";
    private static final String ARG_PATIENT_ID = "arg_patient_id";

    private int mPatientId;
    private int mClinicId;

    private ApplicationDataManager.PrivateFragmentChangeListener mListener;

    /**
     * The framework re-creates fragments through this no-argument constructor, so every id must
     * come from the arguments, not from constructor parameters.
     */
    public PhoneConfirmationFragment() {
        // Обязательный пустой конструктор
    }

    public static PhoneConfirmationFragment newInstance(int clinicId, int patientId) {
        PhoneConfirmationFragment fragment = new PhoneConfirmationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_PATIENT_ID, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was made without newInstance; then both ids
        // keep their default of 0.
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mPatientId = getArguments().getInt(ARG_PATIENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phone_confirmation, container, false);
    }

    /**
     * Устанавливает объект, который будет обрабатывать сигнал о том, что начинается авторизация
     * @param privateFragmentChangeListener Объект, который будет обрабатывать сигнал о том, что начинается авторизация
     */
    public void setAuthenticationFragmentChangeListener(ApplicationDataManager.PrivateFragmentChangeListener privateFragmentChangeListener){
        // Each call replaces the previous listener, and passing null clears it.
        mListener = privateFragmentChangeListener;
    }
}
