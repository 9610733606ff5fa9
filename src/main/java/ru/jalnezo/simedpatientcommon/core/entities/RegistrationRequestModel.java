/*
 * Request body for registering a patient at a clinic branch.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class RegistrationRequestModel {
    public int ClinicId;

    public int BranchId;

    public UserDataModel Patient;

    /**
     * Patient must be non-null here because its toFullString is called.
     */
    @Override
    public String toString() {
        return "RegistrationRequestModel(ClinicId - " + this.ClinicId + ", " +
                "BranchId - " + this.BranchId + ", " +
                "Patient - " + this.Patient.toFullString() + ")";
    }
}
