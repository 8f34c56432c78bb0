/*
 * Renders short text into bitmaps with Paint and Canvas, either on a new transparent bitmap or as
 * a centered watermark on an existing one. captureWithWatermark renders a view through the Blurry
 * library at the view's measured size and then stamps "18+" onto it with drawWatermark. Text sizes
 * come from DimenResources, and each call builds its own Paint.
 */
package hr.cs.aviion.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.ViewGroup;

import hr.cs.aviion.resources.DimenResources;

public final class BitmapTextHelper {

    /**
     * Returns a new ARGB_8888 bitmap of the given size with the text centered, drawn in textColor
     * at the small text size.
     */
    public static Bitmap createTextBitmap(final Resources resources, final String text, final int textColor, final int width, final int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(resources.getDimension(DimenResources.text_size_small));

        final Rect textRect = new Rect();
        paint.getTextBounds(text,0,text.length(), textRect);

        final int textX = (bitmap.getWidth() - textRect.width()) / 2;
        // Baseline for vertical centering: height 100 and text bounds 20 high give a baseline of
        // 60, so the glyphs span roughly 40 to 60.
        final int textY = (bitmap.getHeight() + textRect.height()) / 2;

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // With CENTER alignment the x coordinate is the horizontal middle of the text, so width /
        // 2 centers it.
        canvas.drawText(text, width / 2, textY, paint);

        return bitmap;
    }

    /**
     * Draws straight onto the given bitmap, which must be mutable for the Canvas. Text is white
     * with a black shadow at the extra-large size.
     */
    public static void drawWatermark(final Resources resources, final Bitmap bitmap, final String text) {
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(0xE5);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(3f, 0f, 0f, Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(resources.getDimension(DimenResources.text_size_xlarge));

        final Rect textRect = new Rect();
        // Only the first three characters are measured, so text shorter than three characters
        // makes getTextBounds throw IndexOutOfBoundsException.
        paint.getTextBounds(text,0,3, textRect);

        final int textY = (bitmap.getHeight() + textRect.height()) / 2;

        canvas.drawText(text, bitmap.getWidth() / 2, textY, paint);
    }

    /**
     * The view must already be measured; Blurry renders it at that size. Any exception, such as a
     * zero size, makes the method return null.
     */
    public static Bitmap captureWithWatermark(final Resources resources, final ViewGroup view) {
        final jp.wasabeef.blurry.internal.BlurFactor bitmapConfig = new jp.wasabeef.blurry.internal.BlurFactor();
        bitmapConfig.width = view.getMeasuredWidth();
        bitmapConfig.height = view.getMeasuredHeight();

        try {
            final Bitmap bitmap = jp.wasabeef.blurry.internal.Blur.of(view, bitmapConfig);
            drawWatermark(resources, bitmap, "18+");
            return bitmap;
        } catch (final Exception e) {
            return null;
        }
    }
}
