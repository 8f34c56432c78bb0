/*
 * Concrete binding for a live channel list item. mapBindings fills a 10-slot array, and the
 * private constructor passes eight slots to the base class in its parameter order and keeps the
 * two LinearLayouts at slots 0 and 1 itself. It then clears the tags and registers the binding on
 * the root. A pass of executeBindings with bit 0 set styles the item from ThemeDrawables: text
 * colours built from pairs of theme keys, the progress bar's background and fill, the channel
 * number's background, the item's highlight selector and an 0.8-alpha background on iconRow.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LiveChannelItemBinding2 extends LiveChannelBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	private final LinearLayout contentRow;
	private final LinearLayout iconRow;

	/**
	 * All bits are set at construction; invalidateAll at the end of the private constructor
	 * narrows the mask to 0x1.
	 */
	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL; 

	static {
		// Slots 7 to 9 are reached by ID. Slots 2 to 6 are the views whose tags the constructor
		// clears, and slots 0 and 1 are the two rows.
		sViewsWithIds.put(R.id.live_channel_item_logo, 7);
		sViewsWithIds.put(R.id.live_channel_item_arrow, 8);
		sViewsWithIds.put(R.id.live_channel_item_record, 9);
	}

	public LiveChannelItemBinding2(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                               final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 10, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		long $$_flags;
		synchronized (this) {
			$$_flags = pendingFlags;
			pendingFlags = 0;
		}

		// After construction the mask is 0x1, so 0x1 & 0x1 = 1 and all the styling below runs
		// once. Passes with a zero mask skip it until invalidateAll is called again.
		if (($$_flags & 0x1) != 0) {
			// Color
			title.setTextColor(

					ThemeDrawables.createColorStateList(
							"text_tertiary",
							"" +
							"text_primary"
					)
			);

			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(progress, 

					androidx.databinding.adapters.Converters.convertColorToDrawable(
							ThemeDrawables.getColor2("event_progress_bar_background")
					)
			);

			// Color
			progress.setProgressColor(

					ThemeDrawables.createSolidBox(
							"event_progress_bar",
							"" +
							"highlight_primary"
					)
			);

			// Color
			channelName.setTextColor(

					ThemeDrawables.createColorStateList(
							"text_secondary",
							"" +
							"text_primary"
					)
			);

			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(channelNumber, 

					ThemeDrawables.createSolidBox(
							"",
							"" +
							"highlight_primary"
					)
			);

			// Color
			channelNumber.setTextColor(

					ThemeDrawables.createColorStateList(
							"text_secondary",
							"" +
							"highlight_tertiary"
					)
			);

			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(itemLayout, 

					ThemeDrawables.createHighlightSelector()
			);

			// Drawable
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(iconRow, 

					androidx.databinding.adapters.Converters.convertColorToDrawable(
							ThemeDrawables.getColorWithAlpha(
									"channel_background",
									0.8f
							)
					)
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

	private LiveChannelItemBinding2(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                                 final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               , (TextView) $$_bindings[4]
				               // live_channel_item_arrow

				               , (ImageView) $$_bindings[8]

				               , (DurationProgressBar) $$_bindings[5]
				               // live_channel_item_logo

				               , (ImageView) $$_bindings[7]

				               , (TextView) $$_bindings[3]

				               , (TextView) $$_bindings[2]
				               // live_channel_item_record

				               , (ImageView) $$_bindings[9]

				               , (View) $$_bindings[6]
		);
		title.setTag(null);
		progress.setTag(null);
		channelName.setTag(null);
		channelNumber.setTag(null);
		itemLayout.setTag(null);
		// contentRow is slot 0, the top of the mapped tree. iconRow is slot 1, which
		// executeBindings gives its translucent background; both are private to this class.
		this.contentRow = (LinearLayout) $$_bindings[0];
		this.contentRow.setTag(null);
		this.iconRow = (LinearLayout) $$_bindings[1];
		this.iconRow.setTag(null);

		// setRootTag stores the binding on the root so it can be found from that view.
		// invalidateAll must come after every field is assigned, since the pass it schedules reads
		// them all.
		setRootTag($$_root);
		invalidateAll();
	}
}
