/*
 * Renders each action control as a text-only list item: addControl inflates the list item layout,
 * chooses its background from the increased-visibility setting, sets the title and appends it. The
 * icon and state icon arguments are not used by this layout. The static applyControlState sets the
 * enabled, selected and activated flags on any control and, for enabled ones, installs a
 * focus-scaling listener that wraps whatever focus listener was already set.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import app.databinding.TextOnlyBinding;

/**
 * Overrides addControl method to use TV list item layouts for controls.
 */
public class TvActionControlsLayout extends ActionControlsLayout {

    public TvActionControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View addControl(String title, Drawable icon, Drawable stateIcon, View.OnClickListener listener, View.OnFocusChangeListener globalListener) {
        TextOnlyBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.tv_simple_list_item, this, false);

        //backgrounds for high contrast bundles
        layoutBinding.getRoot().setBackground(WcagHelper.isIncreaseVisibility()
                ? ThemeDrawables.createOverlayBox(ThemeDrawables.getColor2("background_quaternary"), "text_primary")
                : ThemeDrawables.createTwoToneFill("background_quaternary", "highlight_primary", "highlight_primary"));

        // A null title gives the label null text.
        layoutBinding.label.setText(title);

        layoutBinding.getRoot().setOnClickListener(listener);
        layoutBinding.getRoot().setOnFocusChangeListener(globalListener);

        addView(layoutBinding.getRoot());
        return layoutBinding.getRoot();
    }

    public static void applyControlState(View control, boolean enabled, boolean selected, boolean activated) {
        control.setEnabled(enabled);
        // Clickability and focusability follow the enabled flag, so a disabled control can neither
        // be clicked nor reached by focus navigation.
        control.setClickable(enabled);
        control.setFocusable(enabled);
        control.setSelected(selected);
        control.setActivated(activated);

        // animate focus
        if (enabled) {
            FocusScaleListener globalListener = new FocusScaleListener(1.15f);

            // apply previous focus change listener to global listener, if it exists
            if (control.getOnFocusChangeListener() != null) {
                // The existing listener becomes the delegate, so earlier focus handling keeps
                // running. Calling this twice on an enabled control nests the first
                // FocusScaleListener inside the second, because the first is what
                // getOnFocusChangeListener then returns.
                globalListener.setDelegateListener(control.getOnFocusChangeListener());
            }
            control.setOnFocusChangeListener(globalListener);
        }
    }

}
