package hr.cs.aviion.tint.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.button.selector.OvalSelector;

public class TintedToolbar extends Toolbar {

    private Theme palette;

    public TintedToolbar(Context context, AttributeSet attrs, Theme palette) {
        super(context, attrs);

        this.palette = palette;

        // Overflow menu icon
        if (getOverflowIcon() != null)
            getOverflowIcon().setColorFilter(palette.getTextColor(), PorterDuff.Mode.SRC_ATOP);

        setTitleTextColor(palette.getTextColor());
        setSubtitleTextColor(palette.getSecondaryColor());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Every ImageButton child gets an oval accent selector and a text-colored icon. The
        // ImageView cast holds because ImageButton extends ImageView. A navigation button the
        // parent constructor adds (from the layout's navigationIcon) comes before palette is set
        // and keeps its own look.
        if (child instanceof ImageButton && palette != null) {
            child.setBackground(new OvalSelector(getResources(), palette.getAccentColor(), true));

            ImageView image = (ImageView) child;
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            image.setColorFilter(palette.getTextColor(), PorterDuff.Mode.SRC_ATOP);
        }

        // This applies to every child, not only buttons. Each child must carry
        // Toolbar.LayoutParams, or the cast throws.
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) child.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
    }
}
