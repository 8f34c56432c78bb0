/*
 * Themes a favourites channel list item. Construction maps six views and passes four to
 * FavoritesChannelBaseBinding. It keeps the container and separator privately, clears tags and
 * calls invalidateAll. When executeBindings runs, it gives the title and subtitle two-colour text
 * lists and paints the separator with text_tertiary.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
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

public class FavoritesChannelItemBinding extends FavoritesChannelBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The reorder icon (slot 4) and the checkbox (slot 5) are found by id; slots 0 to 3 come
        // from binding tags on the container, subtitle, title and separator.
        sViewsWithIds.put(R.id.favorites_channel_reorder_icon, 4);
        sViewsWithIds.put(R.id.favorites_channel_checkbox, 5);
    }
    // views
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final View separatorView;

    private long dirtyFlags = -1L;

    public FavoritesChannelItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FavoritesChannelItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The checkbox and icon come from the id-mapped slots 5 and 4, the title from slot 2 and
        // the subtitle from slot 1, in the base constructor's parameter order.
        super(bindingComponent, root, 0, (CheckBox) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (ImageView) bindings[4]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        // The separator is a plain View, so only its background is themed, not a text colour.
        this.separatorView = (View) bindings[3];
        this.separatorView.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and zeroing under the lock keeps an invalidateAll made during styling from
            // being lost.
            this.dirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {

                // Each text takes two theme keys; text_primary is the second key for both the
                // title and the subtitle.
                this.titleText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
                this.subtitleText.setTextColor(ThemeDrawables.createColorStateList("text_tertiary", "text_primary"));
                // The separator uses the same text_tertiary key as the subtitle's first colour,
                // wrapped in a ColorDrawable so it can serve as a background.
                ViewBindingAdapter.setBackground(this.separatorView, Converters.convertColorToDrawable(ThemeDrawables.getColor2("text_tertiary")));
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
