/*
 * Holds the result of completing authorization: clinic and patient data, Success and Processed
 * flags, and a message; toString prints all five fields.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class AuthorizationCompleteResponseModel {

    public PatientClinicDataModel Clinic;
    public UserDataModel Patient;
    public boolean Success ;
    public boolean Processed ;
    public String Message ;

    @Override
    public String toString() {
        return "AuthorizationCompleteResponseModel{" +
                "Clinic-" + Clinic +
                ", Patient-" + Patient +
                ", Success-" + Success +
                ", Processed-" + Processed +
                ", Message-" + Message +
                '}';
    }
}
