/*
 * Records one authentication attempt for a patient in a clinic. Static helpers read all records
 * through DBHelper.ReadAllAuthenticationData and can filter them by patient and clinic. equals and
 * hashCode use the same five fields, so the type behaves consistently in hash-based collections.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;

public class AuthenticationDataModel {

    public int id;
    public String datetime;
    public int clinicId;
    public int patientId;
    public String source;
    public String phone;
    public boolean isFinished;
    public boolean isSuccess;
    public String actionGUID;

    public String message;


    public static List<AuthenticationDataModel> GetAllFromDB(Context context) {
        DBHelper db = new DBHelper(context);
        List<AuthenticationDataModel> list = db.ReadAllAuthenticationData();
        return list;
    }

    /**
     * Reads every record, then keeps only those matching both ids in memory; if none match it
     * returns an empty list.
     */
    public static List<AuthenticationDataModel> GetAllFromDBAt(Context context, int patientId, int clinicId) {
        List<AuthenticationDataModel> allList = GetAllFromDB(context);
        List<AuthenticationDataModel> filteredList = new ArrayList<>();
        for (AuthenticationDataModel item: allList) {
            if (item.clinicId == clinicId && item.patientId == patientId)
                filteredList.add(item);
        }
        return filteredList;
    }

    /**
     * Two records are equal when patient, clinic, phone, action GUID and source all match. id,
     * datetime, the finished and success flags and message are ignored, so rows that differ only
     * in those fields compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthenticationDataModel that = (AuthenticationDataModel) o;
        return patientId == that.patientId && clinicId == that.clinicId && Objects.equals(phone, that.phone) && Objects.equals(actionGUID, that.actionGUID) && Objects.equals(source, that.source);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, so equal objects always get equal hashes.
        return Objects.hash(phone, actionGUID, source, patientId,clinicId);
    }

    @Override
    public String toString() {
        return "AuthenticationDataModel{" +
                "id=" + id +
                ", datetime-" + datetime +
                ", clinicId-" + clinicId +
                ", patientId-" + patientId +
                ", source-" + source +
                ", phone-" + phone +
                ", isFinished-" + isFinished +
                ", isSuccess-" + isSuccess +
                ", actionGUID-" + actionGUID +
                ", message-" + message +
                '}';
    }
}
