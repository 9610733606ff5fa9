/*
 * Callback that ConfirmationDialog invokes instead of dismissing on its negative button.
 */
package ru.jalnezo.simedpatientcommon.custom.alertDialog;

public interface CustomNegativeDialogListener
{
    void onClickNegative();
}
