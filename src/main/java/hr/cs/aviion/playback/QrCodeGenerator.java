/*
 * Turns text into a square QR code bitmap: ZXing's QRCodeWriter encodes it into a module matrix
 * sized to the requested pixels, which is copied pixel by pixel into an ARGB bitmap. Set modules
 * become black and the rest white. Null or empty text and encoding failures both give null.
 */
package hr.cs.aviion.playback;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text (a sign-in or self-care link) as a black-on-white QR code bitmap.
 */
public class QrCodeGenerator {

    /**
     * Requested width and height in pixels; the loop reads the real size back from the matrix
     * instead of assuming it.
     */
    private static final int SIZE = 512;

    /**
     * The QR code of the text, or null when the text can't be encoded.
     */
    public Bitmap encodeQrCode(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone, narrower than ZXing's default, so the code itself fills more of
        // the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major: pixel (x, y) sits at y * width + x, so (3, 2) in a 512-wide matrix is index
        // 1027.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
