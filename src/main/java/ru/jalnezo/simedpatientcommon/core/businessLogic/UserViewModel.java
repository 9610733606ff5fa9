/*
 * Shares one selected patient between observers through a LiveData.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class UserViewModel extends ViewModel {
    private MutableLiveData<UserDataModel> selectUser = new MutableLiveData<UserDataModel>();

    public MutableLiveData<UserDataModel> getSelectUser() {
        if (selectUser == null) {
            selectUser = new MutableLiveData<UserDataModel>();
        }
        return selectUser;
    }

    public void setSelectUser(UserDataModel selectUser) {
        // Posted, so it may be called from any thread, but getValue can still return the old
        // patient right after.
        this.selectUser.postValue(selectUser);
    }
}
