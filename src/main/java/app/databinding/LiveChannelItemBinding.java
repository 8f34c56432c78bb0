/*
 * Themes a live channel list item. Construction maps seven views and passes them, with three
 * nulls, to LiveChannelBaseBinding. It keeps the root and content layouts privately, clears tags
 * and calls invalidateAll. When executeBindings runs, it colours the channel name and number and
 * gives the number a box background. The item layout gets the default tile, and the content layout
 * a partly transparent channel_background.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.hajduk.tv.R;
import hr.cs.aviion.playback.ThemeDrawables;

public class LiveChannelItemBinding extends LiveChannelBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.live_channel_item_logo, 5);
        // The logo (slot 5) and arrow (slot 6) are found by id; slots 0 to 4 come from binding
        // tags on the root, content layout, name, number and item layout.
        sViewsWithIds.put(R.id.live_channel_item_arrow, 6);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout contentLayout;

    private long dirtyFlags = -1L;

    public LiveChannelItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the slot count, and it must cover the highest id-mapped slot, 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LiveChannelItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first, third and seventh base parameters receive null rather than a view from the
        // array. The arrow, logo, the two texts and the item view fill the rest in base parameter
        // order.
        super(bindingComponent, root, 0, null
            , (ImageView) bindings[6]
            , null
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , null
            , (View) bindings[4]
            );
        this.channelName.setTag(null);
        this.channelNumber.setTag(null);
        this.itemLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        // Root and content layouts are private to this class, so only executeBindings styles the
        // content layout.
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and zeroing the flags under the lock keeps a concurrent invalidateAll from
            // being lost.
            this.dirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {

                this.channelName.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
                ViewBindingAdapter.setBackground(this.channelNumber, ThemeDrawables.createSolidBox("", "highlight_primary"));
                this.channelNumber.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
                ViewBindingAdapter.setBackground(this.itemLayout, ThemeDrawables.createDefaultTile());
                // getColorWithAlpha is given 0.8f as its alpha argument, and Converters wraps the
                // resulting colour in a ColorDrawable for the background.
                ViewBindingAdapter.setBackground(this.contentLayout, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("channel_background", 0.8f)));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
