/*
 * Concrete binding for a poster banner. mapBindings fills a 3-slot array with the RelativeLayout
 * root at slot 0, the container at slot 1 and the poster, found by ID, at slot 2. The private
 * constructor hands slots 1 and 2 to the base class. A binding pass with bit 0 set gives the
 * container the background returned by ThemeDrawables.createTileShade(true).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class PosterBannerBinding extends PosterBannerBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	private final RelativeLayout root;

	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL; 

	static {
		// Only the poster is mapped by ID. The container at slot 1 comes from the tagged views,
		// and the constructor clears its tag.
		sViewsWithIds.put(R.id.marketingImage, 2);
	}

	public PosterBannerBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                           final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 3, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		long $$_flags;
		synchronized (this) {
			$$_flags = pendingFlags;
			// Clearing inside the lock means a later invalidateAll sets a fresh bit for the next
			// pass instead of being wiped by this one.
			pendingFlags = 0;
		}

		if (($$_flags & 0x1) != 0) {
			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(container,

					ThemeDrawables.createTileShade(true)
			);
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

	private PosterBannerBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                             final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               , (View) $$_bindings[1]
				               // marketingImage
				               , (PosterView) $$_bindings[2]);
		container.setTag(null);
		this.root = (RelativeLayout) $$_bindings[0];
		this.root.setTag(null);

		setRootTag($$_root);
		invalidateAll();
	}
}
