/*
 * Checks that QrCodeGenerator turns a sign-in link into a square bitmap of black and white pixels,
 * and gives null for empty text.
 */
package hr.cs.aviion.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    @Test
    public void signInLinkBecomesBlackOnWhiteCodeAndEmptyTextNone() {
        Bitmap code = new QrCodeGenerator().encodeQrCode("https://accounts.example.test/device?user_code=ABCD-EFGH");
        assertNotNull(code);
        assertEquals(code.getWidth(), code.getHeight());
        boolean black = false;
        boolean white = false;
        // Samples every fourth pixel across the middle row and requires both colours to appear
        // there.
        for (int x = 0; x < code.getWidth(); x += 4) {
            int pixel = code.getPixel(x, code.getHeight() / 2);
            black |= pixel == Color.BLACK;
            white |= pixel == Color.WHITE;
        }
        assertTrue(black && white);
        // Empty input yields no bitmap at all.
        assertNull(new QrCodeGenerator().encodeQrCode(""));
    }
}
