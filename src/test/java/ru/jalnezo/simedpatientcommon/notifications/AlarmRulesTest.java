/*
 * Checks the two alarm schedulers the app uses apart from any server: the background polling alarm
 * for a patient request, and the push alarm for a notification stored in the local database. Both
 * tests go through the Robolectric shadow of the system AlarmManager, so alarms are inspected and
 * fired by hand rather than by waiting for time to pass.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.service.BackgroundAlarmManagerCreator;
import ru.jalnezo.simedpatientcommon.notifications.service.NotificationAlarmManagerCreator;

/** The alarms the polling and the local notifications rest on (app targets SDK 34). */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so alarms scheduled in one test are not
     * seen by the other.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void pollingAlarmIsSetOnceAndCanBeReplaced() {
        GetMessagesRequest request = new GetMessagesRequest();
        request.medorgId = 1;
        request.barcode = "20240001";
        BackgroundAlarmManagerCreator.createBackgroundHttpAlarmManager(app, request);
        assertTrue(BackgroundAlarmManagerCreator.isStarted(app, request));
        // Cancelling and then creating again must leave exactly one alarm. A cancel that missed
        // the request, or a create that added instead of replacing, would leave two.
        BackgroundAlarmManagerCreator.cancel(app, request);
        BackgroundAlarmManagerCreator.createBackgroundHttpAlarmManager(app, request);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void storedMessageIsShownOnAnExistingChannel() {
        NotificationApp n = new NotificationApp();
        n.clinicId = 1;
        n.title = "Подтвердите визит";
        n.content = "Вы записаны на завтра.";
        n.dateStart = new DateTimeHelper().setDateTimeNow().toString();
        n.type = NotificationType.Notification;
        n.isNeedPush = true;
        // AddNotification returns the new row's id as a long; it is narrowed to int and passed to
        // createPushAlarmManager as the notification's id.
        NotificationAlarmManagerCreator.createPushAlarmManager(app, (int) new DBHelper(app).AddNotification(n));
        // Only this alarm is scheduled here, so the next one is the push alarm. Idling the main
        // looper then lets whatever the firing posted to the main thread run before the
        // notifications are read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Подтвердите визит", shown.extras.getString(Notification.EXTRA_TITLE));
        // On Android 8 and later a notification on a channel that was never created is not shown,
        // so the channel must exist.
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
    }
}
