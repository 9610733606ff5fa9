/*
 * Holds success and code as strings, visible only within this package.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager.delete;

public class ConfirmDeleteUserResponse {
    String success;
    String code;
}
