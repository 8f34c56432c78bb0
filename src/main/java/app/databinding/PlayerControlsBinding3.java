/*
 * Concrete player controls binding that, once bound, applies text colors, translucent backgrounds
 * and a progress style to the controls through ThemeDrawables. The public constructor maps 13
 * slots: slots 10 to 12 by id and the rest by tag. Slot 5 is kept here as an extra progress
 * container view that the base class has no field for. invalidateAll marks dirty bit 1 and
 * requests a rebind, and executeBindings clears the flags under the lock and applies the styling
 * only when that bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class PlayerControlsBinding3 extends PlayerControlsBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the thumbnails list, the thumbnail image and the quality list are located by id, in
     * slots 10, 11 and 12. Those three keep their tags, while every tag-located view is cleared
     * below.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.player_thumbnails_list, 10);
        sViewsWithIds.put(R.id.player_controls_thumbnail, 11);
        sViewsWithIds.put(R.id.player_quality_list, 12);
    }
    // views
    private final View mProgressContainer;

    public PlayerControlsBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PlayerControlsBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base's parameter order, so slots are not sequential. For example,
        // the time text comes from slot 2 and the SeekBar from slot 9.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[11]
            , (TextView) bindings[1]
            , (RecyclerView) bindings[12]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[3]
            , (Button) bindings[6]
            , (HorizontalGridView) bindings[10]
            , (TextView) bindings[2]
            , (Button) bindings[7]
            , (SeekBar) bindings[9]
            , (FrameLayout) bindings[8]
            );
        this.mProgressContainer = (View) bindings[5];
        this.mProgressContainer.setTag(null);
        this.root.setTag(null);
        this.playerControlsTitle.setTag(null);
        this.playerControlsSubtitle.setTag(null);
        this.playerControlsContainer.setTag(null);
        this.playerPlayButton.setTag(null);
        this.playerTimeText.setTag(null);
        this.playerFullscreenButton.setTag(null);
        this.playerProgressBar.setTag(null);
        this.playerProgressContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Dirty bits, where bit 1 means all theme styling must be reapplied. The constructor's
     * invalidateAll call turns the initial -1 into 1.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked block stops an invalidateAll that arrives
        // during styling from being lost, because its bit survives for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1L) != 0)
        {
            // getColorWithAlpha receives an alpha of 0.8f, and Converters.convertColorToDrawable
            // wraps the resulting color int in a ColorDrawable so it can be used as a background.
            ViewBindingAdapter.setBackground(mProgressContainer, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("text_tertiary", 0.8f)));
            playerControlsTitle.setTextColor(ThemeDrawables.getColor2("text_primary"));
            playerControlsSubtitle.setTextColor(ThemeDrawables.getColor2("text_tertiary"));
            ViewBindingAdapter.setBackground(playerControlsContainer, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_secondary", 0.8f)));
            playerPlayButton.setTextColor(ThemeDrawables.getColor2("text_primary"));
            playerTimeText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            playerFullscreenButton.setTextColor(ThemeDrawables.getColor2("text_primary"));
            // The SeekBar's style receives three theme colors and a false flag. What they control
            // is decided inside ThemeDrawables.applyProgressStyle.
            ThemeDrawables.applyProgressStyle(playerProgressBar, ThemeDrawables.getColor2("event_progress_bar"), ThemeDrawables.getColor2("highlight_secondary"), ThemeDrawables.getColor2("highlight_primary"), false);
            ViewBindingAdapter.setBackground(playerProgressContainer, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_secondary", 0.8f)));
        }
    }
}
