/*
 * Schedules wake-up alarms that broadcast a notification id to NotificationAlarmReceiver.
 * createPushAlarmManager reads the stored notification and skips it once its end date has passed.
 * Otherwise it sets a single alarm at the start date, or three seconds from now if that date is
 * already reached. createHttpRequestAlarmManager sets a repeating alarm for the same receiver.
 * Request codes are offset from the notification id, so each notification gets its own
 * PendingIntent per method.
 */
package ru.jalnezo.simedpatientcommon.notifications.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class NotificationAlarmManagerCreator {

    public static void createPushAlarmManager(Context context, int notificationId) {

        DBHelper db = new DBHelper(context);

        // Чтение записи уведомления по Id
        NotificationApp notification = db.ReadNotification(notificationId);

        // Если запись существует
        if (notification != null) {

            DateTimeHelper currentDate = new DateTimeHelper();
            DateTimeHelper dateStart = new DateTimeHelper();
            dateStart.Parce(notification.dateStart);
            DateTimeHelper dateEnd = null;

            // An empty or null dateEnd leaves dateEnd null, which the check below treats as a
            // notification that never expires.
            if (!TextUtils.isEmpty(notification.dateEnd)) {
                dateEnd = new DateTimeHelper();
                dateEnd.Parce(notification.dateEnd);
            }

            // Если dateEnd == null (нет даты окончания) или текущая дата не больше даты окончания
            if (dateEnd == null || currentDate.CompareDate(dateEnd) <= 0) {

                // Если текущая дата не меньше даты начала
                if (currentDate.CompareDate(dateStart) >= 0) {
                    // Moves the trigger three seconds ahead of now rather than to a start that has
                    // already passed; with a start of 09:00 and a current time of 10:00, the alarm
                    // fires at 10:00:03.
                    currentDate = currentDate.addSeconds(3);
                    dateStart = currentDate;
                }

                // FLAG_IMMUTABLE only exists from API 23. FLAG_UPDATE_CURRENT keeps one
                // PendingIntent per notification, and set replaces any alarm already bound to it,
                // so rescheduling does not add a second alarm.
                int flag = Build.VERSION.SDK_INT >= 23
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT;

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, NotificationAlarmReceiver.class);

                // The id travels as text, and NotificationAlarmReceiver parses it back with
                // Integer.parseInt; for id 7 the request code below is 340.
                intent.putExtra(NotificationAlarmReceiver.NOTIFICATION_ID, ""+notificationId);

                // Код зависит от notificationId
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                        notificationId + 333,
                        intent,
                        flag);

                // Установка срабатывания на дату начала уведомления
                if (alarmManager != null)
                    alarmManager.set(AlarmManager.RTC_WAKEUP, dateStart.getTimeInMillis(), pendingIntent);

            }
        }
    }

    public static void createTestAlarmManager(Context context, String message) {
        new DateTimeHelper();
    }


    public static void createHttpRequestAlarmManager(Context context, int notificationId) {
        DateTimeHelper dth = new DateTimeHelper();
        dth.setDateTimeNow();
        // First trigger one minute after now, then about every 60 000 ms; the repetition is
        // inexact, so the system may batch deliveries.
        dth = dth.addMinutes(1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationAlarmReceiver.class);
        intent.putExtra(NotificationAlarmReceiver.NOTIFICATION_ID, ""+notificationId);


        // Offset 444 gives this repeating alarm its own PendingIntent per id; for id 7 the request
        // code is 451.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                notificationId + 444,
                intent,
                Build.VERSION.SDK_INT >= 23
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null)
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, dth.getTimeInMillis(),
                    60 * 1000, pendingIntent);

    }


}
