/*
 * Concrete binding for the languages layout. mapBindings fills a 7-slot array, and the private
 * constructor passes six of the slots to the base class, clears tags and registers the binding on
 * the root. When bit 0 of the dirty mask is set, executeBindings colours the two section titles
 * with text_primary. The mask starts full, is reduced to 0x1 by the constructor's invalidateAll
 * and is zeroed at the start of each binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LanguagesBinding extends LanguagesBaseBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	private final LinearLayout root;

	private long pendingFlags = 0xFFFF_FFFF_FFFF_FFFFL; 

	static {
		// Only the two section containers and two lists are mapped by ID, at slots 3 to 6. The
		// titles sit at slots 1 and 2 and the root at slot 0.
		sViewsWithIds.put(R.id.audio_languages, 3);
		sViewsWithIds.put(R.id.languages_audio_list, 4);
		sViewsWithIds.put(R.id.subtitles_languages, 5);
		sViewsWithIds.put(R.id.languages_subtitles_list, 6);
	}

	public LanguagesBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                        final View $$_root) {
		this($$_bindingComponent, $$_root,
				 ViewDataBinding.mapBindings($$_bindingComponent, $$_root, 7, sIncludes, sViewsWithIds));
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
			audioTitle.setTextColor(

					ThemeDrawables.getColor2("text_primary")
			);

			// Color
			subtitlesTitle.setTextColor(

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

	private LanguagesBinding(final androidx.databinding.DataBindingComponent $$_bindingComponent,
	                          final View $$_root, final Object[] $$_bindings) {
		super($$_bindingComponent, $$_root, 0
				               // audio_languages

				               , (LinearLayout) $$_bindings[3]

				               , (TextView) $$_bindings[1]
				               // languages_audio_list

				               , (RecyclerView) $$_bindings[4]
				               // languages_subtitles_list

				               , (RecyclerView) $$_bindings[6]
				               // subtitles_languages

				               , (LinearLayout) $$_bindings[5]

				               , (TextView) $$_bindings[2]
		);
		// audioTitle and subtitlesTitle are inherited fields set by the super call above, so their
		// tags can only be cleared after it returns.
		audioTitle.setTag(null);
		this.root = (LinearLayout) $$_bindings[0];
		this.root.setTag(null);
		subtitlesTitle.setTag(null);

		setRootTag($$_root);
		invalidateAll();
	}
}
