package ru.jalnezo.simedpatientcommon.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.notifications.service.FirebaseMessageService;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** Job 13 (push token and messages) and job 15 (the reminder's confirmation dialog). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class PushTest {
    static final String REMINDER = "Подтвердите визит";
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void tokenIsRegisteredAndReminderPushOpensDialog() throws Exception {
        FirebaseMessageService push = Robolectric.buildService(FirebaseMessageService.class).create().get();
        push.onNewToken("device-token-1");
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        assertEquals("device-token-1", server.clinic.device(SignedIn.barcode()));
        ClinicCalls.bookVisitWithReminder();
        deliver(device, push);
        System.out.print(device.describe());
        device.find("Подтвердите, пожалуйста, что придёте на приём.");
    }

    @Test
    public void reminderDeclinedWithReasonCancelsVisitAndKeepsTranscript() throws Exception {
        FirebaseMessageService push = Robolectric.buildService(FirebaseMessageService.class).create().get();
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        ClinicCalls.bookVisitWithReminder();
        deliver(device, push);
        device.step("tap Не смогу");
        device.step("tap Нет, отменить");
        device.step("type et_input_message Уезжаю в командировку");
        device.step("tap Отправить");
        System.out.print(device.describe());
        String records = ClinicCalls.call("POST", "user_records", "{\"medorgId\":1,\"barcode\":\"" + SignedIn.barcode() + "\"}");
        assertTrue(records, records.contains("\"internetRecordState\":3"));
        deliver(device, push);  // the reminder opened again shows what was said
        System.out.print(device.describe());
        device.find("Уезжаю в командировку");
    }

    /** The push service hands the clinic's reminder to the app on its own thread. */
    static void deliver(Device device, FirebaseMessageService push) throws Exception {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", REMINDER);
        b.putString("gcm.n.body", "Вы записаны на завтра.");
        b.putString("objectType", "104");
        b.putString("notificationId", "" + ClinicCalls.messageId(REMINDER));
        Thread t = new Thread(() -> push.onMessageReceived(new RemoteMessage(b)));
        t.start();
        t.join();
        device.settle(8000, true);
    }
}
