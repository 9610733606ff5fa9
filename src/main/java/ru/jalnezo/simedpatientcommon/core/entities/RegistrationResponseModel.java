/*
 * Result of a patient registration: patient data, timestamp, action GUID, clinic, branch and
 * patient ids, phone and role.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import java.util.Date;

public class RegistrationResponseModel {

    public UserDataModel Patient;

    public Date Date;

    public String ActionGUID;

    public int BranchId;

    public int clinicId;

    public int patientId;

    public String phone;

    /**
     * A boxed Integer, so it may be null, and toString then prints null.
     */
    public Integer Role;

    @Override
    public String toString() {
        return "RegistrationResponseModel{" +
                "Patient" + "-" + Patient + ", " +
                "Date" + "-" + Date + ", " +
                "ActionGUID" + "-" + ActionGUID + "', " +
                "BranchId" + "-" + BranchId + ", " +
                "clinicId" + "-" + clinicId + ", " +
                "patientId" + "-" + patientId + ", " +
                "phone" + "-" + phone + "', " +
                "Role" + "-" + Role +
                "}";
    }
}
