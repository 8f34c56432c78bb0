/*
 * Themes the weather home item. Construction maps six views and passes five to
 * HomeItemBaseBinding2. It keeps the outer weatherContainer privately, clears the tags of the
 * tagged views and calls invalidateAll. When executeBindings runs, it sets two-colour text lists
 * on the title, subtitle and value, and a box drawable on the inner container. It gives the outer
 * container a flat tile_background colour.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.hajduk.tv.R;
import hr.cs.aviion.playback.ThemeDrawables;

public class HomeItemWeatherBinding2 extends HomeItemBaseBinding2  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the weather image is found by id (slot 5); slots 0 to 4 are the tagged outer
        // container, inner container, title, subtitle and value.
        sViewsWithIds.put(R.id.home_item_weather_image, 5);
    }
    // views
    @NonNull
    private final LinearLayout weatherContainer;

    private long dirtyFlags = -1L;

    public HomeItemWeatherBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeItemWeatherBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Mapping by slot: title 2, subtitle 3, icon 5, inner container 1 and value 4. The outer
        // container in slot 0 stays out of the base class.
        super(bindingComponent, root, 0, (TextView) bindings[2]
            , (TextView) bindings[3]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[4]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.container.setTag(null);
        this.valueText.setTag(null);
        this.weatherContainer = (LinearLayout) bindings[0];
        // The image view from slot 5 keeps its tag, because only tag-mapped views are cleared.
        this.weatherContainer.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock keeps a concurrent invalidateAll from being lost.
            this.dirtyFlags = 0;
        }
        if((dirtyFlags & 0x1L) != 0) {

                this.titleText.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
                this.subtitleText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
                // The inner container gets a box drawable built from background_quaternary and
                // highlight_primary, so it is styled differently from the outer container below.
                ViewBindingAdapter.setBackground(this.container, ThemeDrawables.createSolidBox("background_quaternary", "highlight_primary"));
                this.valueText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
                // The outer container's colour is wrapped in a ColorDrawable by Converters,
                // because setBackground needs a drawable.
                ViewBindingAdapter.setBackground(this.weatherContainer, Converters.convertColorToDrawable(ThemeDrawables.getColor2("tile_background")));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
