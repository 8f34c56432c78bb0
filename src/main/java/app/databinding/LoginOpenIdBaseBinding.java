/*
 * Abstract ViewDataBinding whose constructor takes a provider image, a provider name and the
 * ConstraintLayout root, and keeps the root as a public final field set after the base constructor
 * runs.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LoginOpenIdBaseBinding extends ViewDataBinding {

	public final ConstraintLayout root;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected LoginOpenIdBaseBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final ImageView providerImage, final TextView providerName, final ConstraintLayout root) {
		super(bindingComponent, rootView, localFieldCount);
		this.root = root;
	}
}
