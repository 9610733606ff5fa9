/*
 * Draws the card number 12345678 with Code128 and reads one pixel row back as a string of 1s and
 * 0s to compare with the expected module patterns. Native graphics mode gives real pixel values,
 * and a plain Application is enough because the code only needs a context.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode.model;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Code128Test {

    @Test
    public void cardNumberIsDrawnInCodeSetCWithChecksum() {
        Code128 code = new Code128(RuntimeEnvironment.getApplication());
        code.setData("12345678");
        // 99 modules wide, so one module is one pixel
        Bitmap bitmap = code.getBitmap(99, 10);

        StringBuilder row = new StringBuilder();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Row 5 is mid-height in the 10-pixel bitmap, and a pixel counts as a bar only when it
            // is exactly black.
            row.append(bitmap.getPixel(x, 5) == Color.BLACK ? '1' : '0');
        }
        String quiet = "0000000000";
        assertEquals(quiet
                + "11010011100"     // start C
                + "10110011100"     // 12
                + "10001011000"     // 34
                + "11100010110"     // 56
                + "11000010100"     // 78
                + "10001110110"     // checksum (105 + 12 + 2*34 + 3*56 + 4*78) % 103 = 47
                + "1100011101011"   // stop
                + quiet, row.toString());
    }
}
