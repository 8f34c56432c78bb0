/*
 * Themes a weather tile on the home screen through ItemInfoBinding. The icon view gets a
 * tile-shade background, and the title, subtitle and temperature texts get named colours.
 * mapBindings fills six slots: 0 is the root RelativeLayout, 5 is the inner layout found by id,
 * and 1 to 4 are the tagged views. invalidateAll sets bit 0 and requests a rebind, and
 * executeBindings clears the flags under the lock before applying the theme only if bit 0 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class HomeItemWeatherBinding extends ItemInfoBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the inner weather layout is found by id; slots 1 to 4 come from the tags the layout
        // places on its views.
        sViewsWithIds.put(R.id.home_item_weather_layout, 5);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public HomeItemWeatherBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Apply the theme colours once after an invalidation
        if ((dirtyFlags & 0x1L) != 0) {

                {
                    // iconView is cast from slot 4 as a plain View, and it is themed through its
                    // background drawable, not through an image.
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(iconView, hr.cs.aviion.playback.ThemeDrawables.createTileShade(true));
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary");
                    titleText.setTextColor(jTextColor);
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary");
                    subtitleText.setTextColor(jTextColor);
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary");
                    // The temperature shares "text_primary" with the title, while the subtitle
                    // uses "text_secondary"; each of these is a separate lookup made on every
                    // pass.
                    temperatureText.setTextColor(jTextColor);
                }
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private HomeItemWeatherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three TextView slots 1, 2 and 3 are interchangeable to the compiler, so only their
        // position in this call decides which parent field each one fills.
        super(bindingComponent, root, 0
            , (View) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[3]
            );
        // Clears the binding tags on the four mapped views so that they no longer carry layout
        // markers.
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.temperatureText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
