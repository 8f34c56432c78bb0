/*
 * Seek bar that tints its thumb and progress track with one color, using SRC_ATOP filters that
 * keep each drawable's alpha shape but replace its colors.
 */
package hr.cs.aviion.tint.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class TintedSeekBar extends AppCompatSeekBar {
    public TintedSeekBar(Context context, AttributeSet attrs, int backgroundColor) {
        super(context, attrs);

        // Thumb and progress drawable are checked for null separately, so a missing one doesn't
        // stop the other from being tinted.
        if (getThumb() != null)
            getThumb().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        if (getProgressDrawable() != null)
            getProgressDrawable().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
    }
}
