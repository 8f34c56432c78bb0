package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

/**
 * Binds a home tile with an icon and three text views in a LinearLayout root, and styles all of
 * them from the theme. The constructor maps five slots: the icon is found by id at slot 4, and the
 * three texts are at 1 to 3. It then calls invalidateAll, which sets bit 0 and schedules a pass.
 * executeBindings clears the flag under the lock and, when bit 0 was set, applies text colours,
 * the detail background and the root background in one block.
 */
public class HomeItemIconBinding extends BaseInfoBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // Only the icon uses an id lookup. The three text views and the root come from slots 0 to
        // 3.
        VIEWS_WITH_IDS.put(R.id.home_item_button_icon, 4);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public HomeItemIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All five style calls are gated on the single bit 0, so they are always applied together,
        // never one by one.
        if ((dirtyFlags & 1L) != 0) {
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor2("text_tertiary"));
            // The detail text gets a box drawable built from two theme keys, and text colours from
            // a two-key state list.
            ViewBindingAdapter.setBackground(this.detailText,
                    ThemeDrawables.createSolidBox("background_quaternary", "highlight_primary"));
            this.detailText.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            // The root colour is turned into a drawable, because setBackground expects a Drawable,
            // not a colour int.
            ViewBindingAdapter.setBackground(this.rootLayout,
                    Converters.convertColorToDrawable(ThemeDrawables.getColor2("tile_background")));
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

    private HomeItemIconBinding(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
        // The icon from slot 4 goes first, followed by slots 1, 2 and 3 in order.
        super(bindingComponent, root, 0, (ImageView) bindings[4],
                (TextView) bindings[1], (TextView) bindings[2],
                (TextView) bindings[3]);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();

    }

}
