/*
 * Abstract ViewDataBinding for a search layout, holding a button, a label, a text input and a
 * RecyclerView as public final fields set once in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchBinding2 extends ViewDataBinding {

	public final Button button;
	public final TextView label;
	public final EditText input;
	public final RecyclerView list;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected SearchBinding2(final Object bindingComponent, final View rootView, final int localFieldCount, final Button button, final TextView label, final EditText input, final RecyclerView list) {
		// Base setup runs first; after it, the four views stay fixed for the binding's lifetime.
		super(bindingComponent, rootView, localFieldCount);
		this.button = button;
		this.label = label;
		this.input = input;
		this.list = list;
	}
}
