/*
 * Binds a generic home tile and applies theme colors to it. The tile has a poster, title, subtitle
 * and rating texts, and a message box with an icon. The public constructor maps nine slots: the
 * root at 0, tagged views at 1 to 4, and four id-only views at 5 to 8. The private constructor
 * passes seven views to PosterItemBinding and keeps the root and one message layout itself. Once
 * invalidateAll() sets bit 0, executeBindings() gives the three texts colors built from two keys
 * and gives the two kept layouts their backgrounds.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class HomeGenericItemBindingImpl extends PosterItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.home_item_generic_poster, 5);
        sViewsWithIds.put(R.id.home_item_message_holder, 6);
        sViewsWithIds.put(R.id.home_box_message_icon, 7);
        sViewsWithIds.put(R.id.home_item_generic_icon, 8);
    }
    /**
     * The root (slot 0) and the tagged LinearLayout in slot 2 are kept here because
     * PosterItemBinding takes no parameter for them, yet executeBindings() sets backgrounds on
     * both.
     */
    private final LinearLayout posterLayout;
    private final LinearLayout messageLayout;

    public HomeGenericItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HomeGenericItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Which text view becomes which parent field depends only on PosterItemBinding's parameter
        // order. Slot 1 is passed first and slot 3 third, and swapping two TextView casts would
        // still compile.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (hr.cs.aviion.core.ui.PosterView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.ratingText.setTag(null);
        this.posterLayout = (android.widget.LinearLayout) bindings[0];
        this.posterLayout.setTag(null);
        this.messageLayout = (android.widget.LinearLayout) bindings[2];
        this.messageLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All-ones start keeps hasPendingBindings() true until the first rebind.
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
            // Read and reset under the lock so a concurrent invalidateAll() is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Each text takes a value built from its own text key plus highlight_tertiary, passed
            // to setTextColor.
            this.titleText.setTextColor(ThemeDrawables.createColorStateList("text_tertiary", "highlight_tertiary"));
            this.subtitleText.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            this.ratingText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.posterLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor2("tile_background")));
            // The message layout's background is built by createSolidBox from a fill key and a
            // highlight key, unlike the root's plain ColorDrawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.messageLayout, ThemeDrawables.createSolidBox("background_quaternary", "highlight_primary"));
        }
    }
}
