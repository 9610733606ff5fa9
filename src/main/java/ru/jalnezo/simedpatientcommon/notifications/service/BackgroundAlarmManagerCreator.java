/*
 * Schedules, checks and cancels one repeating RTC_WAKEUP alarm that broadcasts to
 * BackgroundAlarmReceiver, carrying the fields of a GetMessagesRequest as string extras. All three
 * methods rebuild the same Intent and use the same request code. Android matches PendingIntents by
 * component and request code and ignores extras, so isStarted and cancel can find the
 * PendingIntent that createBackgroundHttpAlarmManager registered. Calling create again replaces
 * the stored extras instead of adding a second alarm.
 */
package ru.jalnezo.simedpatientcommon.notifications.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;

public class BackgroundAlarmManagerCreator {

    /**
     * Fallback repeat interval in milliseconds, used when the messages_request_interval_in_millis
     * resource string is empty.
     */
    public static final int INTERVAL_MILLIS_DEFAULT = 1000;

    /**
     * Shared by all three methods; changing it in only one of them would make isStarted and cancel
     * miss the alarm that create registered.
     */
    public static final int REQUEST_CODE = 555;


    public static void createBackgroundHttpAlarmManager(Context context, GetMessagesRequest requestModel) {

        // Any exception is logged and swallowed, so the caller gets no signal. This includes a
        // NumberFormatException from a non-numeric interval resource, and no alarm is set when the
        // failure comes before setInexactRepeating.
        try {
            SLogger.w("HttpAlarmManager", "Инициализация BackgroundHttpAlarmManager");

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, BackgroundAlarmReceiver.class);

            // Every field is sent as text through string concatenation, and
            // BackgroundAlarmReceiver parses medorgId, messageType and onlyNew back; a null
            // reference field would arrive as the text "null".
            intent.putExtra(BackgroundAlarmReceiver.ARG_MEDORG_ID, "" + requestModel.medorgId);
            intent.putExtra(BackgroundAlarmReceiver.ARG_BARCODE, "" + requestModel.barcode);
            intent.putExtra(BackgroundAlarmReceiver.ARG_PHONE, "" + requestModel.phone);
            intent.putExtra(BackgroundAlarmReceiver.ARG_MESSAGE_TYPE, "" + requestModel.messageType);
            intent.putExtra(BackgroundAlarmReceiver.ARG_ONLY_NEW, "" + requestModel.onlyNew);

            DateTimeHelper dth = new DateTimeHelper()
                    .addMinutes(2);

            SLogger.w("HttpAlarmManager", "Установка срабатывания BackgroundHttpAlarmManager на " + dth.getTime());

            String requestIntervalInMillisString = context.getResources().getString(R.string.messages_request_interval_in_millis);

            // Example: an empty resource keeps 1000 ms, while a resource of "900000" gives a 15
            // minute period.
            int requestIntervalMillis = INTERVAL_MILLIS_DEFAULT;
            if (!TextUtils.isEmpty(requestIntervalInMillisString)) {
                requestIntervalMillis = Integer.parseInt(requestIntervalInMillisString);
            }

            // FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so
            // the latest request model wins.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The first trigger is the current time, so the receiver fires almost at once and then
            // roughly every requestIntervalMillis; inexact repeating lets the system shift
            // deliveries to batch them with other alarms.
            if (alarmManager != null)
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                        requestIntervalMillis,
                        pendingIntent);

            SLogger.w("HttpAlarmManager", "MessagesHttpAlarmManager запущен с периодичностью " + requestIntervalMillis + ", начиная с " + dth.getTime() + " System: " + System.currentTimeMillis() + " | DTH: " + dth.getTimeInMillis());
        } catch (Exception ex) {
            SLogger.e("HttpAlarmManager", "Ошибка  инициализации BackgroundHttpAlarmManager. " + ex.toString());
        }
    }

    public static boolean isStarted(Context context, GetMessagesRequest requestModel) {

        Intent intent = new Intent(context, BackgroundAlarmReceiver.class);

        intent.putExtra(BackgroundAlarmReceiver.ARG_MEDORG_ID, "" + requestModel.medorgId);
        intent.putExtra(BackgroundAlarmReceiver.ARG_BARCODE, "" + requestModel.barcode);
        intent.putExtra(BackgroundAlarmReceiver.ARG_PHONE, "" + requestModel.phone);
        intent.putExtra(BackgroundAlarmReceiver.ARG_MESSAGE_TYPE, "" + requestModel.messageType);
        intent.putExtra(BackgroundAlarmReceiver.ARG_ONLY_NEW, "" + requestModel.onlyNew);

        // FLAG_IMMUTABLE is only added from API 23. FLAG_NO_CREATE returns null instead of
        // creating a PendingIntent, so a non-null result means a matching one is still registered.
        int flag = Build.VERSION.SDK_INT >= 23
                ? PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_NO_CREATE;

        PendingIntent pi = PendingIntent.getBroadcast(context,
                REQUEST_CODE,
                intent,
                flag);

        return pi != null;
    }

    public static void cancel(Context context, GetMessagesRequest requestModel) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BackgroundAlarmReceiver.class);

        intent.putExtra(BackgroundAlarmReceiver.ARG_MEDORG_ID, "" + requestModel.medorgId);
        intent.putExtra(BackgroundAlarmReceiver.ARG_BARCODE, "" + requestModel.barcode);
        intent.putExtra(BackgroundAlarmReceiver.ARG_PHONE, "" + requestModel.phone);
        intent.putExtra(BackgroundAlarmReceiver.ARG_MESSAGE_TYPE, "" + requestModel.messageType);
        intent.putExtra(BackgroundAlarmReceiver.ARG_ONLY_NEW, "" + requestModel.onlyNew);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The alarm is removed first and then the PendingIntent itself is cancelled; without the
        // second step isStarted would keep finding it and return true.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        SLogger.w("HttpAlarmManager", "MessagesHttpAlarmManager отменен");
    }


}
