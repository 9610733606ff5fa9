/*
 * Carries medorgId, branchId, barcode and phone as public fields, set either all at once through
 * the full constructor or one by one.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

public class ReceptionRecordRequestModel {
    public int medorgId;
    public int branchId;
    public String barcode;
    public String phone;

    /**
     * Leaves both ids at 0 and both strings null.
     */
    public ReceptionRecordRequestModel() {
    }

    public ReceptionRecordRequestModel(int medorgId, int branchId, String barcode, String phone) {
        this.medorgId = medorgId;
        this.branchId = branchId;
        this.barcode = barcode;
        this.phone = phone;
    }
}
