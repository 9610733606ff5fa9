/*
 * Callback that ConfirmationDialog invokes when its positive button is pressed.
 */
package ru.jalnezo.simedpatientcommon.custom.alertDialog;

public interface CustomDialogListener
{
    void onClickOk();
}
