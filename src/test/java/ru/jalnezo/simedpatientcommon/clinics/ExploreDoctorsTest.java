package ru.jalnezo.simedpatientcommon.clinics;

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
public class ExploreDoctorsTest {
    private static ClinicServer server;

    @BeforeClass
    public static void up() { server = SignedIn.startServer(); }

    @AfterClass
    public static void down() { server.stop(); }

    @Test
    public void explore() throws Exception {
        Device device = new Device(new File("/tmp/b-doctors/host"));
        SignedIn.mainScreen(device, server);
        for (String s : new String[]{"drawer Врачи", "shot workers.png", "drawer Услуги", "shot services.png", "drawer Помощь", "shot faq.png", "drawer Моя карта", "shot card.png"}) {
            System.out.println("=== " + s);
            try { device.step(s); } catch (Throwable t) { t.printStackTrace(System.out); }
            System.out.print(device.describe());
        }
    }
}
