/*
 * Callbacks a confirmation screen implements to show the code, outcome, resend availability and
 * messages.
 */
package ru.jalnezo.simedpatientcommon.confirmationPhone;

public interface IConfirmationView {
    void setCode(String code);
    void onConfirmationFailure(String errorMessage);
    void onConfirmationSuccess();
    void onResendButtonEnabled(boolean enabled);
    void onMessageChange(String message);
}
