/*
 * Builds a horizontal row of player action buttons. Each addControl call inflates a button,
 * attaches the listeners and puts a theme highlight indicator in one image view. The caller's icon
 * goes into an overlay image view, and it switches to the state icon while the button is
 * activated. addButton is a shortcut with no title, state icon or focus listener; the title is not
 * shown by this layout.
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

import app.databinding.ActionButtonBinding2;

public class TvPlayerActionLayout extends ActionControlsLayout {

    public TvPlayerActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public View addButton(Drawable icon, View.OnClickListener listener) {
        // Passing null leaves the button with no focus change listener.
        return addControl(null, icon, null, listener, null);
    }

    @Override
    public View addControl(String title, Drawable icon, Drawable stateIcon, View.OnClickListener listener, View.OnFocusChangeListener globalListener) {
        ActionButtonBinding2 layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.tv_player_action_button, this, false);
        layoutBinding.getRoot().setOnClickListener(listener);
        layoutBinding.getRoot().setOnFocusChangeListener(globalListener);

        // The indicator and the actual icon go into two separate image views.
        layoutBinding.iconImage.setImageDrawable(ThemeDrawables.createHighlightIndicator());

        layoutBinding.getRoot().setBackground(WcagHelper.isIncreaseVisibility()
                ? ThemeDrawables.createOutline("text_primary")
                : null);

        // Unlike the live and EPG layouts, the icon is used as given, without a check-mark
        // wrapper.
        if (stateIcon != null) {
            StateListDrawable checkedStateIcon = new StateListDrawable();
            checkedStateIcon.addState(new int[] {android.R.attr.state_activated}, stateIcon);
            // The empty state set is the fallback, so it is added after the activated entry, which
            // would otherwise never match.
            checkedStateIcon.addState(new int[] {}, icon);
            layoutBinding.overlayImage.setImageDrawable(checkedStateIcon);
        } else {
            layoutBinding.overlayImage.setImageDrawable(icon);
        }

        addView(layoutBinding.getRoot());
        return layoutBinding.getRoot();
    }
}
