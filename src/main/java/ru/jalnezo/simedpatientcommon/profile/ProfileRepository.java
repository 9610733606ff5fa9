/*
 * Connects the profile screen to storage: reads the user list through the shared user manager and
 * records a chosen patient in the database by PatientId.
 */
package ru.jalnezo.simedpatientcommon.profile;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ProfileRepository {
    public List<UserDataModel> GetAllUsers(Context context) {
        UserDataManager userManager;
        userManager = ApplicationDataManager.getInstance(context).getUserManager();
        // Reloads from the database first so the returned list matches stored state, including the
        // last-selected flag.
        userManager.LoadFromDB();
        return userManager.getUsers();
    }
    public void SelectUser(Context context, UserDataModel patient) {
        DBHelper db = new DBHelper(context);
        db.SelectUser(patient.PatientId);
    }
}
