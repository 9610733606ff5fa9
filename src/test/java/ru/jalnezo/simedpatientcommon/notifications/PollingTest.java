/*
 * Covers the background polling path. After the clinic books and confirms a visit, firing the
 * polling alarm must post the reminder as a local notification on an existing channel, and tapping
 * a clinic message leads to the messages list. After a reboot step, the polling alarm is scheduled
 * again with the stored patient's card.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.notifications.service.BackgroundAlarmReceiver;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** Background polling → local notification, and boot schedules the polling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class PollingTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();
    /**
     * The fields are created per test instance, so they follow the fresh application Robolectric
     * gives each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void pollBringsNewMessageAsLocalNotificationThatOpensTheMessages() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        // The reminder is created on the server before the poll, so it is the poll that brings it
        // in.
        ClinicCalls.bookVisitWithReminder();
        NotificationsTest.poll(device);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // The poll can post several notifications; the reminder is picked by title, and a later
        // match replaces an earlier one.
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("Подтвердите визит".equals(n.extras.getString(Notification.EXTRA_TITLE))) shown = n;
        assertNotNull(shown);
        assertNotNull("the notification's channel exists", nm.getNotificationChannel(shown.getChannelId()));
        // The messages list's view id proves that tapping the clinic's message opened the messages
        // screen.
        device.step("tap Добро пожаловать!");  // the clinic's message in the shade opens the messages
        System.out.print(device.describe());
        device.find("notifications_reciclerView");
    }

    @Test
    public void bootSchedulesPollingForStoredPatient() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        device.step("reboot");
        ShadowAlarmManager.ScheduledAlarm polling = null;
        // Only the alarm aimed at BackgroundAlarmReceiver counts. Its saved intent must carry the
        // signed-in patient's barcode, so the poll after boot asks for that patient.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            if (receiver(a).equals(BackgroundAlarmReceiver.class.getName())) polling = a;
        assertNotNull(polling);
        assertEquals(SignedIn.barcode(), shadowOf(polling.operation).getSavedIntent().getStringExtra(BackgroundAlarmReceiver.ARG_BARCODE));
    }

    /**
     * Name of the class the alarm's PendingIntent would start, read from Robolectric's saved
     * intent.
     */
    private static String receiver(ShadowAlarmManager.ScheduledAlarm a) {
        return shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
    }
}
