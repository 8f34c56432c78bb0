/*
 * Concrete binding for a reset-password form row. mapBindings fills a 4-slot array, and the
 * private constructor passes the label, the input and the wrapper found by ID to the base class,
 * keeping the LinearLayout at slot 0 itself. A binding pass with bit 0 set gives both the label
 * and the input the text_primary colour from ThemeDrawables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class ResetPassBinding extends FormFieldBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();


	private final LinearLayout rootRow;

	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL; 

	static {
		// The TextInputLayout wrapper at slot 3 is the only view found by ID. Slots 1 and 2 are
		// the input and the label.
		sViewsWithIds.put(R.id.reset_pass_email_wrapper, 3);
	}

	public ResetPassBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                        final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 4, sIncludes, sViewsWithIds));
	}

	@Override
	protected void executeBindings() {
		long $$_flags;
		synchronized (this) {
			$$_flags = pendingFlags;
			pendingFlags = 0;
		}

		if (($$_flags & 0x1) != 0) {
			// Color
			labelText.setTextColor(

					ThemeDrawables.getColor2("text_primary")
			);

			// Color
			inputEdit.setTextColor(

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

	private ResetPassBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                          final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               , (TextView) $$_bindings[2]

				               , (EditText) $$_bindings[1]
				               // reset_pass_email_wrapper

				               , (TextInputLayout) $$_bindings[3]
		);
		labelText.setTag(null);
		inputEdit.setTag(null);
		// rootRow is slot 0, the top of the mapped tree. It is held privately and only has its tag
		// cleared here.
		this.rootRow = (LinearLayout) $$_bindings[0];
		this.rootRow.setTag(null);

		setRootTag($$_root);
		invalidateAll();
	}
}
