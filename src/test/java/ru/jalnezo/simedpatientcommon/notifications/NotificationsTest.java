package ru.jalnezo.simedpatientcommon.notifications;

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
public class NotificationsTest {
    private static ClinicServer server;

    @BeforeClass
    public static void up() {
        server = ClinicServer.start(18080);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        Device device = new Device(new File("/tmp/b-notif/host"));
        SignedIn.mainScreen(device, server);
        System.out.print(device.describe());
        device.step("tap iv_notification");
        System.out.print(device.describe());
        device.step("shot list.png");
    }
}
