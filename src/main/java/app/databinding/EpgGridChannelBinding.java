/*
 * Colours a channel cell of the EPG grid from the theme. Construction maps four views, passes them
 * to EpgChannelItemBinding, clears the tags of the three tagged ones and calls invalidateAll. That
 * call sets dirty bit 0x1 and requests a rebind. When executeBindings runs, it colours the channel
 * name and number texts and gives the wrapper a solid channel_background colour. Calling
 * invalidateAll again repeats this with the current theme values.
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

public class EpgGridChannelBinding extends EpgChannelItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the channel image is found by id; it takes slot 3 of the four, after the tagged
        // wrapper (0) and two texts (1 and 2).
        sViewsWithIds.put(R.id.epg_grid_channel_image, 3);
    }

    private long dirtyFlags = -1L;

    public EpgGridChannelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EpgGridChannelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes to the first TextView parameter and slot 1 to the second, so changing the
        // parameter order would swap the two texts.
        super(bindingComponent, root, 0, (ImageView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[0]
            );
        // These fields belong to EpgChannelItemBinding and are set by the super call, so their
        // tags can only be cleared after it returns.
        this.channelName.setTag(null);
        this.channelNumber.setTag(null);
        this.channelWrapper.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are read and reset under the lock; the views are changed after the lock is
            // released.
            this.dirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {

                this.channelName.setTextColor(ThemeDrawables.getColor2("text_primary"));
                this.channelNumber.setTextColor(ThemeDrawables.getColor2("text_secondary"));
                // convertColorToDrawable wraps the resolved colour in a ColorDrawable, because
                // setBackground takes a drawable rather than a colour int.
                ViewBindingAdapter.setBackground(this.channelWrapper, Converters.convertColorToDrawable(ThemeDrawables.getColor2("channel_background")));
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
