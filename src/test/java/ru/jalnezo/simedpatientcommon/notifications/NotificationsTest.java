/*
 * Exercises the clinic messages the patient sees. A message opened from the bell lowers the unread
 * count, is marked read on the server and offers booking. A message swiped away is deleted on the
 * server and stays out of the local database after the next poll. The drawer's messages entry
 * lists both known messages. Each test signs in afresh against the shared server and checks the
 * server's side through ClinicCalls. PollingTest also reuses poll.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.notifications.service.BackgroundAlarmReceiver;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** The bell → list → message, read, delete, book; and the clinic messages from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class NotificationsTest {
    /**
     * Titles of two messages that a newly signed-in patient already has; the tests find them by
     * their text on screen.
     */
    static final String WELCOME = "Добро пожаловать!", PROMO = "Скидка на гигиену";
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void bellListsMessagesAndOpenedOneIsReadAndBookable() throws Exception {
        Device device = new Device(new File("target/host"));
        MainIntentAndListener main = SignedIn.mainScreen(device, server);
        // The view model comes from the main activity's provider, so it is the activity-scoped
        // instance the screens share, not a new one.
        UnreadMessagesViewModel unread = new ViewModelProvider(main).get(UnreadMessagesViewModel.class);
        device.step("tap iv_notification");
        device.find(WELCOME);
        // The count is read after the list opens and before the tap, so the expected drop is
        // exactly one, for the opened message.
        int before = unread.getUnreadMessagesCount().getValue();
        device.step("tap " + PROMO);
        System.out.print(device.describe());
        device.find("Скидка 15% на профессиональную гигиену до конца месяца.");
        assertEquals(before - 1, (int) unread.getUnreadMessagesCount().getValue());
        // The server's own message list must now report a read message.
        assertTrue(ClinicCalls.messages().contains("\"readed\":true"));
        device.step("tap comm_btn_record");
        System.out.print(device.describe());
    }

    @Test
    public void swipedAwayMessageDoesNotComeBackOnNextPoll() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        device.step("tap iv_notification");
        View row = device.find(WELCOME);
        RecyclerView list = (RecyclerView) device.find("notifications_reciclerView");
        swipeLeft(device, list, row);
        // Gives the deletion time to reach the server before the server is queried.
        device.settle(6000, false);
        System.out.print(device.describe());
        assertFalse(ClinicCalls.messages().contains(WELCOME));
        // The poll fetches the server's messages again; if it restored the swiped message locally,
        // the loop below would find its title.
        poll(device);
        for (NotificationApp n : new DBHelper(RuntimeEnvironment.getApplication()).ReadAllNotifications())
            assertFalse(WELCOME.equals(n.title));
    }

    @Test
    public void drawerShowsClinicMessages() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        device.step("drawer Сообщения");
        System.out.print(device.describe());
        device.find(WELCOME);
        device.find(PROMO);
    }

    /** The background alarm fires as the system would fire it. */
    static void poll(Device device) {
        // All scheduled alarms are searched, because other alarms, such as push alarms, may exist
        // beside the polling one.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(BackgroundAlarmReceiver.class.getName())) {
                alarms.fireAlarm(a);
                device.settle(5000, true);
                return;
            }
        // With no polling alarm scheduled the calling test fails here instead of passing without a
        // poll.
        throw new AssertionError("no background alarm scheduled");
    }

    /** A finger drags the row to the left across the list and lifts. */
    static void swipeLeft(Device device, RecyclerView list, View row) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        int[] r = new int[2];
        row.getLocationInWindow(r);
        // The drag starts at the row's vertical middle, 90% across the list, in window
        // coordinates.
        float y = r[1] + row.getHeight() / 2f, x0 = at[0] + list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        // Events go to the root view, so they pass through the normal touch dispatch to the list's
        // item-swipe handling, as a real finger's would.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each 8% of the width further left: on a 1000 px list x goes
            // 900, 820 … 100. Idling after each lets it be processed.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 - i * list.getWidth() * 0.08f, y, 0));
            device.idle();
        }
        // The finger lifts at 220 ms, the same 80% of the width from the start as the last move.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x0 - list.getWidth() * 0.8f, y, 0));
        device.settle(2000, true);
    }
}
