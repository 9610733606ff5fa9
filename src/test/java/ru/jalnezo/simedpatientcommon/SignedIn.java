package ru.jalnezo.simedpatientcommon;

import android.app.Activity;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.jalnezo.simedpatientcommon.authorization.accountManager.AccountUtils;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.PhoneLoginActivity;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ReceptionRecordDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.WorkersDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.WorkersHTTPManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.host.Device;
import standin.server.Clinic;
import standin.server.ClinicServer;

/**
 * Shared test fixture: brings the app to its main screen with a signed-in patient registered in the clinic,
 * through the app's own screens, as a new user does on the first run:
 * launcher → PhoneLoginActivity (phone, SMS code, password from the stand-in's SMS) → profile form + consent →
 * clinic registration (decided by the stand-in after -Dstandin.decideAfterMs, 5 s by default) → PIN creation →
 * WelcomeFragment → MainIntentAndListener.
 * Needs the stand-in server running in the same JVM (a {@link Server} rule) and the test class annotated
 * {@code @Config(shadows = standin.host.DeviceAccountManager.class)}. Every call signs in a new phone number.
 */
public final class SignedIn {
    public static final String SURNAME = "Иванов", NAME = "Пётр", PATRONYMIC = "Сергеевич", PIN = "1234";
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 900_000));
    private static String phone, password;

    private SignedIn() {
    }

    /**
     * Launches the app on the device if nothing runs there yet and goes through the whole first run; returns the
     * main screen (MainIntentAndListener, resumed). Throws AssertionError with the screen when a step does not come.
     */
    public static MainIntentAndListener mainScreen(Device device, Server server) {
        if (device.top() == null) launch(device);
        signIn(device, server, newPhone());
        profile(device);
        finishRegistration(device);
        return (MainIntentAndListener) expect(device, MainIntentAndListener.class, 60);
    }

    /**
     * The stand-in server of a test class ({@code @ClassRule}, or {@code @Rule} for one per test): started on the app's
     * port (18080) before the tests, waiting up to 10 minutes while another JVM (another test run on this machine)
     * holds the port, and stopped after them. {@link #clinic} is its state.
     */
    public static final class Server extends ExternalResource {
        private ClinicServer server;
        public Clinic clinic;

        @Override
        protected void before() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 600_000; server == null; ) {
                try {
                    server = ClinicServer.start(ClinicServer.DEFAULT_PORT);
                } catch (IllegalStateException e) {
                    if (System.currentTimeMillis() > end) throw e;
                    Thread.sleep(500);
                }
            }
            clinic = server.clinic;
        }

        @Override
        protected void after() {
            server.stop();
            server = null;
        }
    }

    /**
     * Launches the app as in a new process: the threads of the app's earlier run in this JVM end (a polling loop
     * would otherwise bring back its singletons, bound to the old run's data) and the app's process-wide singletons
     * are dropped (Robolectric keeps static fields between tests), then the launcher starts it.
     */
    public static Activity launch(Device device) {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t != Thread.currentThread() && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith("ru.jalnezo.")))
                t.interrupt();
        for (Class<?> c : new Class<?>[]{AccountUtils.class, ApplicationDataManager.class, UserDataManager.class,
                ClinicDataManager.class, ReceptionRecordDataManager.class, WorkersDataManager.class, WorkersHTTPManager.class})
            ReflectionHelpers.setStaticField(c, "instance", null);
        return device.launch();
    }

    /** A phone number no earlier call used: 10 digits starting with 9. */
    public static String newPhone() {
        return String.format("95%08d", SEQ.incrementAndGet());
    }

    /** On PhoneLoginActivity: phone, the SMS code, then the password the stand-in sent by SMS. */
    public static void signIn(Device device, Server server, String phoneNumber) {
        expect(device, PhoneLoginActivity.class, 20);
        phone = phoneNumber;
        device.type("et_phone", phone);
        device.tap(device.find("btn_getCode"));
        device.settle(5000, true);
        device.type("andromeda_authorization_et_code", server.clinic.lastSms(phone));
        device.settle(5000, true);
        String sms = server.clinic.lastSms(phone);
        Matcher m = Pattern.compile("(\\d{6})").matcher(sms);
        if (m.find() && sms.contains("Пароль")) password = m.group(1);
        device.type("etPassword", password);
        device.tap(device.find("btnToken"));
        device.settle(10000, true);
    }

    /**
     * The profile form (AuthorizationFragment): name, birth date, the consent read and accepted, then "next". The
     * birth date differs from one sign-in to the next: the clinic gives a known patient (same name and birth date)
     * his old card.
     */
    public static void profile(Device device) {
        device.type("comm_newprofile_et_surname", SURNAME);
        device.type("comm_newprofile_et_name", NAME);
        device.type("comm_newprofile_et_patronymic", PATRONYMIC);
        device.type("comm_newprofile_et_birthdate", String.format("%02d031990", 1 + SEQ.get() % 28));
        device.tap(device.find("andromeda_tv_user_consent"));
        device.settle(5000, true);
        device.tap(device.find("btn_ok"));
        device.settle(5000, true);
        device.tap(device.find("comm_newprofile_btn"));
        device.settle(5000, true);
    }

    /**
     * After the profile: the PIN is created twice when CustomPinActivity asks for it, the clinic's decision is
     * awaited (ClinicWaitingAuthenticationFragment) and the welcome screen passes on to the main screen.
     */
    public static void finishRegistration(Device device) {
        for (int i = 0; i < 10 && !(device.top() instanceof CustomPinActivity); i++) device.settle(1000, false);
        if (device.top() instanceof CustomPinActivity) {
            device.type("pin_code", PIN);
            device.settle(1000, true);
            device.type("pin_code", PIN);
            device.settle(5000, true);
        }
    }

    /**
     * A confirmed visit brings the clinic's reminder push: its dialog opens on a new main screen; the patient says he
     * will come, then goes back from the dialog, and from that screen (twice, as it asks) to the one he was on.
     */
    public static void answerReminder(Device device) {
        for (int i = 0; i < 20 && !device.describe().contains("notif_btn_left"); i++) device.settle(500, false);
        device.tap(device.find("notif_btn_left"));
        device.settle(5000, true);
        device.back();
        device.settle(1000, true);
        device.back();
        device.idle();
        device.back();
        device.settle(3000, true);
    }

    private static Activity expect(Device device, Class<? extends Activity> cls, int seconds) {
        for (int i = 0; i < seconds && !cls.isInstance(device.top()); i++) device.settle(1000, false);
        if (!cls.isInstance(device.top()))
            throw new AssertionError("expected " + cls.getSimpleName() + " on the screen:\n" + device.describe());
        return device.top();
    }

    public static String phone() {
        return phone;
    }

    public static String password() {
        return password;
    }

    /** The patient's card number in the clinic as the app stored it (its own UserDataManager / DB). */
    public static String barcode() {
        return UserDataManager.getInstance(RuntimeEnvironment.getApplication())
                .getBarcodeObserver(DataPathDefault.clinicIdLoadFromXml(RuntimeEnvironment.getApplication()), UserDataManager.ID_MAIN_USER_IN_BD);
    }

    /** The patient as the app stored him. */
    public static UserDataModel patient() {
        return UserDataManager.getInstance(RuntimeEnvironment.getApplication()).getMainUser();
    }
}
