/*
 * Binds the home screen shell and themes its menu area. The shell is a relative root holding a
 * drawer, header, toolbar, side menu, scroll view, menu list, navigation arrows, a search wrapper
 * and a progress overlay. The public constructor maps 16 slots: five from binding tags (1 to 5)
 * and ten by id (6 to 15). The private constructor casts them into MainDrawerBinding's parameter
 * order. invalidateAll() sets bit 0 and requests a rebind. executeBindings() then sets backgrounds
 * on three views, the logo image on the avatar, and the header title's text color.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class HomeDrawerBindingImpl extends MainDrawerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The ten id-only views take slots 6 to 15, after the root at 0 and the tagged views at 1
        // to 5. Adding another id-matched view would need slot 16 and a mapBindings size of 17.
        sViewsWithIds.put(R.id.background, 6);
        sViewsWithIds.put(R.id.header_layout, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.home_drawer, 9);
        sViewsWithIds.put(R.id.home_main_content_container, 10);
        sViewsWithIds.put(R.id.home_side_menu_container, 11);
        sViewsWithIds.put(R.id.menu_navigation_arrow_top, 12);
        sViewsWithIds.put(R.id.menu_navigation_arrow_bottom, 13);
        sViewsWithIds.put(R.id.search_results_wrapper, 14);
        sViewsWithIds.put(R.id.progress_overlay, 15);
    }
    private final RelativeLayout rootLayout;

    public HomeDrawerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private HomeDrawerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, the
        // ScrollView from slot 4 is passed sixth and the ImageView from slot 1 is passed eighth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.FrameLayout) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            );
        // Tags are cleared only on the root and on the views that executeBindings() styles.
        this.scrollView.setTag(null);
        this.headerLayout.setTag(null);
        this.avatarImage.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.menuList.setTag(null);
        this.headerTitle.setTag(null);
        // invalidateAll() runs last so every field executeBindings() reads is already assigned.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All bits start set, so hasPendingBindings() reports pending work even before the first invalidateAll().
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
            // Copying and clearing under the lock means an invalidateAll() that arrives during the view
            // updates sets the flag again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The scroll view and the header share one color key. Each int from getColor2 is
            // wrapped in its own ColorDrawable by convertColorToDrawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.scrollView, androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor2("main_menu_background")));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.headerLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor2("main_menu_background")));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.avatarImage, ThemeDrawables.getImage("logo"));
            // The menu list's color comes from getColorWithAlpha with a 0.95F factor rather than
            // from getColor2. It is then wrapped in a ColorDrawable like the others.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.menuList, androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_primary", (0.95F))));
            this.headerTitle.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }
}
