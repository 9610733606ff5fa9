/*
 * Concrete new-profile fragment that supplies the fragment_new_profile layout and needs no extra
 * setup. After a successful save it either starts the business logic with the hosting activity as
 * observer, or, when a listener was set, runs the listener's fragment-change task.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

import android.view.View;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class NewProfileFragment extends BaseNewProfileFragment {


    public NewProfileFragment() {

        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_profile;
    }

    @Override
    public void initData(View view) {
        return;
    }

    public void ProcessingButtonClicks() {
        SLogger.i("NewProfileFragment", "innerAuthenticationListener == null " + (innerAuthenticationListener == null));
        // Without a listener, the hosting activity must implement IFragmentChangingObserver or the
        // cast throws.
        if(innerAuthenticationListener == null)
        {
            manager.StartBusinessLogic((IFragmentChangingObserver) getActivity(), null, null, null);
        }
        else
        {
            // The patient id is reset both before and after the change task, in this order.
            innerAuthenticationListener.ResetPatientId();
            innerAuthenticationListener.onFragmentChangingTask();
            innerAuthenticationListener.ResetPatientId();
        }
    }

    public interface INewProfileCreationListener {
        void OnNewProfileCreation(UserDataModel user);

        void OnNewProfileCreationCancel();
    }

}
