package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

/**
 * Holds the bottom arrow, the top arrow, the tile grid and the scroll view of the home tiles
 * screen as final fields set once.
 */
public abstract class HomeTilesBaseBinding extends ViewDataBinding {

	public final ImageView arrowBottom;
	public final ImageView arrowTop;
	public final GridLayout tilesGrid;
	public final ScrollView scrollView;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected HomeTilesBaseBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final ImageView arrowBottom, final ImageView arrowTop, final GridLayout tilesGrid, final ImageView backgroundImage, final ScrollView scrollView) {
		super(bindingComponent, rootView, localFieldCount);
		this.arrowBottom = arrowBottom;
		this.arrowTop = arrowTop;
		this.tilesGrid = tilesGrid;
		this.scrollView = scrollView;
	}
}
