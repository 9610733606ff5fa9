package ru.jalnezo.simedpatientcommon.start;

import static org.junit.Assert.assertNotNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import standin.host.Device;
import standin.host.DeviceAccountManager;
import standin.server.ClinicServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class FirstRunTest {
    private static ClinicServer server;

    @BeforeClass
    public static void up() {
        server = SignedIn.startServer();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void newPatientReachesMainScreen() {
        Device device = new Device(new File("target/host"));
        assertNotNull(SignedIn.mainScreen(device, server));
    }
}
