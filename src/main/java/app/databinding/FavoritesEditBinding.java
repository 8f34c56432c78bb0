/*
 * Binds a favorites-edit layout with a search field, six buttons, a channel list and an actions
 * holder, and themes them on each full rebind. After mapBindings fills the slot array, the private
 * constructor passes the views to FavoritesMainFragmentBinding, clears their binding tags and
 * marks everything dirty. When bit 0x1 is set, executeBindings gives each button a translated
 * label, a two-key text color list, a button style and focus scaling. It also gives the search
 * field a single text color.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class FavoritesEditBinding extends FavoritesMainFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        // Only the list and the actions holder are found by ID, at slots 8 and 9. Slots 1 to 7,
        // the search field and buttons, are filled from the views' binding tags, which is why
        // those seven views have their tags cleared below.
        sViewsWithIds.put(R.id.channel_list, 8);
        sViewsWithIds.put(R.id.actions_holder, 9);
    }

    public FavoritesEditBinding(DataBindingComponent bindingComponent,
                                View root) {
        // Size 10: the root at slot 0, tagged views at slots 1 to 7, and ID-mapped views at slots
        // 8 and 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FavoritesEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions follow the superclass constructor, not slot order. For example, slot 2 is the
        // second argument and the list at slot 8 is the fourth.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.Button) bindings[2]
                , (android.widget.Button) bindings[7]
                , (hr.cs.aviion.core.tv.common.TvRecyclerView) bindings[8]
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[3]
                , (android.widget.EditText) bindings[1]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[6]
        );
        // Clears the binding tags these seven views carried for mapping.
        this.activateButton.setTag(null);
        this.cancelButton.setTag(null);
        this.deleteButton.setTag(null);
        this.editButton.setTag(null);
        this.searchField.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.reorderButton.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    /**
     * Copies and resets the flags inside the lock, then updates views outside it. An invalidateAll
     * that arrives during a pass sets the flag again and causes another pass instead of being
     * lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is the only flag invalidateAll sets, and the initial value -1 also has it, so
        // the first pass always applies the theme.
        if ((dirtyFlags & 0x1L) != 0) {

            // Each button goes through the same four steps: a label from a TranslationRegistry
            // key, a color list from text_primary and highlight_tertiary, a button style from two
            // theme colors, and focus scaling.
            TextViewBindingAdapter.setText(this.activateButton, TranslationRegistry
                    .translate("favorites.button.activate"));


            this.activateButton.setTextColor(
                    ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            // The cast picks the View overload of applyButtonStyle. The last argument is null for
            // every button in this method.
            ThemeDrawables
                    .applyButtonStyle((android.view.View) this.activateButton, ThemeDrawables
                                    .getColor2("background_quaternary"),
                            ThemeDrawables.getColor2("highlight_primary"), null);
            // Every button gets focus scaling with the same arguments, true and 0.
            FocusScaleListener.enableFocusScale(this.activateButton, true, 0);

            TextViewBindingAdapter.setText(this.cancelButton, TranslationRegistry
                    .translate("common.button.cancel"));


            this.cancelButton.setTextColor(
                    ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables
                    .applyButtonStyle((android.view.View) this.cancelButton, ThemeDrawables
                                    .getColor2("background_quaternary"),
                            ThemeDrawables.getColor2("highlight_primary"), null);
            FocusScaleListener.enableFocusScale(this.cancelButton, true, 0);

            TextViewBindingAdapter.setText(this.deleteButton, TranslationRegistry
                    .translate("common.button.delete"));


            this.deleteButton.setTextColor(
                    ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables
                    .applyButtonStyle((android.view.View) this.deleteButton, ThemeDrawables
                                    .getColor2("background_quaternary"),
                            ThemeDrawables.getColor2("highlight_primary"), null);
            FocusScaleListener.enableFocusScale(this.deleteButton, true, 0);

            TextViewBindingAdapter.setText(this.editButton, TranslationRegistry
                    .translate("common.button.edit"));


            this.editButton.setTextColor(
                    ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables
                    .applyButtonStyle((android.view.View) this.editButton, ThemeDrawables
                                    .getColor2("background_quaternary"),
                            ThemeDrawables.getColor2("highlight_primary"), null);
            FocusScaleListener.enableFocusScale(this.editButton, true, 0);


            // The search field gets only a single theme text color: no label, style or focus
            // scaling like the buttons.
            this.searchField
                    .setTextColor(ThemeDrawables.getColor2("text_primary"));

            TextViewBindingAdapter.setText(this.reorderButton, TranslationRegistry
                    .translate("favorites.button.reorder"));


            this.reorderButton.setTextColor(
                    ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables
                    .applyButtonStyle((android.view.View) this.reorderButton, ThemeDrawables
                                    .getColor2("background_quaternary"),
                            ThemeDrawables.getColor2("highlight_primary"), null);
            FocusScaleListener.enableFocusScale(this.reorderButton, true, 0);

            TextViewBindingAdapter.setText(this.saveButton, TranslationRegistry
                    .translate("common.button.save"));


            this.saveButton.setTextColor(
                    ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables
                    .applyButtonStyle((android.view.View) this.saveButton, ThemeDrawables
                                    .getColor2("background_quaternary"),
                            ThemeDrawables.getColor2("highlight_primary"), null);
            // Save is the last view themed here; the channel list and the actions holder get no
            // themed properties in this method.
            FocusScaleListener.enableFocusScale(this.saveButton, true, 0);
        }
    }
}
