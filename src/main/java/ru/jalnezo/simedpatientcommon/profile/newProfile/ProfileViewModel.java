/*
 * Keeps the entered profile and the privacy-policy checkbox state that save stores, surviving
 * configuration changes as a ViewModel.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

import androidx.lifecycle.ViewModel;

import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ProfileViewModel extends ViewModel {

    UserDataModel userDataModel;
    boolean checkPrivatePolitic;

    public void save(UserDataModel model, boolean check1) {
        userDataModel = model;
        checkPrivatePolitic = check1;
    }
}
