/*
 * Shows a yes/no confirmation as an AlertDialog inside a DialogFragment. A caller creates it with
 * newInstance, which puts the title and message into the arguments. The caller may then change the
 * button labels and set the two listeners before showing it. onCreateDialog reads the arguments
 * and the fields at that moment and builds the dialog. The positive button calls the OK listener
 * if one is set; the negative button calls its listener or, when none is set, dismisses the
 * dialog.
 */
package ru.jalnezo.simedpatientcommon.custom.alertDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ru.jalnezo.simedpatientcommon.R;

public class ConfirmationDialog extends DialogFragment {

    final String TAG = "ConfirmationDialog";

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateDialog, which reads them
     * back.
     */
    private static final String argTitle = "title";
    private static final String argMessage = "message";

    private String title;
    private String message;

    /**
     * Default button labels, Russian for yes and no; only setOnAndCloseTitle replaces them.
     */
    private String positiveTitle = "Да";
    private String negativeTitle = "Нет";

    private CustomDialogListener listenerOk;
    private CustomNegativeDialogListener negativeListener;

    private AlertDialog alertDialog;

    public static ConfirmationDialog newInstance(String title, String message)
    {
        ConfirmationDialog fragment = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putString(argTitle, title);
        args.putString(argMessage, message);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Call before the dialog is created: onCreateDialog copies the labels into the builder once,
     * so later calls leave buttons already built unchanged.
     */
    public void setOnAndCloseTitle(String titleOk, String titleClose)
    {
        positiveTitle = titleOk;
        negativeTitle = titleClose;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // A fragment made by the constructor rather than newInstance has no arguments, so title
        // and message stay null and no text is shown.
        if (getArguments() != null) {
            title = getArguments().getString(argTitle);
            message = getArguments().getString(argMessage);
        }

        // A custom title view lets the title be centered, bold and 20sp; the 24 of top padding is
        // in raw pixels.
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getContext().getResources().getColor(R.color.colorBlackText));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(20);
        titleView.setPadding(0, 24, 0,0);

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AlertDialog_ok_or_close)
                .setCustomTitle(titleView)
                .setPositiveButton(positiveTitle, (dialog, which) -> {
                    if (listenerOk != null) {
                        listenerOk.onClickOk();
                    }
                })
                .setNegativeButton(negativeTitle, (dialog, which) -> {
                    // When a negative listener is set, this handler does not call dismiss; the
                    // listener gets the click instead.
                    if(negativeListener == null){
                        dialog.dismiss();
                    }else{
                        negativeListener.onClickNegative();
                    }

                })
                .setMessage(message);
        alertDialog = adb.create();
        // Buttons exist only once the dialog is shown, so their text color is set in the show
        // listener rather than right after create.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog)alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                ((AlertDialog)alertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            }
        });
        return alertDialog;
    }

    /**
     * Listeners live only in fields, not in the arguments, so they must be set on this instance
     * before a button is pressed.
     */
    public void setListenerOk(CustomDialogListener listener)
    {
        this.listenerOk = listener;

    }

    public void setNegativeListener(CustomNegativeDialogListener listener){
        this.negativeListener = listener;
    }
}
