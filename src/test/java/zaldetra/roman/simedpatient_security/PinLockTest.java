/*
 * Checks the PIN lock end to end on a device and, separately, the PIN creation screen on its own.
 * The first test moves AppLock.clock forward with clock steps, so time passes without waiting. The
 * After method puts the system clock back because the field is static, and a shifted clock would
 * otherwise carry into the next test.
 */
package zaldetra.roman.simedpatient_security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.jalnezo.simedpatientcommon.CustomPinActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import zaldetra.roman.simedpatient_security.managers.AppLock;
import zaldetra.roman.simedpatient_security.managers.LockManager;

/**
 * The PIN lock as the app joins it: the PIN made after the first profile (StartActivity.openPinCreation), the main
 * screen locked after AndromedaApplication's 3-minute timeout, and the forgot-PIN reset through the account password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class PinLockTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @After
    public void clock() {
        AppLock.clock = System::currentTimeMillis;
    }

    @Test
    public void mainScreenLocksAfterTheTimeoutAndForgottenPinIsResetWithThePassword() throws Exception {
        Device device = new Device(new File("target/host"));
        SignedIn.mainScreen(device, server);
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());
        // Each clock step wraps the previous clock, so the shifts add up: 2 minutes is under the
        // timeout, then 2 + 4 = 6 minutes is past it.
        device.step("clock 2");
        assertTrue(device.top() instanceof MainIntentAndListener);

        device.step("clock 4");
        assertTrue(device.top() instanceof CustomPinActivity);
        // A wrong entry keeps the lock screen up and turns its title into the error.
        device.step("type pin_code 0000");
        assertTrue(device.top() instanceof CustomPinActivity);
        assertEquals("Неверный PIN-код", ((TextView) device.top().findViewById(R.id.pin_title)).getText().toString());

        device.step("tap pin_forgot");
        device.step("type et_password wrong");
        device.step("tap btn_password");
        // A wrong password only shows a toast; the old PIN stays set.
        assertEquals("Неверный пароль", ShadowToast.getTextOfLatestToast());
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());
        device.step("type et_password " + SignedIn.password());
        device.step("tap btn_password");
        // The right password clears the PIN but keeps the lock screen open, now to make a new PIN,
        // which is entered twice to confirm it.
        assertTrue(device.top() instanceof CustomPinActivity);
        assertFalse(LockManager.getInstance().getAppLock().isPasscodeSet());
        device.step("type pin_code 4321");
        device.step("type pin_code 4321");
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());
        // Confirming the new PIN brings the main screen back on top.
        assertTrue(device.top() instanceof MainIntentAndListener);
    }

    /**
     * A plain Application replaces the app's own, so the lock is enabled by hand and nothing else
     * of the app runs at start.
     */
    @Test
    @Config(application = Application.class)
    public void twoDifferentEntriesSetNoPin() {
        LockManager.<CustomPinActivity>getInstance().enableAppLock(RuntimeEnvironment.getApplication(), CustomPinActivity.class);
        // ENABLE_PINLOCK opens the screen in creation mode; setup takes it through create, start
        // and resume before the field is filled.
        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomPinActivity.class).putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK)).setup().get();
        ((EditText) pin.findViewById(R.id.pin_code)).setText("1234");
        ((EditText) pin.findViewById(R.id.pin_code)).setText("4321");
        // Each setText replaces the whole field, which gives two four-digit entries that differ.
        // So no PIN is stored, and the screen asks again instead of finishing.
        assertFalse(LockManager.getInstance().getAppLock().isPasscodeSet());
        assertFalse(pin.isFinishing());
        assertEquals("PIN-коды не совпадают. Придумайте PIN-код", ((TextView) pin.findViewById(R.id.pin_title)).getText().toString());
    }
}
