/*
 * View contract the user-selection presenter drives: fill the user list, and show or hide the
 * current user's details.
 */
package ru.jalnezo.simedpatientcommon.userSelection;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public interface IUserSelectionView {
    void setRVAdapter(List<UserDataModel> patients);
    void setCurrentUserNotFound();
    void setCurrentUser(UserDataModel patient);
}
