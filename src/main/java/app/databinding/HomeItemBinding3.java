/*
 * Binds a home-screen event tile: an info container with title, subtitles, a progress bar, channel
 * and recording icons, a watched-status icon and a highlight overlay. mapBindings fills 14 slots;
 * the constructor passes thirteen of them to the superclass and keeps only the root here.
 * invalidateAll marks bit 0, and executeBindings then sets every themed drawable and colour in one
 * pass. That covers icons from named theme images, text colours, the progress bar's track and
 * fill, the container's title background and a tile shade on the overlay.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class HomeItemBinding3 extends EventItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the footer (slot 13) is found by ID. Slot 0 is the root and slots 1 to 12 are
        // tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.home_item_footer, 13);
    }
    // views
    private final android.widget.RelativeLayout mRootLayout;

    private long mDirtyFlags = -1L;

    public HomeItemBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private HomeItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes views in its own order, so slots are passed out of sequence: 13, 1,
        // 3, 7, 6, 10, 11, 9, 8, 5, 4, 12, 2.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (hr.cs.aviion.core.ui.DurationProgressBar) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[2]
            );
        // Each of these twelve views is styled in executeBindings. Their tags are cleared so they
        // no longer carry the markers mapBindings used; the footer, matched by ID, is not in this
        // list.
        this.infoContainer.setTag(null);
        this.channelIcon.setTag(null);
        this.iconRecordFrame.setTag(null);
        this.title.setTag(null);
        this.titleSub.setTag(null);
        this.progressBar.setTag(null);
        this.currentlyPlayingIndicator.setTag(null);
        this.info.setTag(null);
        this.watchedStatus.setTag(null);
        this.infoSub.setTag(null);
        this.highlightOverlay.setTag(null);
        this.iconRecordText.setTag(null);

        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen under the lock, and the code below reads only the
        // snapshot.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.infoContainer,hr.cs.aviion.playback.ThemeDrawables.getTileTitleBackground());
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.channelIcon,hr.cs.aviion.playback.ThemeDrawables.getImage("icon_tile_recordings"));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconRecordFrame,hr.cs.aviion.playback.ThemeDrawables.getImage("icon_recording_saved"));
            this.title.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            this.titleSub.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            // The progress bar gets highlight_secondary as its background and highlight_primary as
            // its progress colour, so the unfilled track and the filled part differ.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.progressBar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_secondary")));
            this.progressBar.setProgressColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.currentlyPlayingIndicator,hr.cs.aviion.playback.ThemeDrawables.getImage("icon_recording_queued"));
            this.info.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.watchedStatus,hr.cs.aviion.playback.ThemeDrawables.getImage("icon_recording_possible"));
            this.infoSub.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            // createTileShade is called with true; what that flag selects is decided inside
            // ThemeDrawables.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.highlightOverlay,hr.cs.aviion.playback.ThemeDrawables.createTileShade(true));
            this.iconRecordText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
        }
    }
}
