/*
 * Drives the app through sign-in on a simulated Device against a clinic server that the
 * SignedIn.Server rule starts once for the class, then checks the account, token, settings and
 * error toasts that result. Each test builds a fresh Device over target/host, launches the app and
 * types into views by id name. The clinic's SMS messages are read back with server.clinic.lastSms,
 * with non-digits stripped to get codes and passwords. One test skips the UI and calls
 * HttpHelper.SendPost against a bound socket that never answers, to check that the request times
 * out.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;
import ru.jalnezo.simedpatientcommon.start.StartActivity;
import ru.jalnezo.simedpatientcommon.start.authorizationChain.AuthorizationFragment;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** Sign-in by phone, SMS code and password on PhoneLoginActivity, as StartActivity's token request opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class SignInTest {
    /**
     * A class rule, so one server serves every test in this class and what it records carries over
     * between tests; the sign-in tests each take a new phone from SignedIn.newPhone.
     */
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();
    /**
     * The Robolectric application, used to read back the accounts and preferences the app wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test, or by toPassword before it returns, so a test that calls toPassword keeps
     * stepping the same device.
     */
    private Device device;

    /** Launches the app and gets to the password step with a new phone; returns the password sent by SMS. */
    private String toPassword(String phone) throws Exception {
        device = new Device(new File("target/host"));
        SignedIn.launch(device);
        device.step("type et_phone " + phone);
        device.step("tap btn_getCode");
        // The code SMS is typed as it stands, with no tap afterwards, so filling the code field
        // alone moves on.
        device.step("type andromeda_authorization_et_code " + server.clinic.lastSms(phone));
        // Read after the code step, so the newest SMS is now the one with the password; replaceAll
        // drops every non-digit, e.g. text around 123456 leaves 123456.
        return server.clinic.lastSms(phone).replaceAll("\\D", "");
    }

    @Test
    public void signInMakesAccountAndTokenAndSyncsSettings() {
        device = new Device(new File("target/host"));
        SignedIn.launch(device);
        String phone = SignedIn.newPhone();
        SignedIn.signIn(device, server, phone);

        // After sign-in StartActivity is on top again, and the fragments nested in its first
        // fragment include an AuthorizationFragment; orElse(null) turns a missing one into a
        // failed assertNotNull.
        assertTrue(device.top() instanceof StartActivity);
        assertNotNull(((StartActivity) device.top()).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof AuthorizationFragment).findFirst().orElse(null));
        Account account = AccountUtils.getAccount(context, phone);
        assertNotNull(account);
        assertEquals(SignedIn.password(), AccountManager.get(context).getPassword(account));
        // The token is stored on the account under AUTH_TOKEN_TYPE and must be non-empty and equal
        // to the copy in AuthPreferences.
        String token = AccountManager.get(context).peekAuthToken(account, AccountUtils.AUTH_TOKEN_TYPE);
        assertFalse(token.isEmpty());
        assertEquals(token, new AuthPreferences(context).getAuthToken());
        // the clinic's settings came from system_settings into CLINIC_SETTINGS
        assertEquals(20, SettingsManager.getIntOption(context, 1, "ConferenceLinkIntervalAvailability", 0));
    }

    @Test
    public void wrongCodeAndWrongPasswordShowTheAppsMessages() throws Exception {
        String phone = SignedIn.newPhone();
        device = new Device(new File("target/host"));
        SignedIn.launch(device);
        device.step("type et_phone " + phone);
        device.step("tap btn_getCode");
        String code = server.clinic.lastSms(phone);
        // The wrong code is built to differ from the real one: 0000, or 1111 when the real code is
        // 0000.
        device.step("type andromeda_authorization_et_code " + (code.equals("0000") ? "1111" : "0000"));
        assertEquals("Введён неверный код", ShadowToast.getTextOfLatestToast());
        // The right code then goes into the same field, and the newest SMS after it is the
        // password.
        device.step("type andromeda_authorization_et_code " + code);
        String password = server.clinic.lastSms(phone).replaceAll("\\D", "");

        // The same trick for the password: 000000, or 111111 when that is the real one.
        device.step("type etPassword " + (password.equals("000000") ? "111111" : "000000"));
        device.step("tap btnToken");
        assertEquals("Ошибка. Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
        // A refused token request keeps the user on PhoneLoginActivity, so the right password is
        // retried there.
        assertTrue(device.top() instanceof PhoneLoginActivity);
        device.step("type etPassword " + password);
        device.step("tap btnToken");
        assertTrue(device.top() instanceof StartActivity);
        assertNotNull(AccountUtils.getAccount(context, phone));
    }

    @Test
    public void aPartlyTypedPhoneIsSentAsTyped() throws Exception {
        device = new Device(new File("target/host"));
        SignedIn.launch(device);
        // Only four digits are typed; the server then has an SMS for the number in the masked form
        // the field gives it, +7 (912) 3, so the partial number is sent without waiting for the
        // rest.
        device.step("type et_phone 9123");
        device.step("tap btn_getCode");
        // Asking for a code leaves PhoneLoginActivity on top.
        assertTrue(device.top() instanceof PhoneLoginActivity);
        assertNotNull(server.clinic.lastSms("+7 (912) 3"));
    }

    @Test
    public void aServerThatNeverAnswersFailsTheRequestInsteadOfWaitingForever() throws Exception {
        // Port 0 lets the system pick a free port; the socket is bound but never accepts or
        // answers, so the request can only end by timing out, and try-with-resources closes it
        // after the asserts.
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpHelper<String, String> http = new HttpHelper<>();
            http.setContext(context);
            // Sent on another thread so that get can give up after 90 seconds; if HttpHelper set
            // no timeout, get would throw TimeoutException and fail the test.
            Future<ResponseModel<String>> sent = Executors.newSingleThreadExecutor().submit(
                    () -> http.SendPost("http://127.0.0.1:" + silent.getLocalPort() + "/token", "", String.class));
            ResponseModel<String> response = sent.get(90, TimeUnit.SECONDS);
            // The timeout comes back inside the ResponseModel, with status code 0 and the
            // SocketTimeoutException in exception, rather than being thrown.
            assertEquals(0, (int) response.statusCode);
            assertTrue(response.exception instanceof SocketTimeoutException);
        }
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        // toPassword leaves the device at the password step; the password it returns is kept to
        // compare with the new one.
        String phone = SignedIn.newPhone(), old = toPassword(phone);
        device.step("tap tv_forgot_password");
        // Confirms the reset dialog by its button text.
        device.step("tap Да");
        // The newest SMS is now the reset code, digits only.
        String resetCode = server.clinic.lastSms(phone).replaceAll("\\D", "");
        device.step("type andromeda_authorization_et_code " + resetCode);
        assertEquals("Пароль отправлен в СМС", ShadowToast.getTextOfLatestToast());
        // Once the reset code is accepted, the newest SMS is the new password, which must differ
        // from the first.
        String password = server.clinic.lastSms(phone).replaceAll("\\D", "");
        assertFalse(password.equals(old));

        device.step("type etPassword " + password);
        device.step("tap btnToken");
        assertTrue(device.top() instanceof StartActivity);
        // After signing in with it, the account holds the new password.
        assertEquals(password, AccountManager.get(context).getPassword(AccountUtils.getAccount(context, phone)));
    }
}
