package hr.cs.aviion.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download ring: an arc for the progress with the percentage in its middle. While indeterminate
 * a quarter arc spins until the first progress value arrives. An inactive ring is drawn dimmed.
 */
public class CircularProgress extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private boolean indeterminate;
    private boolean active = true;
    private float spinAngle;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(8);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int width) {
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /** A progress value ends the indeterminate state. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        this.indeterminate = false;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        int alpha = active ? 255 : 96;
        arcPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        if (indeterminate) {
            canvas.drawArc(oval, spinAngle, 90f, false, arcPaint);
            spinAngle = (spinAngle + 8f) % 360f;
            postInvalidateOnAnimation();
        } else if (max > 0) {
            canvas.drawArc(oval, -90f, 360f * progress / max, false, arcPaint);
            textPaint.setTextSize(size / 4f);
            float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(progress * 100 / max + "%", oval.centerX(), y, textPaint);
        }
    }
}
