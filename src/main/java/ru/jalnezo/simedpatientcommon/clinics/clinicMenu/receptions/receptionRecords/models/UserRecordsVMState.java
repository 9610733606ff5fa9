/*
 * Plain holder of ids, barcode and phone, all public and with no behavior.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

public class UserRecordsVMState {
    public int medorgId;
    public String barcode;
    public String phone;
    public int userId;
    public int branchId;
    public int doctorId;
}
