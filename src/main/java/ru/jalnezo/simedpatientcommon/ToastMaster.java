package ru.jalnezo.simedpatientcommon;

import android.content.Context;
import android.widget.Toast;

/**
 * Всплывающие сообщения. Message показывается всегда, Debug - только в режимах TEST и AUTO
 * (R.string.work_mode).
 */
public class ToastMaster {

    public static void Message(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void Debug(Context context, String message) {
        if (DataPathDefault.getWorkMode(context) != DataPathDefault.WORK) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
