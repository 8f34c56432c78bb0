/*
 * A horizontal LinearLayout of action buttons. Each addControl overload funnels into the
 * five-argument version. That version inflates one button, styles its background and icon from the
 * theme, wires the listeners and appends it after any existing controls.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.databinding.ProgressBinding;

import androidx.core.content.res.ResourcesCompat;

import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.button.selector.TintSelector;
import hr.hajduk.tv.R;

public class ActionControlsLayout extends LinearLayout {

    public ActionControlsLayout(Context context) {
        this(context, null);
    }

    public ActionControlsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With FOCUS_AFTER_DESCENDANTS the layout itself takes focus only when none of its buttons
        // will, so key navigation lands on a control.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Only in the layout editor preview: minimum height is the icon size plus 30 px and the
        // background is solid yellow, so an empty bar is still visible.
        if (isInEditMode()) {
            setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.action_control_icon_size) + 30);
            setBackgroundColor(0xFFFFFF00);
        }
    }

    public View addControl(String caption, int imageId, View.OnClickListener onClickListener) {
        Drawable image = ResourcesCompat.getDrawable(getResources(), imageId, getContext().getTheme());
        return addControl(caption, image, null, onClickListener, null);
    }

    public View addControl(String caption, Drawable image, View.OnClickListener onClickListener) {
        return addControl(caption, image, null, onClickListener, null);
    }

    public View addControl(String caption, Drawable image, View.OnClickListener onClickListener, View.OnFocusChangeListener onFocusChangeListener) {
        return addControl(caption, image, null, onClickListener, onFocusChangeListener);
    }

    /**
     * The button is inflated without attaching (false) and then added by addView, so it goes after
     * the current last child. The background is an outline when increased visibility is on,
     * otherwise the highlight selector. The icon is wrapped in a TintSelector built from both
     * images and the highlight colour. The root is returned so callers can keep or focus it.
     */
    public View addControl(String caption, Drawable image, Drawable hoverImage, View.OnClickListener onClickListener, View.OnFocusChangeListener onFocusChangeListener) {
        ProgressBinding progressBinding = (ProgressBinding) androidx.databinding.DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.action_control_button, this, false);
        progressBinding.getRoot().setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : ThemeDrawables.createHighlightSelector());
        progressBinding.title.setText(caption);
        progressBinding.icon.setImageDrawable(new TintSelector(getResources(), image, hoverImage, ThemeDrawables.getColor2("highlight_primary")));
        progressBinding.getRoot().setOnClickListener(onClickListener);
        progressBinding.getRoot().setOnFocusChangeListener(onFocusChangeListener);

        addView(progressBinding.getRoot());

        return progressBinding.getRoot();
    }
}
