/*
 * Concrete binding for an OpenID provider entry. mapBindings fills a 3-slot array whose slot 0 is
 * the ConstraintLayout root, with slots 1 and 2 found by ID. The private constructor passes them
 * to the base class. Each binding pass with bit 0 set calls FocusScaleListener.enableFocusScale on
 * the root.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.hajduk.tv.R;

public class LoginOpenIdBinding extends LoginOpenIdBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	/**
	 * Every bit stays set until the constructor's invalidateAll replaces the value with 0x1. It is
	 * read and written only inside synchronized(this).
	 */
	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL; 

	static {
		sViewsWithIds.put(R.id.login_open_id_provider_image, 1);
		sViewsWithIds.put(R.id.login_open_id_provider_name, 2);
	}

	public LoginOpenIdBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                          final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 3, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		long $$_flags;
		synchronized (this) {
			$$_flags = pendingFlags;
			pendingFlags = 0;
		}

		if (($$_flags & 0x1) != 0) {
			// FocusScaleListener
			FocusScaleListener.enableFocusScale(this.root, true, 0);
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

	private LoginOpenIdBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                            final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               // login_open_id_provider_image
				               , (ImageView) $$_bindings[1]
				               // login_open_id_provider_name

				               , (TextView) $$_bindings[2]

				               , (ConstraintLayout) $$_bindings[0]
		);
		// root is the inherited field assigned by the super call, so its tag can only be cleared
		// after that call returns.
		this.root.setTag(null);

		setRootTag($$_root);
		invalidateAll();
	}
}
