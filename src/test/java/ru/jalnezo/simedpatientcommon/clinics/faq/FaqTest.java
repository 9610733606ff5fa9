/*
 * Opens help from the drawer of a signed-in main screen and checks, through the device's text
 * description, that the FAQ fragment shows its categories and a question. It then taps the bottom
 * bar's nav_problem item and checks that the problems fragment appears. Each assertion passes the
 * description as its message, so a failure prints the screen.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** The help menu shows the clinic's questions by category; its bottom bar switches to the complaints. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class FaqTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void helpShowsQuestionsByCategoryAndSwitchesToComplaints() throws Exception {
        Device device = new Device(new File(System.getProperty("java.io.tmpdir"), "faq-test"));
        SignedIn.mainScreen(device, server);
        device.step("drawer Помощь");
        String faq = device.describe();
        assertTrue(faq, faq.contains("fragment FAQFragment") && faq.contains("Запись на приём") && faq.contains("Оплата")
                && faq.contains("Как отменить запись?"));

        // The bottom bar item switches the help screen to the problems fragment.
        device.step("tap nav_problem");
        String problems = device.describe();
        assertTrue(problems, problems.contains("fragment ProblemsFragment"));
    }
}
