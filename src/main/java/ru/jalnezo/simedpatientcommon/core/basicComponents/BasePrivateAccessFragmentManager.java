package ru.jalnezo.simedpatientcommon.core.basicComponents;

import android.content.Context;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;

/**
 * Chooses the fragment a PrivateFragment shows (GetNecessaryFragment) from the clinic, the patient
 * and the authentication state. It is handed to the child screens as their
 * PrivateFragmentChangeListener: the state signals change its fields, and the change requests are
 * passed on to the listener set by SetAuthenticationFragmentChangeListener (the PrivateFragment).
 */
public abstract class BasePrivateAccessFragmentManager implements ApplicationDataManager.PrivateFragmentChangeListener {

    protected Context context;
    protected Fragment targetFragment;
    protected DBHelper db;
    protected int clinicId;
    protected int patientId;
    protected boolean isStarted = false;
    protected boolean isCanceled = false;

    private ApplicationDataManager.PrivateFragmentChangeListener listener;

    public BasePrivateAccessFragmentManager(Context context, Fragment targetFragment) {
        this.context = context;
        this.targetFragment = targetFragment;
        this.db = new DBHelper(context);
    }

    public abstract Fragment GetNecessaryFragment();

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public void SetAuthenticationFragmentChangeListener(ApplicationDataManager.PrivateFragmentChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFragmentChangingTask(Fragment fragment) {
        listener.onFragmentChangingTask(fragment);
    }

    @Override
    public void onFragmentChangingTask() {
        listener.onFragmentChangingTask();
    }

    @Override
    public void StartAuthentication() {
        isStarted = true;
        isCanceled = false;
    }

    @Override
    public void CancelAuthentication() {
        isCanceled = true;
    }

    @Override
    public void ResetPatientId() {
        patientId = 0;
    }
}
