/*
 * Concrete binding for a video store tile. mapBindings fills an 8-slot array, and the private
 * constructor passes six slots to the base class, keeps the RelativeLayout root at slot 0 and the
 * LinearLayout at slot 2, clears tags and registers itself on the root. A binding pass with bit 0
 * set themes the tile from ThemeDrawables: the root and details backgrounds, an image for the
 * icon, two text colour pairs, and a rounded background plus an image for the watched icon.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class VideoStoreItemBinding extends VideoStoreItemBaseBinding {


	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Only the poster at slot 6 and the selector at slot 7 are found by ID. Slots 0 to 5 are the
	 * views whose tags the constructor clears.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	private final RelativeLayout root;
	private final LinearLayout detailsRow;

	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL;

	static {
		sViewsWithIds.put(R.id.videostore_item_poster, 6);
		sViewsWithIds.put(R.id.videostore_item_selector, 7);
	}

	public VideoStoreItemBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                             final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 8, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		long $$_flags;
		synchronized (this) {
			$$_flags = pendingFlags;
			pendingFlags = 0;
		}

		// watchedIcon receives both a background and an image drawable. An ImageView draws its
		// image over its background, so both stay visible.
		if (($$_flags & 0x1) != 0) {
			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(root,

					androidx.databinding.adapters.Converters.convertColorToDrawable(
							ThemeDrawables.getColor2("tile_background")
					)
			);

			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(detailsRow,

					ThemeDrawables.getTileContentSelector()
			);

			// ImageView
			androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(icon,

					ThemeDrawables.getImage("icon_no_image")
			);

			// Color
			titleText.setTextColor(

					ThemeDrawables.createColorStateList(
							"text_secondary",
							"" +
							"text_primary"
					)
			);

			// Color
			subtitleText.setTextColor(

					ThemeDrawables.createColorStateList(
							"text_secondary",
							"" +
							"highlight_primary"
					)
			);

			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(watchedIcon,

					ThemeDrawables.createRoundedSolid(
							"" +
							"highlight_primary"
					)
			);

			// ImageView
			androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(watchedIcon,

					ThemeDrawables.getImage("icon_watched")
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

	private VideoStoreItemBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                               final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               , (ImageView) $$_bindings[1]
				               // videostore_item_poster
				               , (ImageView) $$_bindings[6]
				               // videostore_item_selector

				               , (View) $$_bindings[7]

				               , (TextView) $$_bindings[3]

				               , (TextView) $$_bindings[4]

				               , (ImageView) $$_bindings[5]
		);
		this.root = (RelativeLayout) $$_bindings[0];
		this.root.setTag(null);
		this.detailsRow = (LinearLayout) $$_bindings[2];
		this.detailsRow.setTag(null);
		icon.setTag(null);
		titleText.setTag(null);
		subtitleText.setTag(null);
		watchedIcon.setTag(null);

		// The rebind is requested only after every field is assigned, because the scheduled
		// executeBindings dereferences root, detailsRow and the inherited views.
		setRootTag($$_root);
		invalidateAll();
	}
}
