package ru.jalnezo.aura.ui.branches;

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
public class ExploreMainTest {
    private static ClinicServer server;

    @BeforeClass
    public static void up() { server = SignedIn.startServer(); }

    @AfterClass
    public static void down() { server.stop(); }

    @Test
    public void explore() throws Exception {
        Device device = new Device(new File("/tmp/b-main/host"));
        long t = System.currentTimeMillis();
        SignedIn.mainScreen(device, server);
        System.out.println("SIGNED IN in " + (System.currentTimeMillis() - t));
        System.out.print(device.describe());
        for (String s : System.getProperty("steps", "shot home.png").split(";")) {
            System.out.println("=== " + s);
            try { device.step(s); } catch (Throwable e) { e.printStackTrace(System.out); }
            System.out.print(device.describe());
        }
    }
}
