/*
 * Binds a details layout whose views are all themed at runtime. The public constructor walks the
 * root view into a 16-slot array, and the private one casts each slot for the superclass, clears
 * the binding tags and calls invalidateAll to schedule a rebind. executeBindings later applies
 * ThemeDrawables colours to the text views, the progress bar and the backdrop tint. No variables
 * are bound, so bit 0 of mDirtyFlags alone decides whether the whole theme pass runs. mDirtyFlags
 * is the only state shared between a rebind request and its execution, and it is read and written
 * under the instance lock.
 */
package app.databinding;

import android.view.View;

public class EpgDetailsBinding extends EmissionDetailsBinding {

    /**
     * Null means the layout has no included layouts for mapBindings to bind through.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 10–15; slots 0–9 are found through the views' binding tags instead.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Built once per class in the static block and shared by every instance, since the
        // id-to-slot mapping never changes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(hr.hajduk.tv.R.id.epg_details_channel_icon, 10);
        sViewsWithIds.put(hr.hajduk.tv.R.id.live_epg_details_info_container_1, 11);
        sViewsWithIds.put(hr.hajduk.tv.R.id.live_epg_details_info_container_2, 12);
        sViewsWithIds.put(hr.hajduk.tv.R.id.controls_wrapper, 13);
        sViewsWithIds.put(hr.hajduk.tv.R.id.controls, 14);
        sViewsWithIds.put(hr.hajduk.tv.R.id.player_seek_bar_wrapper, 15);
    }
    // bit 0 set: all bindings have to be applied again
    private long mDirtyFlags = -1L;

    public EpgDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the slot count: the highest index used, 15, plus one; a smaller value would make
        // bindings[15] throw.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private EpgDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (hr.cs.aviion.common.layout.ActionControlsLayout) bindings[14]
            , (android.widget.HorizontalScrollView) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (hr.cs.aviion.common.layout.DetailsInfoLabelsLayout) bindings[11]
            , (hr.cs.aviion.common.layout.DetailsInfoLabelsLayout) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.SeekBar) bindings[5]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Once the references are held, the binding tags mapBindings matched on are no longer
        // needed, so they are set back to null.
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
        // Associates this binding with the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks bit 0 dirty and requests a rebind, so the colours are applied on the next binding
        // pass rather than inside the constructor.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, including the initial -1L, so a freshly created binding
            // always reports pending work.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 0 is the only flag this class uses.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy-and-clear under the lock: an invalidateAll that arrives while the views are
            // being updated sets the flag again and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll dirtyFlags is 1L, and 1L & 0x1L = 1, so every colour below
        // is reapplied; a second call with nothing invalidated sees 0 and skips the block.
        if ((dirtyFlags & 0x1L) != 0) {
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.ratingText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));

            this.durationText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.genreText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            // The progress drawable is layered from three theme colours keyed as background,
            // available and progress, and the final argument is false.
            this.progressSeekBar.setProgressDrawable(hr.cs.aviion.playback.ThemeDrawables.createLayerDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("player_progress_bar_background"), hr.cs.aviion.playback.ThemeDrawables.getColor("player_progress_bar_available"), hr.cs.aviion.playback.ThemeDrawables.getColor("player_progress_bar"), false));

            this.castText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.directorText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            // setImageTintList exists only from API 21 (LOLLIPOP), so below that the backdrop
            // keeps its image untinted.
            if(getBuildSdkInt()>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                this.backdropImage.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary")));
            }
        }
    }
}
