/*
 * Concrete PlayerControlsBinding4 subclass that themes the player buttons, seek bars, time labels
 * and panels. It switches button backgrounds to outlines when WcagHelper.isIncreaseVisibility() is
 * true. The constructor maps 17 view slots, passes them to the superclass, clears tags and calls
 * invalidateAll. executeBindings reads the visibility setting and ThemeDrawables on every pass
 * that finds bit 0x1 set in mDirtyFlags, which invalidateAll raises under the instance lock. A
 * change to the setting or the theme therefore reaches the views only after another invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class PlayerControlsBindingImpl extends PlayerControlsBinding4  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Three ids without binding tags take slots 14 to 16, after the tagged views in slots 0 to 13,
     * for 17 slots in all.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.player_controls_container, 14);
        sViewsWithIds.put(R.id.live_player_live_indicator, 15);
        sViewsWithIds.put(R.id.player_controls_binge_container, 16);
    }
    // starts fully dirty so the first pass applies every binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PlayerControlsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private PlayerControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so the slots appear out of sequence;
        // slot 0 is the root RelativeLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.SeekBar) bindings[2]
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[12]
        );
        // The fourteen tagged views, slots 0 to 13, have their binding tags cleared.
        this.closeButton.setTag(null);
        this.controlsLayout.setTag(null);
        this.bottomBar.setTag(null);
        this.forwardButton.setTag(null);
        this.poster.setTag(null);
        this.rewindButton.setTag(null);
        this.progressSeekBar.setTag(null);
        this.volumeSeekBar.setTag(null);
        this.subtitlesButton.setTag(null);
        this.lockButton.setTag(null);
        this.playButton.setTag(null);
        this.currentTime.setTag(null);
        this.totalTime.setTag(null);
        this.fullscreenButton.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

                // Records which branch applies: when isIncreaseVisibility() is true, 0x4 and 0x10
                // are added, otherwise 0x2 and 0x8. For example, with it false a snapshot of 0x1
                // becomes 0xB, and with it true it becomes 0x15.
                dirtyFlags |= (hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility()) ? 0x4L : 0x2L;
                dirtyFlags |= (hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility()) ? 0x10L : 0x8L;
        }
        // This block is gated by bit 0x1 alone. Each setter below calls isIncreaseVisibility()
        // itself, so the setting is read again for every view in the same pass.
        if ((dirtyFlags & 0x1L) != 0) {

                    // When the setting is off, the close button falls back to
                    // createPressedSelector. The other outlined views fall back to null, which
                    // removes any background.
                    ViewBindingAdapter.setBackground(this.closeButton, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : ThemeDrawables.createPressedSelector());
                    // The panel background is the background_secondary colour from
                    // getColorWithAlpha with factor 0.8f, wrapped as a drawable by Converters.
                    ViewBindingAdapter.setBackground(this.controlsLayout, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_secondary", 0.8f)));
                    ViewBindingAdapter.setBackground(this.bottomBar, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
                    ViewBindingAdapter.setBackground(this.forwardButton, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
                    ViewBindingAdapter.setBackground(this.rewindButton, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
                    // The progress and volume bars get identical styling from the same three theme
                    // colours and a false final flag.
                    ThemeDrawables.applyProgressStyle(this.progressSeekBar,
                        ThemeDrawables.getThemeColor("player_progress_bar_background"),
                        ThemeDrawables.getThemeColor("player_progress_bar_available"),
                        ThemeDrawables.getThemeColor("player_progress_bar"),
                        false);
                    ThemeDrawables.applyProgressStyle(this.volumeSeekBar,
                        ThemeDrawables.getThemeColor("player_progress_bar_background"),
                        ThemeDrawables.getThemeColor("player_progress_bar_available"),
                        ThemeDrawables.getThemeColor("player_progress_bar"),
                        false);
                    ViewBindingAdapter.setBackground(this.subtitlesButton, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
                    ViewBindingAdapter.setBackground(this.lockButton, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
                    ViewBindingAdapter.setBackground(this.playButton, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
                    // Both time labels use text_secondary and do not react to the visibility
                    // setting.
                    this.currentTime.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
                    this.totalTime.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
                    ViewBindingAdapter.setBackground(this.fullscreenButton, hr.cs.aviion.core.helper.WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
        }
    }
}
