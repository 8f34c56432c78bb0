/*
 * A ViewGroup that flows labels left to right and wraps them onto new rows. onMeasure measures
 * each visible child, counts wraps and stores the row height in lineHeight. onLayout replays the
 * same wrap test and steps down by that stored value, so it depends on the preceding measure pass.
 * addLabel inflates an icon-and-text label and adds it with this instance's spacing as both
 * margins.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.databinding.DetailInfoBaseBinding;

import hr.hajduk.tv.R;

public class DetailsInfoLabelsLayout extends ViewGroup {

    /**
     * Static, so it holds the value read by the most recently constructed instance; only the
     * no-argument LabelLayoutParams uses it. Each instance gives its own itemSpacing to its labels.
     */
    private static int spacing;  // for children's horizontal and vertical spacing
    private int itemSpacing;  // this instance's spacing, used for the labels it creates
    /**
     * Row pitch, including the vertical margin, written by onMeasure and read by onLayout.
     */
    private int lineHeight;

    /**
     * Only the margins matter; the 0×0 size is ignored, since onMeasure measures children with its
     * own specs.
     */
    public static class LabelLayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalMargin;
        public final int verticalMargin;

        public LabelLayoutParams() {
            super(0, 0);
            horizontalMargin = spacing;
            verticalMargin = spacing;
        }

        public LabelLayoutParams(int spacing) {
            super(0, 0);
            horizontalMargin = spacing;
            verticalMargin = spacing;
        }
    }

    public DetailsInfoLabelsLayout(Context context) {
        this(context, null);
    }

    public DetailsInfoLabelsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DetailsInfoLabelsLayout, 0, 0);
        // Reads the first styleable attribute as a dimension and falls back to padding_normal when
        // it is absent.
        spacing = typedArray.getLayoutDimension(0, getResources().getDimensionPixelSize(R.dimen.padding_normal));
        itemSpacing = spacing;
        typedArray.recycle();
        String.valueOf(spacing);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LabelLayoutParams(itemSpacing);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // Both layout passes cast every visible child's params to LabelLayoutParams.
        return p instanceof LabelLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Holds the current child's own height, not the row's, so a short child is laid out at its
        // own height.
        int line_y = 0;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                line_y = child.getMeasuredHeight();

                final LabelLayoutParams lp = (LabelLayoutParams)child.getLayoutParams();
                // The wrap test uses the same width as onMeasure, the full width less the padding.
                if (xpos + childw > r-l-getPaddingLeft()-getPaddingRight()) {
                    xpos = getPaddingLeft();
                    // Rows are top-aligned and advance by the stored lineHeight, the tallest child
                    // plus margin from the last measure.
                    ypos += lineHeight;
                }

                child.layout(xpos, ypos, xpos+childw, ypos+line_y);
                // The horizontal margin follows every child, including the last one on a row, and
                // it counts toward the next wrap test.
                xpos += childw + lp.horizontalMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec)-getPaddingTop()-getPaddingBottom();
        // Starts as the given size, which is kept unchanged for EXACTLY.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        final int count = getChildCount();
        int line_height = 0;
        int wraps = 0;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // AT_MOST passes the content height down as a limit; UNSPECIFIED and EXACTLY both let
        // children choose their own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LabelLayoutParams lp =
                        (LabelLayoutParams) child.getLayoutParams();
                // Each child may be at most as wide as the content width.
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                final int childw = child.getMeasuredWidth();
                // line_height is never reset per row, so every row steps by the tallest
                // child overall. For example, heights 40 then 30 with margin 8 give 48 for every
                // row.
                line_height = Math.max(line_height, child.getMeasuredHeight() + lp.verticalMargin);

                // Example with content width 300, no padding, three children 120 wide and margin
                // 8: xpos goes 0→128→256, and 256+120 > 300, so the third child wraps and wraps
                // becomes 1.
                if (xpos + childw > widthSize) {
                    xpos = getPaddingLeft();
                    wraps++;
                }

                xpos += childw + lp.horizontalMargin;
            }
        }
        lineHeight = line_height;
        // ypos is the top of the last row. For example, 2 wraps at line height 48 with no padding
        // gives 96, and the total height is 96+48 = 144. With no visible children the height is
        // just the padding.
        ypos = getPaddingTop() + wraps * line_height;

        // UNSPECIFIED: height covers all rows. AT_MOST: the same, but never above the available
        // height. EXACTLY keeps the given height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + line_height + getPaddingBottom();

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + line_height + getPaddingBottom() < height) {
                height = ypos + line_height + getPaddingBottom();
            }
        }
        // The width is always the spec size, whatever the mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public LinearLayout addLabel(int iconId, String text) {
        return addLabel(getResources().getDrawable(iconId), text);
    }

    public LinearLayout addLabel(Drawable icon, String text) {
        DetailInfoBaseBinding binding = (DetailInfoBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.details_info_layout, this, false);
        binding.titleText.setText(text);
        binding.iconImage.setImageDrawable(icon);
        // With no icon the image view is GONE, so the text sits at the label's start.
        if(icon==null) binding.iconImage.setVisibility(GONE);

        // Explicit params carry this instance's spacing, not the shared static value.
        addView(binding.getRoot(), new LabelLayoutParams(itemSpacing));
        return (LinearLayout)binding.getRoot();
    }
}
