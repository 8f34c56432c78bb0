/*
 * Abstract ViewDataBinding for a screen with a toolbar, a title and subtitle, and a RecyclerView
 * inside a row and container. The views arrive as constructor arguments in a fixed order and are
 * held as public final fields. Several arguments share the FrameLayout type, so a subclass must
 * match the order exactly.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HomeListBinding extends ViewDataBinding {

	public final FrameLayout container;
	public final TextView title;
	public final TextView subtitle;
	public final LinearLayout listRow;
	public final RecyclerView list;
	public final Toolbar toolbar;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected HomeListBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final ImageView backgroundImage, final FrameLayout topFrame, final FrameLayout container, final TextView title, final TextView subtitle, final LinearLayout listRow, final FrameLayout leftFrame, final RecyclerView list, final FrameLayout rightFrame, final Toolbar toolbar) {
		// The base constructor must run before any field assignment; each stored view is kept as
		// passed.
		super(bindingComponent, rootView, localFieldCount);
		this.container = container;
		this.title = title;
		this.subtitle = subtitle;
		this.listRow = listRow;
		this.list = list;
		this.toolbar = toolbar;
	}
}
