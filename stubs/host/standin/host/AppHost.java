package standin.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Android device: runs the app under Robolectric (Application from the manifest, then its launcher
 * activity) and lets a person use it from a terminal with steps, one a line, from a file (first argument) or from
 * standard input. The stand-in server (standin.server.ClinicServer) runs in the same JVM when it is built.
 * Steps: tap <id|text>, type <id> <text>, back, drawer [title], wait [seconds], shot <file.png>, clock <minutes>, pick <file>,
 * reboot, quit.
 * After the start and after each step it prints the screen; the start is also saved to host.out/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceAccountManager.class, DeviceMediaStore.class}, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final String STEPS = "standin.host.steps", END = "\u0000";

    public static void main(String[] args) throws Exception {
        System.setProperty(STEPS, args.length > 0 ? args[0] : "-");
        Object server = null;
        try {
            server = Class.forName("standin.server.ClinicServer").getMethod("start", int.class).invoke(null, 18080);
        } catch (ClassNotFoundException e) {
            System.err.println("(no stand-in server built: standin.server.ClinicServer)");
        } catch (InvocationTargetException e) {
            System.err.println("(stand-in server not started: " + e.getCause().getMessage() + ")");  // e.g. one runs already
        }
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        if (server != null) server.getClass().getMethod("stop").invoke(server);
        System.exit(result.wasSuccessful() ? 0 : 1);  // Robolectric leaves a non-daemon main-looper thread
    }

    @Test
    public void session() throws Exception {
        Device device = new Device(new File(System.getProperty("host.out", "target/host")));
        BlockingQueue<String> steps = new LinkedBlockingQueue<>();
        String source = System.getProperty(STEPS, "-");
        if (source.equals("-")) {
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) steps.add(line);
                } catch (Exception ignored) {
                }
                steps.add(END);
            }, "terminal");
            reader.setDaemon(true);
            device.ignored.add(reader);
            reader.start();
        } else {
            steps.addAll(Files.readAllLines(Paths.get(source), StandardCharsets.UTF_8));
            steps.add(END);
        }
        device.launch();
        System.out.print(device.describe());
        System.out.println("screenshot " + device.shot("start.png"));
        while (true) {
            String step;
            while ((step = steps.poll(50, TimeUnit.MILLISECONDS)) == null) device.idle();
            if (step.equals(END) || (step = step.trim()).equals("quit")) break;
            if (step.isEmpty() || step.startsWith("#")) continue;
            System.out.println("> " + step);
            try {
                device.step(step);
            } catch (Device.Miss | NumberFormatException e) {
                System.out.println("(" + e.getMessage() + ")");
            }
            System.out.print(device.describe());
        }
    }
}
