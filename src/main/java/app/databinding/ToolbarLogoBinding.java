/*
 * Themes a toolbar that shows a logo. Construction maps five views and passes the background,
 * title text and toolbar to ToolbarBaseBinding. It keeps the root and logo image privately, clears
 * tags and calls invalidateAll. When executeBindings runs, it sets the logo drawable and the title
 * colour and gives the toolbar a solid highlight_primary background. A later invalidateAll reloads
 * all three from ThemeDrawables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.hajduk.tv.R;
import hr.cs.aviion.playback.ThemeDrawables;

public class ToolbarLogoBinding extends ToolbarBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the background is found by id (slot 4); slots 0 to 3 come from binding tags on the
        // root, toolbar, logo and title.
        sViewsWithIds.put(R.id.background, 4);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView logoImage;

    private long dirtyFlags = -1L;

    public ToolbarLogoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: four tagged views plus the id-mapped background.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ToolbarLogoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base parameter order is background (slot 4), title (slot 3), toolbar (slot 1); the logo
        // in slot 2 stays private to this class.
        super(bindingComponent, root, 0, (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (Toolbar) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The logo is private, so executeBindings is the only code shown that sets its image.
        this.logoImage = (ImageView) bindings[2];
        this.logoImage.setTag(null);
        this.titleText.setTag(null);
        this.toolbar.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and zeroing under the lock keeps an invalidateAll that arrives during
            // styling from being lost.
            this.dirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {

                // The logo image comes from ThemeDrawables under the key logo and is set through
                // ImageViewBindingAdapter on each full rebind.
                ImageViewBindingAdapter.setImageDrawable(this.logoImage, ThemeDrawables.getImage("logo"));
                this.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
                // The theme colour becomes a ColorDrawable via Converters, because setBackground
                // takes a drawable.
                ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(ThemeDrawables.getColor2("highlight_primary")));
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
