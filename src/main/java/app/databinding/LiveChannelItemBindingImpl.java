/*
 * Binds a live channel row. It maps nine views into ProgressItemBinding and styles the title,
 * subtitle and time texts, the progress bar and the content background using ThemeDrawables. The
 * constructor clears binding tags, registers on the root and calls invalidateAll. executeBindings
 * applies all styling when dirty bit 0x1 is set, once for each invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class LiveChannelItemBindingImpl extends ProgressItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The logo, record image and arrow are found by id in slots 6 to 8. Slots 0 to 5 are found by
     * binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.live_channel_item_logo, 6);
        sViewsWithIds.put(R.id.live_channel_item_record, 7);
        sViewsWithIds.put(R.id.live_channel_item_arrow, 8);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.LinearLayout contentLayout;

    public LiveChannelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root, five tagged views and three id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LiveChannelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the ProgressItemBinding constructor, and the casts assume
        // each slot's view type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (hr.cs.aviion.core.ui.DurationProgressBar) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            );
        // Clears the binding tags after mapping so the tags of these views are free.
        this.titleText.setTag(null);
        this.progressBar.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        // The root and content LinearLayouts are kept here because the superclass receives
        // neither. contentLayout is coloured in executeBindings.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Schedules the first styling pass.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // True while a styling pass is still owed: from construction or any invalidateAll until
        // executeBindings runs.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag used.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags atomically means a concurrent invalidateAll is not lost.
        // It re-raises the bit for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Title and subtitle get colour state lists built from two keys, so their colour can
            // vary with view state.
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_tertiary", "text_primary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.progressBar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("event_progress_bar_background")));
            // The progress bar gets two settings: a solid ColorDrawable background and a separate
            // progress colour from createSolidBox.
            this.progressBar.setProgressColor(hr.cs.aviion.playback.ThemeDrawables.createSolidBox("event_progress_bar", "highlight_primary"));
            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.timeText, hr.cs.aviion.playback.ThemeDrawables.createSolidBox("", "highlight_primary"));
            // The time text gets a createSolidBox background on the line above and a two-key
            // colour state list here.
            this.timeText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
            // The content background uses the channel_background key with alpha 0.95.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.contentLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("channel_background", 0.95f)));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
