/*
 * Builds a vertical column of live TV action buttons separated by dividers tinted with the
 * tertiary background color. Each addControl call inflates a button and attaches the caller's
 * listeners. It places a highlight_primary box in the button image and a check-mark version of the
 * icon in a separate icon view, swapped for the state icon while the button is activated.
 * addIconButton and addStateIconButton are shortcuts that pass no title, and only the former
 * supplies its own FocusScaleListener.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import androidx.core.content.res.ResourcesCompat;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import app.databinding.IconButtonBinding;

/**
 * Overrides addControl method to use TV live action control buttons.
 */
public class TvLiveActionControlsLayout extends ActionControlsLayout {

    public TvLiveActionControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider, getContext().getTheme());
        // SRC_ATOP recolors only the divider's drawn pixels with the theme color, keeping its
        // shape and transparency.
        drawable.setColorFilter(ThemeDrawables.getColor2("background_tertiary"), PorterDuff.Mode.SRC_ATOP);
        setDividerDrawable(drawable);
        // Dividers are drawn only between buttons, never before the first or after the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public View addIconButton(Drawable icon, View.OnClickListener listener) {
        // Only this shortcut creates its own FocusScaleListener; addStateIconButton uses whatever
        // focus listener the caller passes, including null.
        return addControl(null, icon, null, listener, new FocusScaleListener());
    }

    public View addStateIconButton(Drawable icon, Drawable iconChecked, View.OnClickListener listener, View.OnFocusChangeListener globalListener) {
        return addControl(null, icon, iconChecked, listener, globalListener);
    }

    @Override
    public View addControl(String title, Drawable icon, Drawable stateIcon, View.OnClickListener listener, View.OnFocusChangeListener globalListener) {

        IconButtonBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.tv_live_action_control_button, this, false);
        layoutBinding.getRoot().setOnClickListener(listener);
        layoutBinding.getRoot().setOnFocusChangeListener(globalListener);

        //background for high contrast bundles
        layoutBinding.getRoot().setBackground(WcagHelper.isIncreaseVisibility()
                ? ThemeDrawables.createOutline("text_primary")
                : null);

        //create icon with theme color
        layoutBinding.button.setImageDrawable(ThemeDrawables.createSolidBox("", "highlight_primary"));

        //this is used for possible check mark to be displayed on icon of button in TV Live action
        CheckMarkDrawable checkBoxImage = new CheckMarkDrawable(icon,
                ThemeDrawables.getColor2("text_primary"));
        checkBoxImage.setCheckMarkColor(ThemeDrawables.getColor2("highlight_tertiary"));
        Drawable icChecked = checkBoxImage.build();

        // The activated entry comes first because the empty state set matches everything and
        // StateListDrawable takes the first match.
        if (stateIcon != null) {
            StateListDrawable checkedStateIcon = new StateListDrawable();
            checkedStateIcon.addState(new int[] {android.R.attr.state_activated}, stateIcon);
            checkedStateIcon.addState(new int[] {}, icChecked);
            layoutBinding.icon.setImageDrawable(checkedStateIcon);
        } else {
            layoutBinding.icon.setImageDrawable(icChecked);
        }

        addView(layoutBinding.getRoot());
        return layoutBinding.getRoot();
    }
}
