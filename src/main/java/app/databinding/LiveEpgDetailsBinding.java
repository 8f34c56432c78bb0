/*
 * Binds a live EPG details layout of sixteen views to EmissionDetailsBinding and applies theme
 * values to nine of them. The public constructor has mapBindings fill a 16-slot array, with slots
 * 10 to 15 found by id and slots 0 to 9 found by binding tag. The private constructor passes the
 * slots in superclass order, clears ten tags and calls invalidateAll. executeBindings clears the
 * flags under lock. When bit 0x1 was set, it colors seven text views, builds a layered progress
 * drawable for the seek bar and, on API 21 and later, tints the backdrop image.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LiveEpgDetailsBinding extends EmissionDetailsBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // None of the six id-mapped views gets a bound value in this class.
        sViewsWithIds.put(R.id.epg_details_channel_icon, 10);
        sViewsWithIds.put(R.id.live_epg_details_info_container_1, 11);
        sViewsWithIds.put(R.id.live_epg_details_info_container_2, 12);
        sViewsWithIds.put(R.id.player_seek_bar_wrapper, 13);
        sViewsWithIds.put(R.id.controls_wrapper, 14);
        sViewsWithIds.put(R.id.controls, 15);
    }

    public LiveEpgDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private LiveEpgDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // For example, R.id.controls maps to 15, so bindings[15] is passed first as the
        // ActionControlsLayout.
        super(bindingComponent, root, 0
                , (ActionControlsLayout) bindings[15]
                , (HorizontalScrollView) bindings[14]
                , (ImageView) bindings[10]
                , (TextView) bindings[3]
                , (TextView) bindings[8]
                , (ScrollView) bindings[0]
                , (TextView) bindings[1]
                , (ImageView) bindings[9]
                , (TextView) bindings[4]
                , (DetailsInfoLabelsLayout) bindings[11]
                , (DetailsInfoLabelsLayout) bindings[12]
                , (TextView) bindings[2]
                , (SeekBar) bindings[5]
                , (LinearLayout) bindings[13]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
        );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailsScroll.setTag(null);
        this.ratingText.setTag(null);
        this.backdropImage.setTag(null);
        this.durationText.setTag(null);
        this.genreText.setTag(null);
        this.progressSeekBar.setTag(null);
        this.castText.setTag(null);
        this.directorText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.ratingText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.durationText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.genreText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            // Three theme colors and a false flag are combined, in this order, into the seek bar's
            // layered progress drawable.
            this.progressSeekBar.setProgressDrawable(ThemeDrawables.createLayerDrawable(ThemeDrawables.getColor2("event_progress_bar"), ThemeDrawables.getColor2("highlight_secondary"), ThemeDrawables.getColor2("highlight_primary"), false));
            this.castText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.directorText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            // ImageView.setImageTintList exists only from API 21, so on older devices the backdrop
            // keeps its untinted image.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                // The single secondary text color becomes a color state list, so the tint is the
                // same in every view state.
                this.backdropImage.setImageTintList(Converters.convertColorToColorStateList(ThemeDrawables.getColor2("text_secondary")));
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Because 0x1 is the only flag, every pass re-applies all nine theme values.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
