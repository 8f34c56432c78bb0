/*
 * Binds a home-screen box layout and applies theme resources to it. The public constructor maps
 * the root view into 12 slots. The private constructor passes ten of them to the superclass, keeps
 * the root layout and message holder itself, clears their binding tags and schedules a rebind
 * through invalidateAll. On the rebind, executeBindings sets text colours, a poster placeholder
 * image and three backgrounds from ThemeDrawables. A single dirty bit, held in mDirtyFlags under
 * the instance lock, decides whether that pass runs.
 */
package app.databinding;

import android.view.View;

public class HomeBoxBinding extends HomeBoxBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 9–11 are located by view id; slots 0–8 come from binding tags.
        sViewsWithIds.put(hr.hajduk.tv.R.id.home_box_message_holder, 9);
        sViewsWithIds.put(hr.hajduk.tv.R.id.home_box_message_icon, 10);
        sViewsWithIds.put(hr.hajduk.tv.R.id.home_box_icon, 11);
    }
    // bit 0 set: all bindings have to be applied again
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.LinearLayout messageHolder;

    public HomeBoxBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 slots cover the highest index, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private HomeBoxBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (hr.cs.aviion.core.ui.PosterView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.boxTitle.setTag(null);
        this.poster.setTag(null);
        this.itemTitle.setTag(null);
        this.placeholder.setTag(null);
        this.itemSubtitle.setTag(null);
        this.durationText.setTag(null);
        this.content.setTag(null);
        // Slots 0 and 3 are the only ones not passed to the superclass constructor, so the root
        // layout and message holder are cast here and kept in this class's private fields.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageHolder = (android.widget.LinearLayout) bindings[3];
        this.messageHolder.setTag(null);
        // Registers this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Requests the first themed pass; without it the views keep their layout defaults until
        // something else invalidates.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the flags in one locked step, so an invalidation during the view
            // updates triggers a further pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With dirtyFlags 1L the test gives 1 and all resources below are applied; with 0 nothing
        // is touched.
        if ((dirtyFlags & 0x1L) != 0) {
            this.boxTitle.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_tertiary"));
            // The poster gets the image keyed icon_no_image as its placeholder through
            // ThemeDrawables.setPosterPlaceholder rather than a plain setter.
            hr.cs.aviion.playback.ThemeDrawables.setPosterPlaceholder(this.poster, hr.cs.aviion.playback.ThemeDrawables.getImage("icon_no_image"));
            this.itemTitle.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            // ViewBindingAdapter.setBackground chooses between setBackground and the older
            // setBackgroundDrawable by platform level, so this works on every API.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.placeholder, hr.cs.aviion.playback.ThemeDrawables.createTileShade(true));
            this.itemSubtitle.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.durationText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.content, hr.cs.aviion.playback.ThemeDrawables.createGradientSelector(true));
            // messageHolder is a private field of this class, so its frame background can be set
            // only from here.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.messageHolder, hr.cs.aviion.playback.ThemeDrawables.createSecondaryFrame());
        }
    }
}
