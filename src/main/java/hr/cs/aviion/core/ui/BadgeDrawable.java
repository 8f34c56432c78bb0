/*
 * Paints a drawer-arrow icon, an optional white outline around its bounds when increased
 * visibility is on, and, when checked, a red dot near the top-right corner with an optional
 * centred label on it; setChecked redraws only when the checked state actually changes.
 */
package hr.cs.aviion.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.resources.DimenResources;

public class BadgeDrawable extends DrawerArrowDrawable {
    private String label;
    private boolean checked;
    private Paint backgroundPaint = new Paint();
    private Paint textPaint;
    private Paint borderPaint;
    private boolean showBorder;

    public BadgeDrawable(Context context) {
        super(context);

        backgroundPaint.setColor(Color.RED);
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 30% of the intrinsic height read once here, so later changes to the bounds
        // do not rescale the label.
        textPaint.setTextSize(getIntrinsicHeight() * 0.3f);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(context.getResources().getDimensionPixelOffset(DimenResources.radio_indicator_border));

        // Read once at construction; a later change of the visibility setting does not reach a
        // drawable that already exists.
        showBorder = WcagHelper.isIncreaseVisibility();
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (showBorder) {
            canvas.drawRect(getBounds(), borderPaint);
        }

        if (!checked) {
            return;
        }

        Rect bounds = getBounds();

        // Badge sits in the top-right corner of the drawable
        float x = bounds.width() * 0.85f;
        float y = bounds.height() * 0.15f;
        // Radius is 30% of the width: with 100 px wide and 100 px high bounds the centre is (85,
        // 15) and the radius 30, so the circle reaches past the right and top edges.
        canvas.drawCircle(x, y, bounds.width() * 0.3f, backgroundPaint);

        if (this.label != null && this.label.length() != 0) {
            Rect textBounds = new Rect();
            this.textPaint.getTextBounds(this.label, 0, this.label.length(), textBounds);
            // CENTER alignment centres the text on x; adding half the measured text height to the
            // baseline roughly centres it vertically on y.
            canvas.drawText(this.label, x, y + textBounds.height() / 2, textPaint);
        }
    }
}
