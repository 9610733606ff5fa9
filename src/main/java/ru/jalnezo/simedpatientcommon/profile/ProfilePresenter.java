/*
 * Keeps the patient list and the chosen patient for a profile view, reading users through
 * ProfileRepository and pushing them to IProfileView. Each loadProfile call replaces both allUsers
 * and currentUser from a fresh repository read. Selecting a position saves the choice, reloads,
 * and then refreshes the view's data and list, in that order.
 */
package ru.jalnezo.simedpatientcommon.profile;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ProfilePresenter {
    private final IProfileView view;
    private final ProfileRepository repository;
    private UserDataModel currentUser;
    private List<UserDataModel> allUsers;

    public ProfilePresenter(IProfileView view, Context context) {
        this.view = view;
        repository = new ProfileRepository();
        // Loads before FillRV so the list handed to the view is set; the userId constructor loads
        // but never pushes a list.
        loadProfile(context);
        FillRV();
    }

    public ProfilePresenter(IProfileView view, Context context, int userId) {
        this.view = view;
        repository = new ProfileRepository();
        loadProfile(context, userId);
    }

    public void loadProfile(Context context) {
        // Reset first so a list with no user marked last selected leaves currentUser null; the
        // first marked user wins.
        currentUser = null;

        allUsers = repository.GetAllUsers(context);
        for (UserDataModel usr:
                allUsers) {
            if (usr.isLastSelected()) {
                currentUser = usr;
                break;
            }
        }
    }

    public void loadProfile(Context context,int userId) {
        currentUser = null;

        allUsers = repository.GetAllUsers(context);
        for (UserDataModel usr:
                allUsers) {
            if (usr.PatientId == userId) {
                currentUser = usr;
                break;
            }
        }
    }

    public void LoadAllUsers(Context context) {
        allUsers = repository.GetAllUsers(context);
    }

    public void FillRV() {
        view.updateRV(allUsers);
    }

    public void FillProfileData(Context context) {
        if(allUsers.size()>0) {
            view.setCurrentUserData(allUsers.get(0));
        }
    }

    public void selectPatientAtPosition(int position, Context context){
        // Requires a position below the list size: with three users, position 3 gives 3 < 4 and
        // returns without selecting.
        if(allUsers == null || allUsers.size() < position+1){
            return;
        }
        UserDataModel patientToSelection = allUsers.get(position);
        repository.SelectUser(context, patientToSelection);
        // Reload after saving so isLastSelected reflects the new choice before the view is
        // refreshed.
        loadProfile(context);
        FillProfileData(context);
        FillRV();
    }
}
