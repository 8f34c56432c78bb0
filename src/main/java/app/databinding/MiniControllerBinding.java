package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

/**
 * Binds a mini playback controller layout. The constructor maps eleven slots into superclass
 * fields: a poster and info area, play/pause and stop buttons with their wrappers, a play frame,
 * three text views and the root. It then calls invalidateAll, which sets bit 0 and schedules a
 * pass. executeBindings clears the flag under the lock and, when bit 0 was set, applies an outline
 * foreground to the play frame and two-key colour state lists to the three texts.
 */
public class MiniControllerBinding extends BaseImageGridBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // Slots 5 to 10 come from id lookups. Slots 0 to 4 hold the root, the play frame and the
        // three text views, so the array size is 11.
        VIEWS_WITH_IDS.put(R.id.radio_indicator_poster, 5);
        VIEWS_WITH_IDS.put(R.id.radio_indicator_info, 6);
        VIEWS_WITH_IDS.put(R.id.mini_controller_play_pause_button_wrapper, 7);
        VIEWS_WITH_IDS.put(R.id.mini_controller_play_pause_button, 8);
        VIEWS_WITH_IDS.put(R.id.mini_controller_stop_button_wrapper, 9);
        VIEWS_WITH_IDS.put(R.id.mini_controller_stop_button, 10);
    }

    private long mDirtyFlags = -1L;

    public MiniControllerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the first pass sees the flag at 1 and styles the views. Later passes restyle
        // them only after another invalidateAll.
        if ((dirtyFlags & 1L) != 0) {
            // The outline is set as a foreground, so it draws over the frame's children rather
            // than behind them.
            this.playFrame.setForeground(ThemeDrawables.createPillOutline());
            // The title and subtitle share the same two keys. metaText starts from text_primary
            // instead.
            this.titleText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
            this.subtitleText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
            this.metaText.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private MiniControllerBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // Arguments follow superclass parameter order, starting with the play/pause button at slot
        // 8 and ending with the root at slot 0. Several ImageView, FrameLayout, LinearLayout and
        // TextView parameters are interchangeable by type.
        super(bindingComponent, root, 0, (ImageView) bindings[8],
                (FrameLayout) bindings[7], (ImageView) bindings[10],
                (FrameLayout) bindings[9], (LinearLayout) bindings[6],
                (ImageView) bindings[5], (FrameLayout) bindings[1],
                (TextView) bindings[4], (TextView) bindings[3],
                (TextView) bindings[2], (LinearLayout) bindings[0]
        );
        // Tags are cleared on the play frame, the three texts and footerWrapper before setRootTag
        // attaches this binding.
        this.playFrame.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.metaText.setTag(null);
        this.footerWrapper.setTag(null);

        setRootTag(root);
        // invalidateAll runs after every field is assigned, so the first pass has all views ready
        // to style.
        invalidateAll();

    }

}
