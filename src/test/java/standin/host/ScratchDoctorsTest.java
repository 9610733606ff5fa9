package standin.host;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import standin.server.ClinicServer;

// scratch: to be deleted
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class ScratchDoctorsTest {
    private static ClinicServer server;

    @BeforeClass
    public static void up() { server = ru.jalnezo.simedpatientcommon.SignedIn.startServer(); }

    @AfterClass
    public static void down() { server.stop(); }

    @Test
    public void explore() throws Exception {
        Device device = new Device(new File("/tmp/b-doctors/host"));
        device.start(new Intent(device.app, MainIntentAndListener.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        device.settle(10000, true);
        System.out.print(device.describe());
        for (String s : System.getProperty("steps", "drawer Врачи|shot workers.png").split("\\|")) {
            System.out.println("=== " + s);
            try { device.step(s); } catch (Throwable t) { t.printStackTrace(System.out); }
            System.out.print(device.describe());
        }
    }
}
