/*
 * A clinic entry from a patient authorization response, with a readable toString.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

/**
 * Клиника из ответа об авторизации пациента (AuthorizationCompleteResponseModel.Clinic).
 */
public class PatientClinicDataModel {
    public int ClinicId;
    public String Barcode;
    public boolean IsInetReception;

    @Override
    public String toString() {
        // Fields are joined with dashes, so the defaults print as
        // PatientClinicDataModel{ClinicId-0, Barcode-null, IsInetReception-false}.
        return "PatientClinicDataModel{" +
                "ClinicId-" + ClinicId +
                ", Barcode-" + Barcode +
                ", IsInetReception-" + IsInetReception +
                '}';
    }
}
