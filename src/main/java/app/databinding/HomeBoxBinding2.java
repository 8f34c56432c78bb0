/*
 * Themes a home box tile. Construction maps ten views, passes nine to HomeBoxBaseBinding2, keeps
 * the root privately and clears the tags of the five tagged views. It then calls invalidateAll.
 * When executeBindings runs with bit 0x1 set, it colours the box title and item texts and gives
 * the placeholder and content their drawable backgrounds. The message holder, message icon, poster
 * and icon are passed to the base class but are not styled here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.core.ui.PosterView;
import hr.hajduk.tv.R;
import hr.cs.aviion.playback.ThemeDrawables;

public class HomeBoxBinding2 extends HomeBoxBaseBinding2  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The four id-mapped views take slots 6 to 9, after the tagged root (0) and the five
        // tagged views (1 to 5); the array size of ten in the constructor must cover slot 9.
        sViewsWithIds.put(R.id.home_box_message_holder, 6);
        sViewsWithIds.put(R.id.home_box_message_icon, 7);
        sViewsWithIds.put(R.id.home_box_poster, 8);
        sViewsWithIds.put(R.id.home_box_icon, 9);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    public HomeBoxBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a ten-slot array, and the private constructor casts each slot to its
        // view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private HomeBoxBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow HomeBoxBaseBinding2's parameter order, so slot 9 (the icon) comes
        // first and the tagged root stays out of the base class.
        super(bindingComponent, root, 0, (ImageView) bindings[9]
            , (TextView) bindings[1]
            , (TextView) bindings[6]
            , (ImageView) bindings[7]
            , (PosterView) bindings[8]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[2]
            );
        // These fields are set by the super call, so their tags are cleared only after it returns.
        this.boxTitle.setTag(null);
        this.placeholder.setTag(null);
        this.itemTitle.setTag(null);
        this.itemSubtitle.setTag(null);
        this.content.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are reset under the lock, so a new invalidateAll made while this runs
            // triggers another pass.
            this.dirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {

                this.boxTitle.setTextColor(ThemeDrawables.getColor2("text_tertiary"));
                // Both backgrounds are drawables built by ThemeDrawables with the argument true,
                // set through ViewBindingAdapter rather than as colours.
                ViewBindingAdapter.setBackground(this.placeholder, ThemeDrawables.createTileShade(true));
                this.itemTitle.setTextColor(ThemeDrawables.getColor2("text_secondary"));
                this.itemSubtitle.setTextColor(ThemeDrawables.getColor2("text_primary"));
                ViewBindingAdapter.setBackground(this.content, ThemeDrawables.createGradientSelector(true));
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
