/*
 * Static checks over locally stored users and clinic registrations. Lookups first load all users
 * from the database if the user manager has not yet done so, then scan the rows read for one
 * clinic. Methods without a clinic id read it from saved settings and turn -1 into 0.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.clinics.authentication.ClinicAuthenticationPresenter;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class AuthorizationManager {
    private static final String TAG = "AuthorizationManager";

    /**
     * Users are loaded on first use so that getCurrentUser is not read before the manager is
     * filled; true means a current user exists.
     */
    public static boolean userIsCreated(Context context){
        if (!ApplicationDataManager.getInstance(context).getUserManager().isAllUsersLoaded)
            ApplicationDataManager.getInstance(context).getUserManager().LoadFromDB();

        UserDataModel user = ApplicationDataManager.getInstance(context).getUserManager().getCurrentUser();
        return user != null;
    }

    public static String getUserBarcode(Context context, int clinicId, int userId){
        try{
            if (!UserDataManager.getInstance(context).isAllUsersLoaded)
                UserDataManager.getInstance(context).LoadFromDB();
            DBHelper db = new DBHelper(context);
            List<Clinic_PatientDataModel> clinicPatients = db.ReadClinic_Patients(clinicId);

            // Linear scan: the first row whose PatientId matches wins, so with duplicate rows the
            // earliest barcode is returned.
            for(Clinic_PatientDataModel cp : clinicPatients) {
                if(cp.PatientId == userId){
                    return cp.Barcode;
                }
            }
            return "";
        }catch (Exception e){
            return "";
        }
    }

    public static boolean isRegisteredInClinic(Context context, int clinicId, int patientId){
        DBHelper db = new DBHelper(context);
        List<UserDataModel> patientsInClinic = db.ReadPatientsAtClinicId(clinicId);

        for(UserDataModel pc : patientsInClinic){
            if(pc.PatientId == patientId){
                return true;
            }
        }

        return false;
    }

    /**
     * Requires a current user, since its PatientId is read without a null check. Example: a stored
     * clinic id of -1 becomes 0, so the lookup runs against clinic 0.
     */
    public static boolean isRegisteredInClinic(Context context){
        UserDataModel user = ApplicationDataManager.getInstance(context).getUserManager().getCurrentUser();
        int clinicId = DataPathDefault.clinicIdLoadFromXml(context);
        if(clinicId == -1) clinicId = 0;

        return isRegisteredInClinic(context, clinicId, user.PatientId);
    }

    /**
     * Applies the same clinic-id rule as above before handing off to the presenter.
     */
    public RegistrationRequestModel getRegistrationRequestModel(Context context){
        int clinicId = DataPathDefault.clinicIdLoadFromXml(context);
        if (clinicId == -1) clinicId = 0;

        return ClinicAuthenticationPresenter.getRegistrationRequestModel(context, clinicId);
    }
}
