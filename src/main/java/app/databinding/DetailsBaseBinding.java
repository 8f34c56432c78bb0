/*
 * Abstract ViewDataBinding for a details screen that keeps its views as public final fields,
 * assigned once in the constructor. Two parameters share the TvDetailsInfoLabelsLayout type and
 * three share ImageView, so a subclass must pass views strictly in parameter order, because a
 * swapped pair still compiles.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.TvDetailsInfoLabelsLayout;
import hr.cs.aviion.core.ui.PosterView;

public abstract class DetailsBaseBinding extends ViewDataBinding {

	public final ImageView channelImage;
	public final TextView titleText;
	public final TvDetailsInfoLabelsLayout infoLabels;
	public final LinearLayout timeRow;
	public final ImageView npvrIcon;
	public final TextView descriptionText;
	public final PosterView poster;
	public final TvDetailsInfoLabelsLayout infoLabelsBottom;
	public final TextView durationText;
	public final ImageView blurImage;

	public final FrameLayout progressOverlay;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected DetailsBaseBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final ImageView channelImage, final TextView titleText, final TvDetailsInfoLabelsLayout infoLabels, final LinearLayout timeRow, final ImageView npvrIcon, final TextView descriptionText, final PosterView poster, final TvDetailsInfoLabelsLayout infoLabelsBottom, final TextView durationText, final ImageView blurImage, final FrameLayout progressOverlay) {
		// Initialises the base binding before any field is assigned, and passes localFieldCount
		// through unchanged. Each view argument is stored exactly as given with no null check, so
		// a view missing from the layout shows up later as a NullPointerException wherever it is
		// used.
		super(bindingComponent, rootView, localFieldCount);
		this.channelImage = channelImage;
		this.titleText = titleText;
		this.infoLabels = infoLabels;
		this.timeRow = timeRow;
		this.npvrIcon = npvrIcon;
		this.descriptionText = descriptionText;
		this.poster = poster;
		this.infoLabelsBottom = infoLabelsBottom;
		this.durationText = durationText;
		this.blurImage = blurImage;
		this.progressOverlay = progressOverlay;
	}
}
