/*
 * Body posted to start deletion, naming the account by medorgId, phone and barcode.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager.delete;

public class DeleteUserRequest {
    public int medorgId;
    public String phone;
    public String barcode;

    public DeleteUserRequest(int medorgId, String phone, String barcode) {
        this.medorgId = medorgId;
        this.phone = phone;
        this.barcode = barcode;
    }

}
