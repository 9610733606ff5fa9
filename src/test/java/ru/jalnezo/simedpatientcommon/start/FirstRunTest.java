package ru.jalnezo.simedpatientcommon.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import ru.jalnezo.simedpatientcommon.SignedIn;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import zaldetra.roman.simedpatient_security.managers.LockManager;

/**
 * The first run after sign-in: profile, consent, clinic registration decided by the stand-in, PIN creation, welcome,
 * main screen; the app's remote log (AddToLogAsync → add_to_log) reaches the stand-in with the patient's card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class FirstRunTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void newPatientIsRegisteredInClinicAndReachesMainScreen() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        try {
            assertNotNull(SignedIn.mainScreen(new Device(new File("target/host")), server));
        } finally {
            System.setOut(out);
        }
        String barcode = SignedIn.barcode();
        assertFalse(barcode == null || barcode.isEmpty());
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());
        // the stand-in printed the app's log line of the registered patient, his card and phone
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("[StartActivity onAuthorizationReceive] targetFragment - null fromClinicWaitingAuthenticationFragment (карта "
                + barcode + ", тел. " + SignedIn.phone() + ")"));
    }
}
