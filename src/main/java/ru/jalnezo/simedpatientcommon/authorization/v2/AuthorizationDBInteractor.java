/*
 * Stores and looks up authentication records through DBHelper with static helpers, each of which
 * opens its own DBHelper from the given Context. Unfinished records are filtered out of a full
 * read, and a new record is written only when findAuthorizationInformation finds no record equal
 * to the given values for the same clinic and patient.
 */
package ru.jalnezo.simedpatientcommon.authorization.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.AuthenticationDataModel;

public class AuthorizationDBInteractor {
    public static List<AuthenticationDataModel> getNotFinishedAuthentications(Context mContext) {
        DBHelper db = new DBHelper(mContext);
        List<AuthenticationDataModel> all = db.ReadAllAuthenticationData();
        List<AuthenticationDataModel> notFinished = new ArrayList<>();
        // A null read gives an empty list rather than null, so callers can iterate the result
        // without a null check.
        if (null == all) return notFinished;
        for (AuthenticationDataModel item : all)
            if (!item.isFinished) notFinished.add(item);
        return notFinished;
    }

    public static void addNewAuthenticationInformation(Context mContext, String source, String guid, int patientId, int clinicId, String phone) {
        DBHelper db = new DBHelper(mContext);
        // Calling twice with the same values adds no second row; a new row starts with both
        // boolean flags false.
        if (!findAuthorizationInformation(mContext, source, guid, patientId, clinicId, phone)) {
            db.AddAuthenticationInformation(source, patientId, clinicId, phone, false, false, guid, "");
        }
    }

    public static boolean findAuthorizationInformation(Context mContext, String source, String guid, int patientId, int clinicId, String phone) {
        DBHelper db = new DBHelper(mContext);
        AuthenticationDataModel app = new AuthenticationDataModel();
        app.source = source;
        app.actionGUID = guid;
        app.clinicId = clinicId;
        app.patientId = patientId;
        app.phone = phone;
        // The read is narrowed to this clinic and patient, and the loop returns at the first
        // record that AuthenticationDataModel.equals matches with the probe built above.
        List<AuthenticationDataModel> all = db.ReadAuthenticationInformationAt(clinicId, patientId);
        for (AuthenticationDataModel authentication : all) {
            if (authentication.equals(app)) return true;
        }
        return false;
    }
}
