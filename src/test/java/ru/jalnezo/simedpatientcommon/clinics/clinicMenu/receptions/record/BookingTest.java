/*
 * Books a visit through the record chain on a signed-in main screen. The tests check that the
 * confirmed record shows in my records and its time is no longer free, that a clinic setting lets
 * the services step be skipped, and that a time taken by another request just before confirmation
 * keeps the user on the confirmation step. toDateAndTime drives the common steps from the home
 * button to the services step, or, given a taken time, checks that time instead. step taps and
 * waits, and shown turns Device.Miss into false.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import standin.server.ClinicServer;

/**
 * Booking from the home screen's "book" button through every step of the record chain to a record the
 * clinic confirmed, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class, qualifiers = "w360dp-h640dp-xhdpi") // the host's phone screen (AppHost)
public class BookingTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void bookingFromHomeEndsInConfirmedRecordAndTakesTheSlot() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        // The chosen time is kept to look for it again after booking.
        String time = toDateAndTime(device, null);
        // Under the clinic's default settings the services step has no btn_later, so a service
        // must be chosen.
        assertFalse("the clinic asks for services", shown(device, "btn_later"));
        step(device, "Приём терапевта первичный - 1500.0 ₽");
        step(device, "btn_next");
        // 1500.0 less a 75.0 discount shows 1425.0, which is 5% off.
        assertEquals("1425.0 ₽ (cкидка 75.0 ₽)", text(device, "tv_total_ptice"));
        step(device, "btn_confirmation");
        step(device, "btn_clinic_pay");
        SignedIn.answerReminder(device);
        // Back on the home screen, where the booking button shows again.
        assertNotNull(device.find("andromeda_clinics_btn_record"));

        device.step("drawer Мои записи");
        System.out.print(device.describe());
        assertNotNull(device.find("Терапевт"));

        device.step("drawer Главная");
        // Walking the chain again with the booked time checks that the time still shows on that
        // day but is disabled.
        toDateAndTime(device, time);
    }

    @Test
    public void clinicAllowingRecordWithoutServicesLetsTheStepBeSkipped() {
        // The setting lives on the shared class-rule server, so finally puts it back for the other
        // tests.
        server.clinic.setting("AllowRecordWithoutServices", "true");
        try {
            Device device = new Device(new File("target/host"));
            SignedIn.mainScreen(device, server);
            toDateAndTime(device, null);
            step(device, "btn_later");
            // With no service chosen, the services text is empty.
            assertEquals("", text(device, "tv_service"));
            step(device, "btn_confirmation");
            assertNotNull(device.find("andromeda_clinics_btn_record"));
        } finally {
            server.clinic.setting("AllowRecordWithoutServices", "false");
        }
    }

    @Test
    public void timeTakenMeanwhileLeavesTheConfirmationToTryAgain() throws Exception {
        Device device = new Device(new File("target/host"));
        MainIntentAndListener main = SignedIn.mainScreen(device, server);
        toDateAndTime(device, null);
        step(device, "Приём терапевта первичный - 1500.0 ₽");
        step(device, "btn_next");
        // The activity-scoped ReceptionRecordViewModel holds what the chain selected: worker,
        // doctor, branch, date and chosen time cells.
        ReceptionRecordViewModel vm = new ViewModelProvider(main).get(ReceptionRecordViewModel.class);
        DateTimeRecordView.DateTimeReceptionRecordCell cell = vm.getSelectedReceptionRecordTime().getValue().get(0);
        // A separate POST to the booking API, built from the same selections, takes the slot
        // before the app confirms.
        HttpURLConnection other = (HttpURLConnection) new URL("http://localhost:" + ClinicServer.DEFAULT_PORT + "/api/reception_record_mobile").openConnection();
        other.setDoOutput(true);
        // The JSON body carries the worker, doctor and branch ids, the date and the interval as
        // start-end.
        other.getOutputStream().write(("{\"WORK_ID\":" + vm.getSelectedWorker().getValue().id + ",\"DOCT_ID\":" + vm.getDoctorId().getValue()
                + ",\"BRA_ID\":" + vm.getBranchId().getValue() + ",\"Date\":\"" + vm.getSelectedReceptionRecordDate().getValue()
                + "\",\"timeInterval\":\"" + cell.time_start + "-" + cell.time_end + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, other.getResponseCode());  // another patient takes the time first

        step(device, "btn_confirmation");
        // After the failed confirmation no clinic payment button appears, and the confirmation
        // button is still there to retry.
        assertFalse("no record to pay for at the clinic", shown(device, "btn_clinic_pay"));
        assertNotNull(device.find("btn_confirmation"));
    }

    /**
     * From the home screen to the services step: self as the patient, the therapist (the spinner lists specialities
     * by name) in the first branch, the first doctor, the first free day and its first free time, which is returned.
     * With taken given, asserts that time is no longer offered on that day and stops there.
     */
    private static String toDateAndTime(Device device, String taken) {
        step(device, "andromeda_clinics_btn_record");
        step(device, "item_tv_name_user");
        // An extra wait after choosing the patient, before the specialities spinner is used.
        device.settle(3000, true);
        step(device, "sp_doctors");
        step(device, "Терапевт");
        step(device, "btn_next");
        step(device, "comm_workeritem_fio");
        step(device, "btn_next");
        // The first enabled chip in the date group is the first free day.
        device.tap(firstEnabled(device, "chipGroup_date"));
        device.settle(5000, true);
        System.out.print(device.describe());
        // With taken given, every chip with that text must be disabled and exactly one must exist,
        // and the method returns without choosing a time.
        if (taken != null) {
            ViewGroup times = (ViewGroup) device.find("chipGroup_time");
            int shownTaken = 0;
            for (int i = 0; i < times.getChildCount(); i++)
                if (((TextView) times.getChildAt(i)).getText().toString().equals(taken)) {
                    assertFalse("the taken time " + taken + " is offered again", times.getChildAt(i).isEnabled());
                    shownTaken++;
                }
            assertEquals(1, shownTaken);
            return taken;
        }
        View time = firstEnabled(device, "chipGroup_time");
        device.tap(time);
        device.settle(2000, true);
        step(device, "btn_next");
        // The chip's text is read after the next step through the view reference kept in time.
        return ((TextView) time).getText().toString();
    }

    private static View firstEnabled(Device device, String group) {
        ViewGroup g = (ViewGroup) device.find(group);
        // Chips are checked in layout order; disabled ones are days or times that cannot be
        // chosen.
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).isEnabled()) return g.getChildAt(i);
        throw new AssertionError("nothing free in " + group + ":\n" + device.describe());
    }

    private static void step(Device device, String what) {
        device.tap(device.find(what));
        device.settle(8000, true);
        System.out.print("after " + what + ":\n" + device.describe());
    }

    private static boolean shown(Device device, String what) {
        try {
            // find throws Device.Miss when nothing matches, and that case gives false.
            return device.find(what) != null;
        } catch (Device.Miss m) {
            return false;
        }
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }
}
