/*
 * Launches the app as the launcher would and checks the chain of activities it passes through
 * before it asks for a phone number.
 */
package ru.jalnezo.simedpatientcommon.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.jalnezo.simedpatientcommon.authorization.accountManager.PhoneLoginActivity;
import standin.host.Device;
import standin.host.DeviceAccountManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class StartTest {

    /** Launcher start without an account: splash, start, then the authenticator's login screen asks for the phone. */
    @Test
    public void startWithoutAccountAsksForPhone() {
        Device device = new Device(new File("target/host"));
        device.launch();
        List<Class<?>> shown = new ArrayList<>();
        // started keeps every activity the device built, in order and finished ones too, so the
        // whole chain is compared and not just the top.
        for (Activity a : device.started) shown.add(a.getClass());
        assertEquals(Arrays.asList(SplashActivity.class, StartActivity.class, PhoneLoginActivity.class), shown);
        // find throws Device.Miss when no visible view has that id name, text or description, and
        // that fails the test.
        assertTrue(device.find("et_phone") instanceof EditText);
    }
}
