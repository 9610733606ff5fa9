/*
 * Carries medorgId, branchId, barcode, phone and a document id as public fields.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

public class ReceptionRecordByDocumentRequest {
    public int medorgId;
    public int branchId;
    public String barcode;
    public String phone;
    public int docId;

    /**
     * This is the only constructor, so every instance is built with all five values given.
     */
    public ReceptionRecordByDocumentRequest(int medorgId, int branchId, String barcode, String phone, int docId) {
        this.medorgId = medorgId;
        this.branchId = branchId;
        this.barcode = barcode;
        this.phone = phone;
        this.docId = docId;
    }
}
