/*
 * Binds an EPG screen layout that embeds the epg_details layout as a nested binding.
 * executeBindings sets the info text from a translation key and its colour from the theme, then
 * flushes the nested toolbarContainer binding. hasPendingBindings and invalidateAll both pass
 * through to that child, so it is rebuilt and reported together with this binding. The array has
 * ten slots: views mapped by id sit at 4 to 9, and the included binding sits at 3.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hr.cs.aviion.common.layout.RecyclerViewWithArrows;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class EpgFragmentBinding extends BaseScrollListBinding {

    /**
     * Sized 10 to match the array length that the constructor passes to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(
            10);
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // The epg_details layout is included into view 1 at binding index 3.
        INCLUDES.setIncludes(1, new String[]{"epg_details"}, new int[]{3}, new int[]{
                R.layout.epg_details});
        // These ids take slots 4 to 9. The lower slots hold the root, the inner layout, the info
        // text and the include.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.scroll_wrapper, 4);
        VIEWS_WITH_IDS.put(R.id.epg_bottom_recycler_container, 5);
        VIEWS_WITH_IDS.put(R.id.epg_details_blur_image, 6);
        VIEWS_WITH_IDS.put(R.id.progress_overlay_epg, 7);
        VIEWS_WITH_IDS.put(R.id.navigation_arrow_top, 8);
        VIEWS_WITH_IDS.put(R.id.navigation_arrow_bottom, 9);
    }

    private long mDirtyFlags = -1L;
    private final RelativeLayout topLayout;
    private final RelativeLayout bottomLayout;

    public EpgFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This class uses flag value 2 for its own work. invalidateAll sets exactly 2, and the
        // initial -1 also has that bit, so 2 & 2 != 0 and the text and colour are applied.
        if ((dirtyFlags & 2L) != 0) {

            TextViewBindingAdapter.setText(this.infoItem,
                    TranslationRegistry.translate("epg.channel_programme"));

            this.infoItem.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
        // This call sits outside the flag check, so pending work in the nested binding is flushed
        // on every pass, even when this binding's own flag is 0.
        ViewDataBinding.executeBindingsOn(this.toolbarContainer);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty child makes this binding report pending too, even when mDirtyFlags is 0.
        if (this.toolbarContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        // The child is invalidated before the rebind is scheduled. The next pass, through
        // executeBindingsOn, then redraws it as well.
        this.toolbarContainer.invalidateAll();
        requestRebind();
    }

    private EpgFragmentBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // The third argument is 1, the local field count. Slot 3 is cast to DetailsBinding5, the
        // binding object for the included layout; the other slots are views.
        super(bindingComponent, root, 1, (TextView) bindings[2],
                (RecyclerViewWithArrows) bindings[5],
                (DetailsBinding5) bindings[3], (ImageView) bindings[6],
                (ImageView) bindings[9], (ImageView) bindings[8],
                (FrameLayout) bindings[7], (ScrollView) bindings[4]);
        this.infoItem.setTag(null);
        this.topLayout = (RelativeLayout) bindings[0];
        this.topLayout.setTag(null);
        this.bottomLayout = (RelativeLayout) bindings[1];
        this.bottomLayout.setTag(null);
        setRootTag(root);
        invalidateAll();

    }


}
