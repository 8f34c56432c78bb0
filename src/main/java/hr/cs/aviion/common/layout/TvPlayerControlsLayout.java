/*
 * Builds a horizontal row of player control buttons that share the row's width equally. addButton,
 * addToggleButton and addTextButton all funnel into addControl with a null focus listener. For
 * icon buttons, addControl places a highlight indicator and the icon, or a state list switching to
 * the state icon when activated. When a title is given it hides both images and shows the title in
 * capitals instead.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import app.databinding.ImageTextBinding2;

public class TvPlayerControlsLayout extends ActionControlsLayout {

    public TvPlayerControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public View addButton(Drawable icon, View.OnClickListener listener) {
        return addControl(null, icon, null, listener, null);
    }

    public View addToggleButton(Drawable icon, Drawable stateIcon, View.OnClickListener listener) {
        // The state icon replaces the icon while the button is in the activated state.
        return addControl(null, icon, stateIcon, listener, null);
    }

    public View addTextButton(String title, View.OnClickListener listener) {
        // The null icon leaves the arrow image empty, and the title branch then hides it.
        return addControl(title, null, null, listener, null);
    }

    @Override
    public View addControl(String title, Drawable icon, Drawable stateIcon, View.OnClickListener listener, View.OnFocusChangeListener globalListener) {
        ImageTextBinding2 layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.tv_player_control_button, this, false);
        layoutBinding.getRoot().setOnClickListener(listener);
        layoutBinding.getRoot().setOnFocusChangeListener(globalListener);

        //background for high contrast bundles
        layoutBinding.getRoot().setBackground(WcagHelper.isIncreaseVisibility()
                ? ThemeDrawables.createOutline("text_primary")
                : null);

        layoutBinding.iconImage.setImageDrawable(ThemeDrawables.createHighlightIndicator());

        if (stateIcon != null) {
            StateListDrawable checkedStateIcon = new StateListDrawable();
            checkedStateIcon.addState(new int[] {android.R.attr.state_activated}, stateIcon);
            checkedStateIcon.addState(new int[] {}, icon);
            layoutBinding.arrowImage.setImageDrawable(checkedStateIcon);
        } else {
            layoutBinding.arrowImage.setImageDrawable(icon);
        }

        // A non-null title turns the button into a text button: title shown in all caps, subtitle
        // and both images hidden. The padding of 10 is in raw pixels, not density-independent
        // units.
        if (title != null) {
            layoutBinding.getRoot().setPadding(10, 10, 10, 10);
            layoutBinding.titleText.setVisibility(VISIBLE);
            layoutBinding.titleText.setText(title);
            layoutBinding.titleText.setAllCaps(true);
            layoutBinding.subtitleText.setVisibility(GONE);
            layoutBinding.arrowImage.setVisibility(GONE);
            layoutBinding.iconImage.setVisibility(GONE);
        }

        // Weight 1 with WRAP_CONTENT width makes each button take its own width and then gives an
        // equal share of the row's leftover width to every button.
        addView(layoutBinding.getRoot(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1));
        return layoutBinding.getRoot();
    }
}
