/*
 * Covers my records on a signed-in main screen. A record booked and confirmed beforehand by direct
 * HTTP calls is paid through the payment page and then cancelled, and a past visit with a document
 * gets a rating and a review. Results are read from the activity-scoped ReceptionRecordsViewModel
 * and from text views found by id. confirmedRecord runs after mainScreen and uses the signed-in
 * patient's phone and card number.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecords;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.dateTimeSelection.ReceptionTimesHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.OrderPaymentActivity;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.ReceptionRecordHTTPRequest;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/**
 * "Мои записи" against the stand-in server: a confirmed record is paid on the payment page, then cancelled,
 * and a past visit gets a review, all from the screens of the drawer item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class, qualifiers = "w360dp-h640dp-xhdpi") // the host's phone screen (AppHost)
public class ReceptionRecordsTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void recordIsPaidThenCancelledAndAVisitReviewed() throws Exception {
        Device device = new Device(new File("target/host"));
        MainIntentAndListener main = SignedIn.mainScreen(device, server);
        // Made outside the UI, so the list the screens load already holds it.
        confirmedRecord();
        SignedIn.answerReminder(device);

        device.step("drawer Мои записи");
        step(device, "Терапевт");
        // A confirmed record starts unpaid.
        assertEquals("не оплачено", text(device, "tv_payment_status"));
        step(device, "btn_action_pay");
        step(device, "btn_ok");
        assertTrue(device.top() instanceof OrderPaymentActivity);
        device.step("tap Оплатить");  // the payment page's link
        device.settle(5000, false);
        // Following the payment link closes the payment page.
        assertFalse(device.top() instanceof OrderPaymentActivity);

        // Reopening the list reloads the record, which now shows as paid.
        device.step("drawer Мои записи");
        step(device, "Терапевт");
        assertEquals("оплачено", text(device, "tv_payment_status"));
        // Cancelling moves the record out of approved; in history, the booked one has
        // internetRecordState 3.
        step(device, "btn_cances");
        UserRecords records = new ViewModelProvider(main).get(ReceptionRecordsViewModel.class).getUserRecords().getValue();
        assertTrue(records.approved.isEmpty());
        assertEquals(3, booked(records.history).internetRecordState);

        device.back();
        device.settle(3000, true);
        // Back in the list, the past visit is opened by its document name.
        step(device, "Протокол приёма терапевта");
        ((RatingBar) device.find("ratingBar")).setRating(4);
        device.type("et_message", "Спасибо доктору");
        step(device, "btn_sendMessage");
        // Reopening the list refreshes the view model's records, which now carry the review.
        device.step("drawer Мои записи");
        records = new ViewModelProvider(main).get(ReceptionRecordsViewModel.class).getUserRecords().getValue();
        ReceptionRecord visit = null;
        // The last match wins; if none matches, visit stays null and the next line throws
        // NullPointerException.
        for (ReceptionRecord r : records.history) if ("Протокол приёма терапевта".equals(r.documentName)) visit = r;
        assertEquals("Спасибо доктору", visit.review.review);
        assertEquals(Integer.valueOf(4), visit.review.rating);
    }

    /** A record at the first free time of worker 11 for the signed-in patient, confirmed by the clinic. */
    private static void confirmedRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReceptionTimesHTTPLoader.ReceptionTimesRequestModel times = new ReceptionTimesHTTPLoader.ReceptionTimesRequestModel();
        times.medorg_id = DataPathDefault.clinicIdLoadFromXml(context);
        // Asks worker 11 and doctor 1 for times from tomorrow to two weeks ahead, with
        // LocalDate.toString giving yyyy-MM-dd.
        times.worker_id = 11;
        times.doctor_id = 1;
        times.date_start = LocalDate.now().plusDays(1).toString();
        times.date_end = LocalDate.now().plusDays(14).toString();
        DateTimeRecordView.DateTimeReceptionRecordCell cell = null;
        // execute().get() blocks until the loader's cells arrive; the first free one in returned
        // order is kept, and if none is free cell stays null and the next use fails.
        for (DateTimeRecordView.DateTimeReceptionRecordCell c : new ReceptionTimesHTTPLoader(context, null, times).execute().get())
            if (cell == null && c.free) cell = c;
        ReceptionRecordHTTPRequest.InternetRecordModel record = new ReceptionRecordHTTPRequest.InternetRecordModel();
        record.MEDORG_ID = times.medorg_id;
        record.BRA_ID = cell.branch_id;
        record.WORK_ID = 11;
        record.DOCT_ID = 1;
        record.Date = cell.date;
        record.Phone = SignedIn.phone();
        record.clientCardNumber = SignedIn.barcode();
        // The interval is start-end followed by "; ", e.g. 10:00-10:30; .
        record.timeInterval = cell.time_start + "-" + cell.time_end + "; ";
        ReceptionRecordHTTPRequest.InternetRecordService service = new ReceptionRecordHTTPRequest.InternetRecordService();
        // One unit of service 101.
        service.servId = 101;
        service.count = 1;
        record.services = List.of(service);
        // The booking request blocks and returns the new record's id, used in the confirmation
        // URL.
        String idr = new ReceptionRecordHTTPRequest(context, null, record).execute().get();
        // The confirmation path comes from a string resource whose {MEDORG_ID} and {IDR}
        // placeholders take the clinic id and the new record id.
        String url = DataPathDefault.getServerUrl(context) + context.getString(R.string.reception_record_confirmation_mobile)
                .replace("{MEDORG_ID}", "" + record.MEDORG_ID).replace("{IDR}", idr);
        // The clinic answers "1" once it has confirmed the record.
        assertEquals("1", new HttpHelper<String, String>().SendGet(url, String.class).data);
    }

    /** The record made through the booking API (the clinic's past visits carry a document). */
    private static ReceptionRecord booked(List<ReceptionRecord> list) {
        // Past visits carry a docId, so the first record without one is the booked record; if
        // there is none, this throws with the list size.
        for (ReceptionRecord r : list) if (r.docId == null) return r;
        throw new AssertionError("no booked record in " + list.size());
    }

    private static void step(Device device, String what) {
        device.tap(device.find(what));
        device.settle(8000, true);
        System.out.print("after " + what + ":\n" + device.describe());
    }

    private static String text(Device device, String id) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) device.find(id)).getText().toString();
    }
}
