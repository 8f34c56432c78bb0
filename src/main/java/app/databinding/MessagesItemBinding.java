/*
 * Themes a message entry whose root is a ScrollView, through ThreeTextBinding. The root's
 * background is set through ThemeDrawables.applyBackground, and the content, title and date texts
 * get named colours. mapBindings fills five slots: 0 is the root, 4 is the delete icon found by
 * id, and 1 to 3 are the tagged text views. invalidateAll sets bit 0 and requests a rebind, and
 * executeBindings swaps the flags to 0 under the lock and applies the theme when that bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class MessagesItemBinding extends ThreeTextBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // The delete icon is mapped only by id and gets no theme value in executeBindings.
        sViewsWithIds.put(R.id.messages_item_delete, 4);
    }
    private long mDirtyFlags = -1L;
    private final ScrollView rootLayout;

    public MessagesItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing here, before the theme calls, lets an invalidateAll made during them mark a
            // further pass instead of being overwritten.
            mDirtyFlags = 0;
        }
        // Apply the theme colours once after an invalidation
        if ((dirtyFlags & 0x1L) != 0) {

                {
                    // applyBackground receives the root itself, the colour looked up for
                    // "highlight_primary" and 0 as its third argument.
                    hr.cs.aviion.playback.ThemeDrawables.applyBackground(rootLayout, hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"), 0);
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary");
                    contentText.setTextColor(jTextColor);
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary");
                    titleText.setTextColor(jTextColor);
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary");
                    dateText.setTextColor(jTextColor);
                }
        }
    }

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
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private MessagesItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three text slots are all TextView, so the compiler checks none of this order; the
        // delete icon in slot 4 is last.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (ImageView) bindings[4]
            );
        // The root's cast fails at construction if the layout's root view is not a ScrollView.
        this.rootLayout = (ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        this.contentText.setTag(null);
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
