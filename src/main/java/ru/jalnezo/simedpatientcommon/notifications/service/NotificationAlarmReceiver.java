/*
 * Turns an alarm broadcast into a shown notification. It parses the notification id extra, loads
 * the NotificationApp record through DBHelper, builds it with PushNotificationHelper and then
 * records true through EditNotificationIsNeadPush for that id.
 */
package ru.jalnezo.simedpatientcommon.notifications.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.helpers.PushNotificationHelper;

/**
 * Класс, который создает и показывает уведомление (PushNotification) свзяанный с AlarmManager
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationIdString = intent.getStringExtra(NOTIFICATION_ID);

        DBHelper db = new DBHelper(context);

        // A missing or empty id ends the broadcast silently; both creators write the id as decimal
        // text of an int.
        if (TextUtils.isEmpty(notificationIdString))
            return;

        int notificationId = Integer.parseInt(notificationIdString);
        NotificationApp notification = db.ReadNotification(notificationId);

        // A record deleted after the alarm was set produces no notification.
        if (notification != null)
            showNotification(context, db, notification);
    }

    private void showNotification(Context context, DBHelper dbHelper, NotificationApp notificationApp) {

        PushNotificationHelper pnh = PushNotificationHelper.newInstance(context, notificationApp);
        pnh.build();

        // The flag is written only after build returns, so an exception from build leaves it
        // unchanged.
        dbHelper.EditNotificationIsNeadPush(notificationApp.notificationId, true);
    }
}
