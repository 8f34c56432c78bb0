/*
 * Home menu tile showing a label and icon; the icon is tinted with the theme's "highlight_primary"
 * colour using SRC_ATOP, so button icons share that colour.
 */
package hr.cs.aviion.tv.home.tiles;

import android.graphics.PorterDuff;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.tv.home.TvHomeActivity;

import app.databinding.IconLabelBinding;

/**
 * Home menu item view holder.
 */
public class ButtonTileViewHolder extends HomeTileViewHolder<IconLabelBinding> {

    public ButtonTileViewHolder(TvHomeActivity activity, IconLabelBinding binding) {
        super(activity, binding);

        titleView = binding.label;
        iconView = binding.icon;

        if (iconView != null) {
            iconView.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
