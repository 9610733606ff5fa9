/*
 * Checks push handling on a signed-in device. The device's token reaches the server under the
 * patient's card, and a booked and confirmed visit brings a reminder whose confirmation dialog
 * shows. Declining with a reason cancels the visit on the server, and the reason reappears when
 * the same reminder is pushed again.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.SignedIn;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import standin.host.FirebaseCloud;

/** The push token and messages, and the reminder's confirmation dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class PushTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void tokenIsRegisteredAndReminderPushOpensDialog() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        // The token the server recorded for this card must be the device's own, so registration
        // happened during sign-in.
        assertEquals(device.token, server.clinic.device(SignedIn.barcode()));
        ClinicCalls.bookVisitWithReminder();
        // The 8000 ms settle gives the pushed reminder time to arrive and open its dialog.
        device.settle(8000, true);
        System.out.print(device.describe());
        device.find("Подтвердите, пожалуйста, что придёте на приём.");
    }

    @Test
    public void reminderDeclinedWithReasonCancelsVisitAndKeepsTranscript() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        ClinicCalls.bookVisitWithReminder();
        device.settle(8000, true);
        device.step("tap Не смогу");
        device.step("tap Нет, отменить");
        device.step("type et_input_message Уезжаю в командировку");
        device.step("tap Отправить");
        System.out.print(device.describe());
        // Checked on the server through user_records: after the decline, the record's
        // internetRecordState must be 3.
        String records = ClinicCalls.call("POST", "user_records", "{\"medorgId\":1,\"barcode\":\"" + SignedIn.barcode() + "\"}");
        assertTrue(records, records.contains("\"internetRecordState\":3"));
        // the clinic's reminder, pushed again, opens with what was said
        FirebaseCloud.send(device.token, Map.of("gcm.n.e", "1", "gcm.n.title", "Подтвердите визит", "gcm.n.body", "Вы записаны на завтра.",
                "objectType", "104", "notificationId", "" + ClinicCalls.messageId("Подтвердите визит")));
        // The repeated push, keyed by the server's message id, must reopen the dialog with the
        // typed reason in its transcript.
        device.settle(8000, true);
        System.out.print(device.describe());
        device.find("Уезжаю в командировку");
    }
}
