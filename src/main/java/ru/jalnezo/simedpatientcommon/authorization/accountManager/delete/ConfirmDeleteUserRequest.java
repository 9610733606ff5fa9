/*
 * Confirmation body: the same medorgId, phone and barcode as DeleteUserRequest, plus the code the
 * user typed in.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager.delete;

public class ConfirmDeleteUserRequest {
    public int medorgId;
    public String phone;
    public String barcode;
    public String code;

    public ConfirmDeleteUserRequest(int medorgId, String phone, String barcode, String code) {
        this.medorgId = medorgId;
        this.phone = phone;
        this.barcode = barcode;
        this.code = code;
    }
}
