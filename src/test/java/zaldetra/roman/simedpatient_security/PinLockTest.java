package zaldetra.roman.simedpatient_security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.jalnezo.simedpatientcommon.R;
import zaldetra.roman.simedpatient_security.managers.AppLock;
import zaldetra.roman.simedpatient_security.managers.AppLockActivity;
import zaldetra.roman.simedpatient_security.managers.LockManager;

/**
 * The PIN lock as AndromedaApplication sets it up (3 min timeout). Pin records what the screen
 * reports and finishes on success as CustomPinActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinLockTest {
    public static class Pin extends AppLockActivity {
        int failed, succeeded, forgot;
        @Override public void onPinFailure(int attempts) { failed = attempts; }
        @Override public void onPinSuccess(int attempts) { succeeded = attempts; finish(); }
        @Override public void showForgotDialog() { forgot++; }
    }

    private final long[] now = {1_000_000L};

    @Before
    public void setUp() {
        AppLock.clock = () -> now[0];
        LockManager<Pin> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(RuntimeEnvironment.getApplication(), Pin.class);
        lockManager.getAppLock().setTimeout(3 * 60 * 1000L);
    }

    @After
    public void tearDown() {
        AppLock.clock = System::currentTimeMillis;
    }

    private static Pin pinScreen(int type, String... pins) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pin.class).putExtra("type", type);
        Pin pin = Robolectric.buildActivity(Pin.class, intent).setup().get();
        for (String code : pins)
            ((EditText) pin.findViewById(R.id.pin_code)).setText(code);
        return pin;
    }

    @Test
    public void createdPinIsCheckedAndWrongEntryCounted() {
        assertFalse(LockManager.getInstance().getAppLock().isPasscodeSet());
        Pin create = pinScreen(0, "1234", "1234");
        assertTrue(create.isFinishing());
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());

        Pin check = pinScreen(1, "0000");
        assertEquals(1, check.failed);
        assertFalse(check.isFinishing());
        assertEquals("Неверный PIN-код", ((TextView) check.findViewById(R.id.pin_title)).getText().toString());
        check.findViewById(R.id.pin_forgot).performClick();
        assertEquals(1, check.forgot);
        ((EditText) check.findViewById(R.id.pin_code)).setText("1234");
        assertEquals(2, check.succeeded);
        assertTrue(check.isFinishing());
    }

    @Test
    public void lockScreenOpensWhenActivityReturnsAfterTimeout() {
        pinScreen(0, "1234", "1234");
        ActivityController<PinCompatActivity> activity = Robolectric.buildActivity(PinCompatActivity.class).setup();
        assertNull(shadowOf(activity.get()).getNextStartedActivity());

        activity.pause();
        now[0] += 3 * 60 * 1000L + 1;
        activity.resume();
        Intent lock = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Pin.class.getName(), lock.getComponent().getClassName());
        assertEquals(AppLock.UNLOCK_PIN, lock.getIntExtra("type", -1));
    }
}
