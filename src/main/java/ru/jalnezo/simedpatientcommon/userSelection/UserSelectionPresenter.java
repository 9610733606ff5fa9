/*
 * Loads the stored users and pushes them, with the current user if one is set, to an
 * IUserSelectionView as soon as it is constructed. Because of this the view's widgets must already
 * exist when the constructor runs. The clinic is read from DBHelper on request through
 * LoadClinicData and is exposed by getClinic.
 */
package ru.jalnezo.simedpatientcommon.userSelection;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class UserSelectionPresenter {
    IUserSelectionView mView;
    ApplicationDataManager mManager;
    private ClinicDataModel mClinic;
    private boolean mIsClinicLoaded = false;

    public ClinicDataModel getClinic() {
        return mClinic;
    }

    public UserSelectionPresenter(IUserSelectionView view, Context context) {
        mView = view;
        mManager = ApplicationDataManager.getInstance(context);
        // Users are reloaded from the database before the list is read, so the view gets the
        // stored data.
        mManager.getUserManager().LoadFromDB();
        setRVData();
        setCurrentPatientData();
    }

    private void setRVData() {
        List<UserDataModel> users = mManager.getUserManager().getUsers();
        mView.setRVAdapter(users);
    }

    private void setCurrentPatientData() {
        UserDataModel currentPatient = mManager.getUserManager().getCurrentUser();
        if (currentPatient == null)
            mView.setCurrentUserNotFound();
        else
            mView.setCurrentUser(currentPatient);
    }

    public void LoadClinicData(int mClinicId, Context context) {
        DBHelper db = new DBHelper(context);
        // mClinic holds whatever ReadClinic returns; getClinic stays null until this has been
        // called.
        mClinic = db.ReadClinic(mClinicId);
        mIsClinicLoaded = true;
    }
}
