/*
 * Binds a live radio channel row made of two relative panels and themes their backgrounds. The
 * public constructor maps seven slots: the root panel at 0, the tagged panel at 1, and the number,
 * name, logo, arrow and selector by id at 2 to 6. The private constructor hands all seven to
 * TwoPanelBinding, so this class keeps no view fields of its own. Once invalidateAll() has set bit
 * 0, executeBindings() gives the two panels different backgrounds.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LiveRadioChannelItemBindingImpl extends TwoPanelBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.live_radio_channel_item_number, 2);
        sViewsWithIds.put(R.id.live_radio_channel_item_name, 3);
        sViewsWithIds.put(R.id.live_radio_channel_item_logo, 4);
        sViewsWithIds.put(R.id.live_radio_channel_item_arrow, 5);
        sViewsWithIds.put(R.id.live_radio_channel_selector, 6);
    }

    public LiveRadioChannelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LiveRadioChannelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 is passed to the parent along with the children, so the parent holds
        // it rather than a field here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.leftPanel.setTag(null);
        this.rightPanel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All-ones at start. The constructor's invalidateAll() sets it to 1L, and executeBindings()
     * resets it to 0 after styling.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Cleared under the lock so a concurrent invalidateAll() still triggers a later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // One panel gets a createSolidBox background built from a fill key and a highlight
            // key. The other gets a plain ColorDrawable of the same fill key, with no highlight.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.leftPanel, ThemeDrawables.createSolidBox("background_quaternary", "highlight_primary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rightPanel, androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_quaternary")));
        }
    }
}
