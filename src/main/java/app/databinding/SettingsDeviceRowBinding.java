/*
 * Binds a settings device row to HeaderBinding and themes its divider, title and subtitle on each
 * full rebind. The icon and the row text container are found by ID, while the title, subtitle and
 * divider come from binding tags. The divider is not passed to the superclass, so this class keeps
 * it as its own field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class SettingsDeviceRowBinding extends HeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout rootLayout;
    private final View dividerView;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.settings_device_icon, 4);
        sViewsWithIds.put(R.id.settings_device_row_text, 5);
    }

    public SettingsDeviceRowBinding(DataBindingComponent bindingComponent,
                                    View root) {
        // Size 6: the root at slot 0, tagged text views at slots 1 and 2, the divider at slot 3,
        // and the ID-mapped icon and text holder at slots 4 and 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SettingsDeviceRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Cast to plain View, since the divider only gets a background.
        this.dividerView = (View) bindings[3];
        this.dividerView.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The divider gets a solid drawable made from the background_quaternary color via
            // convertColorToDrawable.
            ViewBindingAdapter.setBackground(this.dividerView,
                    Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_quaternary")));


            // The title and subtitle color lists share highlight_primary as their second key and
            // differ in the first, text_primary versus text_secondary.
            this.title.setTextColor(
                    ThemeDrawables.createColorStateList("text_primary", "highlight_primary"));


            this.subtitle.setTextColor(
                    ThemeDrawables.createColorStateList("text_secondary", "highlight_primary"));
        }
    }
}
