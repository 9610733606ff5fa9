/*
 * Chooses which fragment to show when the user enters the protected part of the app, based on the
 * stored user and on clinic registration. GetNecessaryFragment loads the user from the database
 * and then sends the user to AuthorizationFragment, to the target fragment or to
 * ClinicWaitingAuthenticationFragment. The context, db, target fragment and clinicId it reads come
 * from BasePrivateAccessFragmentManager.
 */
package ru.jalnezo.simedpatientcommon.start.authorizationChain;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.jalnezo.simedpatientcommon.authorization.AuthorizationManager;
import ru.jalnezo.simedpatientcommon.clinics.authentication.ClinicWaitingAuthenticationFragment;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BasePrivateAccessFragmentManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;

public class AndromedaPrivateAccessFragmentManager  extends BasePrivateAccessFragmentManager {

    private final static String TAG = "AndromedaPrivateAccessFragmentManager";
    private ConfirmationViewModel vmConfirmation;

    public AndromedaPrivateAccessFragmentManager(Context _context, Fragment targetFragment, ConfirmationViewModel vmConfirmationView ) {
        super(_context, targetFragment);
        setConfirmationViewModel(vmConfirmationView);
    }

    public void setConfirmationViewModel(ConfirmationViewModel vmConfirmationView ){
        vmConfirmation = vmConfirmationView;
    }

    /**
     * Returns true when at least one authentication record is stored, and false for an empty or
     * null list.
     */
    private boolean isNotUserInBD() {
        List<AuthenticationDataModel> listAuth = db.ReadAllAuthenticationData();
        if ( listAuth != null && listAuth.size() > 0){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Fragment GetNecessaryFragment(){
        ApplicationDataManager applicationDataManager = ApplicationDataManager.getInstance(context);
        // The database load runs before getCurrentUser is read, so the check below sees whatever
        // that load set.
        applicationDataManager.getUserManager().LoadFromDB();
        boolean isUserCreate = applicationDataManager.getUserManager().getCurrentUser() != null;

        isNotUserInBD();
        // This check comes first because the later branches rely on a current user, and the last
        // branch dereferences it for PatientId.
        if(!isUserCreate ){
            return new AuthorizationFragment();
        }
        else if( AuthorizationManager.isRegisteredInClinic(context)){
            return targetFragment;
        } else {

            // Reached when a user exists but is not registered in the clinic: with no stored
            // patients the user goes back to profile creation, otherwise the user waits for clinic
            // authentication.
            DBHelper dbHelper = new DBHelper(context);
            if( dbHelper.ReadPatients().size() == 0)
            {
                return new AuthorizationFragment();
            }

            return ClinicWaitingAuthenticationFragment.newInstance(clinicId, applicationDataManager.getUserManager().getCurrentUser().PatientId);
        }
    }

}
