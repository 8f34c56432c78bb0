/*
 * Binds a generic content tile. It maps 15 views into TvGenericItemBinding and then styles nine of
 * them using ThemeDrawables: text colours, colour state lists, a bordered info background, a
 * poster placeholder, a tile divider and a watched-status icon. The constructor clears binding
 * tags, registers on the root and calls invalidateAll. executeBindings applies every style while
 * dirty bit 0x1 is set, then leaves the flags at zero until the next invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class GenericItemBindingImpl extends TvGenericItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 9 to 14 are found by id. Slots 0 to 8 carry binding tags, and those are the views
     * styled or tagged below.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.generic_item_poster_wrapper, 9);
        sViewsWithIds.put(R.id.generic_item_poster_blur, 10);
        sViewsWithIds.put(R.id.generic_item_select_indicator, 11);
        sViewsWithIds.put(R.id.generic_item_channel_icon, 12);
        sViewsWithIds.put(R.id.generic_item_button_wrapper, 13);
        sViewsWithIds.put(R.id.generic_item_button, 14);
    }
    // views
    private final android.widget.RelativeLayout rootView;
    private final android.widget.LinearLayout contentLayout;

    public GenericItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 slots: the root, eight tagged views and six id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private GenericItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the TvGenericItemBinding constructor, and each cast assumes that
        // slot's view type.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[4]
            , (hr.cs.aviion.core.ui.PosterView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            );
        // Clears the binding tags of the tagged views once mapping is done, so their tags are
        // free.
        this.titleText.setTag(null);
        this.infoContainer.setTag(null);
        this.posterView.setTag(null);
        this.divider.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        this.statusImage.setTag(null);
        // The root RelativeLayout and the content LinearLayout have no superclass fields, so they
        // are kept here. contentLayout is needed for its background in executeBindings.
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        setRootTag(root);
        // Schedules the first pass that applies all styling.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // Nonzero flags mean a pass is still due, whether from construction or from invalidateAll.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        // Sets bit 0x1, the only bit executeBindings reads.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then clearing under the lock means an invalidateAll that arrives during the
        // update re-raises the bit and triggers another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // All styling sits under one bit, so it is applied all at once or not at all.
        if ((dirtyFlags & 0x1L) != 0) {
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_tertiary"));
            // The info container's background comes from createBorderWithAlpha, given two colour
            // keys and alpha 0.9.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.infoContainer, hr.cs.aviion.playback.ThemeDrawables.createBorderWithAlpha("background_quaternary", "highlight_primary", 0.9f));
            // Gives the poster view the icon_no_image drawable as its placeholder.
            hr.cs.aviion.playback.ThemeDrawables.setPosterPlaceholder(this.posterView, hr.cs.aviion.playback.ThemeDrawables.getImage("icon_no_image"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, hr.cs.aviion.playback.ThemeDrawables.getTileBackground());
            // The subtitle and time texts take colour state lists built from two keys each, so
            // their colour can follow view state rather than being fixed.
            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
            this.timeText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            // The status image gets both a rounded solid background and the icon_watched drawable
            // as its content.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.statusImage, hr.cs.aviion.playback.ThemeDrawables.createRoundedSolid("highlight_primary"));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusImage, hr.cs.aviion.playback.ThemeDrawables.getImage("icon_watched"));
            // The content layout's colour is wrapped as a ColorDrawable by Converters so it can
            // serve as a background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.contentLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("tile_background")));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
