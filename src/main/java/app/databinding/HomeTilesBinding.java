/*
 * Concrete binding for the home tiles layout that only maps views and tracks dirty state.
 * mapBindings fills a 6-slot array from the root, and the private constructor hands slots 1 to 5
 * to the base class and clears the root's tag. executeBindings zeroes the mask that invalidateAll
 * set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import hr.hajduk.tv.R;

public class HomeTilesBinding extends HomeTilesBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Every non-root view here is found by ID, so slots 1 to 5 all come from this table and slot 0
	 * is the root.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	private final RelativeLayout root;

	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL; 

	static {
		sViewsWithIds.put(R.id.scrollContent, 1);
		sViewsWithIds.put(R.id.home_tiles_grid, 2);
		sViewsWithIds.put(R.id.imageView, 3);
		sViewsWithIds.put(R.id.home_tile_navigation_arrow_top, 4);
		sViewsWithIds.put(R.id.home_tile_navigation_arrow_bottom, 5);
	}

	public HomeTilesBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                        final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 6, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		// nothing is bound here; only the dirty flags are cleared
		synchronized (this) {
			// Zeroing the mask is still needed. Without it, hasPendingBindings would keep
			// returning true after the constructor's invalidateAll.
			pendingFlags = 0;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (pendingFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			pendingFlags = 0x1L;
		}
		requestRebind();
	}

	private HomeTilesBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                          final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               // home_tile_navigation_arrow_bottom
				               , (ImageView) $$_bindings[5]
				               // home_tile_navigation_arrow_top

				               , (ImageView) $$_bindings[4]
				               // home_tiles_grid
				               , (GridLayout) $$_bindings[2]
				               // imageView

				               , (ImageView) $$_bindings[3]
				               // scrollContent

				               , (ScrollView) $$_bindings[1]
		);
		this.root = (RelativeLayout) $$_bindings[0];
		this.root.setTag(null);

		setRootTag($$_root);
		invalidateAll();
	}
}
