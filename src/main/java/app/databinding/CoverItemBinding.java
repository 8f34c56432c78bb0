/*
 * Gives every text view of a cover item the theme's primary text colour after inflation.
 * mapBindings fills fourteen slots. The private constructor passes them by position to the base
 * class, clears their tags and calls invalidateAll. The next executeBindings sees the set bit and
 * colours the seven text views. There are no binding variables, so theming repeats only after
 * another invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class CoverItemBinding extends CoverItemBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cover_guideline, 8);
        sViewsWithIds.put(R.id.cover_item_poster, 9);
        sViewsWithIds.put(R.id.cover_item_info, 10);
        sViewsWithIds.put(R.id.cover_item_channel_logo, 11);
        sViewsWithIds.put(R.id.cover_category_production_wrapper, 12);
        sViewsWithIds.put(R.id.cover_timeframe_duration_wrapper, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public CoverItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private CoverItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: slot 4 is passed as titleText and ends up in extraText, and slot 1 is passed as
        // subtitleText and ends up in channelText. Slot 12 goes first as the production wrapper,
        // while slot 13, the timeframe wrapper, is dropped by the base class.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            );
        // Only the tagged slots 0 to 7 are cleared; the id-only views in slots 8 to 13 have no
        // binding tag to remove.
        this.extraText.setTag(null);
        this.channelText.setTag(null);
        this.infoText.setTag(null);
        this.categoryText.setTag(null);
        this.timeframeText.setTag(null);
        this.ratingText.setTag(null);
        this.durationText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the same lock as invalidateAll, so no request is lost
        // between the two.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1 is the only bit invalidateAll sets, and the only one tested here.
        if ((dirtyFlags & 0x1L) != 0) {
            this.extraText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.channelText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.infoText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.categoryText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.timeframeText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.ratingText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.durationText.setTextColor(ThemeDrawables.getColor("text_primary"));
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
}
