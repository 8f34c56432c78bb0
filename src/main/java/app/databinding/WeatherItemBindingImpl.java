/*
 * Binds a weather tile and styles most of it from the theme. The tile is a relative root with a
 * divider view, title, subtitle and badge texts, an info layout and an image. The public
 * constructor maps seven slots: the root at 0, tagged views at 1 to 5 and the image by id at 6.
 * The private constructor passes six views to CardInfoBinding and keeps the root. invalidateAll()
 * sets bit 0 and requests a rebind, and executeBindings() then applies the backgrounds and text
 * colors.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class WeatherItemBindingImpl extends CardInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.home_item_weather_image, 6);
    }
    /**
     * The root is kept here so that its tag can be cleared; executeBindings() does not style it.
     */
    private final RelativeLayout rootLayout;

    public WeatherItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WeatherItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order and casts must match CardInfoBinding's constructor. The image in slot 6 is the
        // only view executeBindings() leaves unstyled.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Tags are reset on the views that carried binding markers, so they are free for other use
        // once binding is set up.
        this.dividerView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.infoLayout.setTag(null);
        this.badgeText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts all-ones so that hasPendingBindings() is true before the first rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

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
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a concurrent invalidateAll() is not dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The divider and info layout backgrounds are Drawables from createTileShade(true) and
            // getTileBackgroundBottom(), not single colors wrapped by convertColorToDrawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.dividerView, ThemeDrawables.createTileShade(true));
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.infoLayout, ThemeDrawables.getTileBackgroundBottom());
            this.badgeText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }
}
