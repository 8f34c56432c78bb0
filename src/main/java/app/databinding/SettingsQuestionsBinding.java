/*
 * Colours one layout from ThemeDrawables. It sets a container background, a pressed-state
 * background and text colour on the title, and a text colour on the subtitle. There are no model
 * variables. invalidateAll sets the single dirty bit, and the next executeBindings pass applies
 * all four styles at once.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class SettingsQuestionsBinding extends TextPairBinding2 {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long pendingFlags = -1;
    private final RelativeLayout rootPanel;

    static {
        // Only the FrameLayout at slot 4 is found by id. Slots 0 to 3 come from binding tags,
        // which is why those four views have their tags cleared in the constructor.
        viewsWithIds.put(R.id.settings_questions_container, 4);
    }

    public SettingsQuestionsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private SettingsQuestionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 2 are passed as the two TextViews in that order; swapping them would compile
        // yet style the other view.
        super(bindingComponent, root, 0, (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[2], (FrameLayout) bindings[4]);
        this.containerLayout.setTag(null);
        this.rootPanel = (RelativeLayout) bindings[0];
        this.rootPanel.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            // Resetting under the lock before styling lets a concurrent invalidateAll set the bit
            // again and request another pass instead of being overwritten.
            this.pendingFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // The colour int is converted to a Drawable because setBackground accepts only a
            // Drawable.
            ViewBindingAdapter.setBackground(this.containerLayout, Converters.convertColorToDrawable(ThemeDrawables.getColor("background_tertiary")));
            ViewBindingAdapter.setBackground(this.titleText, ThemeDrawables.createPressedSelector());
            this.titleText.setTextColor(ThemeDrawables.getColor("highlight_primary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor("text_primary"));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }
}
