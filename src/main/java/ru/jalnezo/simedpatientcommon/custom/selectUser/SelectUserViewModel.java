/*
 * Holds events shared by the fragments of one activity; setUpdateUIFragment signals observers with
 * a Void value.
 */
package ru.jalnezo.simedpatientcommon.custom.selectUser;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SelectUserViewModel extends ViewModel {

    public MutableLiveData<Void> updateUIFragment;
    public MutableLiveData<Boolean> showSelectUser;

    public SelectUserViewModel(){
        super();
        updateUIFragment = new MutableLiveData<>();
        showSelectUser = new MutableLiveData<>();
    }

    public MutableLiveData<Void> updateCurrentUserForListener(){
        return updateUIFragment;
    }

    /**
     * postValue may be called from any thread and delivers on the main thread; several posts
     * before delivery reach observers as one.
     */
    public void setUpdateUIFragment(){
        updateUIFragment.postValue(null);
    }
}
