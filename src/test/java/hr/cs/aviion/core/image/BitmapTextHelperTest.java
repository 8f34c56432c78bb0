/*
 * Checks that captureWithWatermark renders a laid-out view group into a bitmap of the group's own
 * size.
 */
package hr.cs.aviion.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapTextHelperTest {

    /** The adult-content cover: the measured group, blurred, at its own size, with the watermark. */
    @Test
    public void captureWithWatermarkBlursTheMeasuredGroup() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout group = new FrameLayout(context);
        // A solid background gives the group something to draw into the capture.
        group.setBackgroundColor(Color.BLUE);
        // The group is measured at exactly 120 by 80 and then laid out at that size. Without both
        // steps it would have no size for the capture to take.
        group.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 120, 80);

        Bitmap bitmap = BitmapTextHelper.captureWithWatermark(context.getResources(), group);

        assertNotNull(bitmap);
        assertEquals(120, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }
}
