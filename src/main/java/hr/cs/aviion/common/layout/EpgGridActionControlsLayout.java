/*
 * Builds a horizontal row of EPG grid action buttons. Each addControl call inflates one button
 * layout, attaches the caller's click and focus listeners and picks a background from the
 * increased-visibility setting. It then sets the icon through setIconImage and appends the button,
 * so buttons appear in call order. addIconButton is a shortcut that passes no title or state icon
 * and a fresh FocusScaleListener; the title argument is not shown by this layout.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import app.databinding.ImageBaseBinding;

/**
 * Overrides addControl method to use TV EPG grid action control buttons.
 */
public class EpgGridActionControlsLayout extends ActionControlsLayout {

    /**
     * Delegates with null attributes so both construction paths set the horizontal orientation and
     * the focus behaviour.
     */
    public EpgGridActionControlsLayout(Context context) {
        this(context, null);
    }

    public View addIconButton(Drawable icon, View.OnClickListener listener) {
        return addControl(null, icon, null, listener, new FocusScaleListener());
    }

    public EpgGridActionControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // With FOCUS_AFTER_DESCENDANTS the row itself takes focus only when none of its buttons
        // will, so D-pad focus lands on a button.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public View addControl(String title, Drawable icon, Drawable stateIcon, View.OnClickListener listener, View.OnFocusChangeListener globalListener) {
        // Inflated with attachToRoot false so the root gets layout params from this parent, and it
        // is only attached by the explicit addView below.
        ImageBaseBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.tv_epg_grid_action_control_button, this, false);
        layoutBinding.getRoot().setOnClickListener(listener);
        layoutBinding.getRoot().setOnFocusChangeListener(globalListener);

        //backgrounds for high contrast bundles
        if (WcagHelper.isIncreaseVisibility()) {
            // In increased-visibility mode the two-color background of the else branch is replaced
            // by an overlay box built from the quaternary background and the text_primary key.
            layoutBinding.getRoot().setBackground(ThemeDrawables.createOverlayBox(
                    ThemeDrawables.getColor2("background_quaternary"), "text_primary"));
        } else {
            DrawableHelper.applyBackground(layoutBinding.getRoot(),
                    ThemeDrawables.getColor2("background_quaternary"), ThemeDrawables.getColor2("highlight_primary"));
        }

        setIconImage(icon, stateIcon, layoutBinding.image);

        addView(layoutBinding.getRoot());
        return layoutBinding.getRoot();
    }

    /**
     * Always wraps the icon in a CheckMarkDrawable drawn in text_primary with a highlight_tertiary
     * mark. When a state icon is given, the activated state shows the state icon and every other
     * state shows the check-mark version.
     */
    public void setIconImage(Drawable icon, Drawable stateIcon, ImageView view) {

        //this is used for possible check mark to be displayed on icon of button in TV EPG grid action
        CheckMarkDrawable checkBoxImage = new CheckMarkDrawable(icon,
                ThemeDrawables.getColor2("text_primary"));
        checkBoxImage.setCheckMarkColor(ThemeDrawables.getColor2("highlight_tertiary"));
        Drawable icChecked = checkBoxImage.build();

        if (stateIcon != null) {
            StateListDrawable checkedStateIcon = new StateListDrawable();
            checkedStateIcon.addState(new int[] {android.R.attr.state_activated}, stateIcon);
            // The empty state set matches any state, and StateListDrawable uses the first matching
            // entry, so this fallback must be added after the activated entry or it would hide it.
            checkedStateIcon.addState(new int[] {}, icChecked);
            view.setImageDrawable(checkedStateIcon);
        } else {
            view.setImageDrawable(icChecked);
        }
    }
}
