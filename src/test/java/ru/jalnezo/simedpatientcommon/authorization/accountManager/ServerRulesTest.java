package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.dateTimeSelection.ReceptionTimesHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.ReceptionRecordHTTPRequest;
import ru.jalnezo.simedpatientcommon.confirmationPhone.AsyncCodeSender;
import ru.jalnezo.simedpatientcommon.confirmationPhone.AsyncPhoneSender;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;

/** The server rules the app depends on, through the app's own loaders against the stand-in server of server.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerRulesTest {
    private static final String PHONE = "9001234567";
    @Rule
    public final SignedIn.Server server = new SignedIn.Server();
    private Context context;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
    }

    /** A token the server issued is valid; a token it does not know is obsolete. */
    @Test
    public void unknownTokenIsObsolete() throws Exception {
        new AsyncPhoneSender(context, PHONE, 1).execute().get();
        new AsyncCodeSender(context, PHONE, server.clinic.lastSms(PHONE), 1).execute().get();
        String password = server.clinic.lastSms(PHONE).replaceAll("\\D", "");
        String token = TokenHTTPLoader.login(context, PHONE, password).data.access_token;
        List<Boolean> checks = new ArrayList<>();
        TokenHTTPLoader.checkToken(context, token, checks::add);
        TokenHTTPLoader.checkToken(context, "unknown", checks::add);
        assertEquals(List.of(true, true, false), checks);
    }

    /** A time slot taken by one record is refused to the next one and no longer shows as free. */
    @Test
    public void takenSlotIsRefused() throws Exception {
        ReceptionTimesHTTPLoader.ReceptionTimesRequestModel times = new ReceptionTimesHTTPLoader.ReceptionTimesRequestModel();
        times.medorg_id = 1;
        times.worker_id = 11;
        times.doctor_id = 1;
        times.date_start = LocalDate.now().toString();
        times.date_end = LocalDate.now().plusDays(14).toString();
        DateTimeRecordView.DateTimeReceptionRecordCell cell = null;
        for (DateTimeRecordView.DateTimeReceptionRecordCell c : new ReceptionTimesHTTPLoader(context, null, times).execute().get()) {
            if (cell == null && c.free) cell = c;
        }
        ReceptionRecordHTTPRequest.InternetRecordModel record = new ReceptionRecordHTTPRequest.InternetRecordModel();
        record.MEDORG_ID = 1;
        record.BRA_ID = cell.branch_id;
        record.WORK_ID = 11;
        record.DOCT_ID = 1;
        record.Date = cell.date;
        record.Phone = PHONE;
        record.timeInterval = cell.time_start + "-" + cell.time_end + "; ";
        assertNotNull(new ReceptionRecordHTTPRequest(context, null, record).execute().get());
        assertNull(new ReceptionRecordHTTPRequest(context, null, record).execute().get());
        for (DateTimeRecordView.DateTimeReceptionRecordCell c : new ReceptionTimesHTTPLoader(context, null, times).execute().get()) {
            if (c.date.equals(cell.date) && c.time_start.equals(cell.time_start)) assertFalse(c.free);
        }
    }
}
