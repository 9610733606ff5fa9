/*
 * Opens the client card from the drawer of a signed-in main screen and checks it both by the
 * device's text description and by the barcode image itself. The image check redraws the expected
 * Code128 for SignedIn.barcode() at the shown bitmap's own size and compares the pixels, so any
 * difference in data or drawing fails. NATIVE graphics mode makes Robolectric draw real pixels,
 * which that comparison needs.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.Code128;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** The client card shows the patient's own card number as a barcode, the discount and the bonus points. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeTest {
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    @Test
    public void cardShowsThePatientsNumberDiscountAndPoints() throws Exception {
        Device device = new Device(new File(System.getProperty("java.io.tmpdir"), "card-test"));
        SignedIn.mainScreen(device, server);
        device.step("drawer Моя карта");
        String card = device.describe();
        // The description is the assertion message, so a failure prints what the screen held; the
        // discount and points are matched in quotes, as describe prints view text.
        assertTrue(card, card.contains("fragment BarcodeFragment") && card.contains(SignedIn.SURNAME)
                && card.contains("\"5.0%\"") && card.contains("\"100\""));

        // The barcode view must hold a BitmapDrawable, or the cast throws ClassCastException.
        Bitmap shown = ((BitmapDrawable) ((ImageView) device.find("code128_barcode")).getDrawable()).getBitmap();
        Code128 expected = new Code128(device.top());
        expected.setData(SignedIn.barcode());
        assertTrue("the barcode is not the patient's card " + SignedIn.barcode(),
                shown.sameAs(expected.getBitmap(shown.getWidth(), shown.getHeight())));
    }
}
