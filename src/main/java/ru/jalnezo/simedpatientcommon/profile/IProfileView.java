/*
 * View contract a profile presenter drives: no-data state, one user's data, or a patient list.
 */
package ru.jalnezo.simedpatientcommon.profile;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public interface IProfileView {
    void setNO_CURRENT_USER_DATA();

    void setCurrentUserData(UserDataModel user);

    void updateRV(List<UserDataModel> patients);
}
