/*
 * Concrete binding for a details layout. The public constructor lets ViewDataBinding.mapBindings
 * walk the root view into a 12-slot array, and the private constructor casts those slots into the
 * base fields, clears their tags and stores itself on the root. Styling is driven by a 64-bit
 * dirty mask: invalidateAll sets bit 0 and requests a rebind. executeBindings takes and zeroes the
 * mask under the object lock, then applies the text_primary colour to three text views and a
 * placeholder image to the poster.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.TvDetailsInfoLabelsLayout;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class DetailsBinding4 extends DetailsBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Views reached only by ID land in slots 5 to 11. Slot 0 is the RelativeLayout root, and slots
	 * 1 to 4 are the four views styled in executeBindings.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	private final RelativeLayout root;

	/**
	 * Starts with every bit set, but the private constructor ends with invalidateAll, which
	 * overwrites it with 0x1. It is read and written only while holding this object's lock.
	 */
	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL; 

	static {
		sViewsWithIds.put(R.id.details_main_container, 5);
		sViewsWithIds.put(R.id.details_channel_image, 6);
		sViewsWithIds.put(R.id.details_npvr_indicator, 7);
		sViewsWithIds.put(R.id.details_time_label_container, 8);
		sViewsWithIds.put(R.id.details_info_label_container, 9);
		sViewsWithIds.put(R.id.epg_details_blur_image, 10);
		sViewsWithIds.put(R.id.progress_overlay_epg, 11);
	}

	public DetailsBinding4(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                       final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 12, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		long $$_flags;
		synchronized (this) {
			// Copying and clearing in one synchronized block means a racing invalidateAll either
			// lands in this copy or stays pending for the next pass, so it is never lost.
			$$_flags = pendingFlags;
			pendingFlags = 0;
		}

		// After construction the mask is 0x1, so 0x1 & 0x1 = 1 and the styling runs. A later pass
		// with a zero mask skips it until invalidateAll is called again.
		if (($$_flags & 0x1) != 0) {
			// Color
			titleText.setTextColor(

					ThemeDrawables.getColor2("text_primary")
			);

			// Color
			descriptionText.setTextColor(

					ThemeDrawables.getColor2("text_primary")
			);

			// PosterView
			ThemeDrawables.setPosterPlaceholder(poster,

					ThemeDrawables.getImage("icon_no_image")
			);

			// Color
			durationText.setTextColor(

					ThemeDrawables.getColor2("text_primary")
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

	private DetailsBinding4(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                         final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               // details_channel_image
				               , (ImageView) $$_bindings[6]

				               , (TextView) $$_bindings[2]
				               // details_info_label_container

				               , (TvDetailsInfoLabelsLayout) $$_bindings[9]
				               // details_main_container

				               , (LinearLayout) $$_bindings[5]
				               // details_npvr_indicator

				               , (ImageView) $$_bindings[7]

				               , (TextView) $$_bindings[4]

				               , (PosterView) $$_bindings[1]
				               // details_time_label_container

				               , (TvDetailsInfoLabelsLayout) $$_bindings[8]

				               , (TextView) $$_bindings[3]
				               // epg_details_blur_image

				               , (ImageView) $$_bindings[10]
				               // progress_overlay_epg

				               , (FrameLayout) $$_bindings[11]
		);
		titleText.setTag(null);
		descriptionText.setTag(null);
		poster.setTag(null);
		durationText.setTag(null);
		this.root = (RelativeLayout) $$_bindings[0];
		this.root.setTag(null);

		setRootTag($$_root);
		invalidateAll();
	}
}
