/*
 * Holds the patient list, the selected patient and whether one is selected as LiveData for the UI,
 * refreshed from DBHelper by UpdateFromDB. The constructor and both write methods end with that
 * reload. Every update is posted, so observers see it later on the main thread.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/*
 * Управление моделями UserDataModel
 * */

public class UserDataViewModel extends AndroidViewModel {
    private MutableLiveData<List<UserDataModel>> mAllUsers;
    private MutableLiveData<UserDataModel> mCurrentUser;
    private MutableLiveData<Boolean> mIsCurrentUserExists;
    private String TAG = "UserDataVM";

    public UserDataViewModel(Application application) {
        super(application);
        initialize();
        // Posted before UpdateFromDB as the default, so a later true from the reload wins.
        mIsCurrentUserExists.postValue(false);
        // Reloads from the DB, keeping the stored selection.
        UpdateFromDB(application);
    }

    /**
     * Creates only the LiveData fields that are still null; the getters below repeat the same lazy
     * creation.
     */
    private void initialize() {
        if (mIsCurrentUserExists == null) {
            mIsCurrentUserExists = new MutableLiveData<Boolean>();
        }
        if (mCurrentUser == null) {
            mCurrentUser = new MutableLiveData<UserDataModel>();
        }
        if (mAllUsers == null) {
            mAllUsers = new MutableLiveData<List<UserDataModel>>();
        }
    }

    public LiveData<List<UserDataModel>> getAllUsers() {
        if (mAllUsers == null) {
            mAllUsers = new MutableLiveData<List<UserDataModel>>();
        }
        return mAllUsers;
    }

    public LiveData<UserDataModel> getCurrentUser() {
        if (mCurrentUser == null) {
            mCurrentUser = new MutableLiveData<UserDataModel>();
        }
        return mCurrentUser;
    }

    public LiveData<Boolean> getCurrentUserExistenceInformation() {
        if (mIsCurrentUserExists == null) {
            mIsCurrentUserExists = new MutableLiveData<Boolean>();
        }
        return mIsCurrentUserExists;
    }

    public void UpdateFromDB(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        List<UserDataModel> dbUsers = dbHelper.ReadPatients();
        initialize();
        // Posts the full list, then the first row flagged as last selected together with true, or
        // null with false when no row is flagged. For example, 3 rows with the flag on index 1
        // post all 3 rows, row 1 and true. An empty database posts an empty list and leaves the
        // current patient and the flag as they were.
        if (dbUsers != null && dbUsers.size() > 0) {
            mAllUsers.postValue(dbUsers);
            SLogger.i(TAG, "Загружен список пользователей. Количество: " + dbUsers.size());
            boolean isFoundSelected = false;
            for (int i = 0; i < dbUsers.size(); i++) {
                SLogger.d(TAG, i + "---" + dbUsers.get(i).toString());
                if (dbUsers.get(i).isLastSelected()) {
                    isFoundSelected = true;
                    mCurrentUser.postValue(dbUsers.get(i));
                    mIsCurrentUserExists.postValue(true);
                    break;
                }
            }
            if (!isFoundSelected) {
                mIsCurrentUserExists.postValue(false);
                mCurrentUser.postValue(null);
            }
        } else {
            mAllUsers.postValue(new ArrayList<UserDataModel>());
        }
    }

    public void SetCurrentUserAtID(Context context, int userId) {
        DBHelper db = new DBHelper(context);
        // The result of SelectUser is ignored; the reload shows whatever the database now holds.
        db.SelectUser(userId);
        UpdateFromDB(context);
    }

    public void AddToDB(Context context, UserDataModel user) {
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.AddPatient(user);
        // Closed before the reload, which opens its own helper.
        dbHelper.close();
        UpdateFromDB(context);
    }
}
