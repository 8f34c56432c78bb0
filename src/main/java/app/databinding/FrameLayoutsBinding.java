/*
 * Abstract ViewDataBinding exposing four FrameLayout containers as public final fields, stored in
 * top, left, right, bottom order, which a subclass must follow.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameLayoutsBinding extends ViewDataBinding {

	public final FrameLayout topFrame;
	public final FrameLayout leftFrame;
	public final FrameLayout rightFrame;
	public final FrameLayout bottomFrame;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected FrameLayoutsBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final FrameLayout topFrame, final FrameLayout leftFrame, final FrameLayout rightFrame, final FrameLayout bottomFrame) {
		// Base setup comes first; after it, the four frames stay fixed for the binding's lifetime.
		super(bindingComponent, rootView, localFieldCount);
		this.topFrame = topFrame;
		this.leftFrame = leftFrame;
		this.rightFrame = rightFrame;
		this.bottomFrame = bottomFrame;
	}
}
