/*
 * Deletion reply, where a non-null code turns on the view model's debug flag.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager.delete;

public class DeleteUserRequestResponse {

    public boolean success;
    public String code;
}
