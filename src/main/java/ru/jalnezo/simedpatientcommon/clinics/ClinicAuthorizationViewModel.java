/*
 * Holds the user, user id, clinic id and a registration flag as LiveData, and works out whether
 * the user is a patient of the clinic. Callers store the clinic and user ids first. Initialize
 * then reads that clinic's patients from the database and posts true if any patient id equals the
 * user id.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/**
 * Plain class, not an androidx ViewModel; each LiveData field is created when the object is
 * constructed.
 */
public class ClinicAuthorizationViewModel {

    MutableLiveData<UserDataModel> user = new MutableLiveData<>();
    MutableLiveData<Integer> userId = new MutableLiveData<>();
    MutableLiveData<Integer> clinicId = new MutableLiveData<>();
    MutableLiveData<Boolean> isRegistered = new MutableLiveData<>();

    public LiveData<Boolean> getIsRegistered() {
        if (isRegistered == null) isRegistered = new MutableLiveData<>();
        return isRegistered;
    }

    public void setClinicId(int clinicId) {
        this.clinicId.setValue(clinicId);
    }

    public void Initialize(Context context) {
        // The database lookup runs now on the calling thread; only the delivery of the result to
        // observers is posted to the main thread.
        isRegistered.postValue(isRegistered(context));
    }

    /**
     * postValue applies the value later on the main thread, so isRegistered called straight after
     * this may still read the old clinic id; setClinicId stores it at once.
     */
    public void postClinicId(int clinicId) {
        this.clinicId.postValue(clinicId);
    }

    public LiveData<Integer> getClinicId() {
        if (clinicId == null) clinicId = new MutableLiveData<>();
        return clinicId;
    }

    public void setUserId(int userId) {
        this.userId.setValue(userId);
    }

    public void postUserId(int userId) {
        this.userId.postValue(userId);
    }

    public LiveData<Integer> getUserId() {
        if (userId == null) userId = new MutableLiveData<>();
        return userId;
    }

    public LiveData<UserDataModel> getUser() {
        return user;
    }

    public void setUser(UserDataModel user) {
        this.user.setValue(user);
    }

    public void postUser(UserDataModel user) {
        this.user.postValue(user);
    }

    /**
     * Precondition: both clinic id and user id must already hold values. A clinic with no stored
     * patients gives false.
     */
    public boolean isRegistered(Context context) {
        DBHelper db = new DBHelper(context);
        List<UserDataModel> patientsInClinic = db.ReadPatientsAtClinicId(getClinicId().getValue());

        for (UserDataModel pc : patientsInClinic) {
            if (pc.PatientId == getUserId().getValue()) {
                return true;
            }
        }

        return false;
    }
}
