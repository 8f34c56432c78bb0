/*
 * Abstract ViewDataBinding holding an audio section and a subtitles section, each made of a
 * LinearLayout, a title TextView and a RecyclerView, as public final fields. The constructor's
 * order is mixed, with the two RecyclerViews side by side. A swapped argument of the same type
 * still compiles and would fill or style the wrong section.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LanguagesBaseBinding extends ViewDataBinding {

	public final LinearLayout audioLanguages;
	public final TextView audioTitle;
	public final RecyclerView audioList;
	public final RecyclerView subtitlesList;
	public final LinearLayout subtitlesLanguages;
	public final TextView subtitlesTitle;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected LanguagesBaseBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final LinearLayout audioLanguages, final TextView audioTitle, final RecyclerView audioList, final RecyclerView subtitlesList, final LinearLayout subtitlesLanguages, final TextView subtitlesTitle) {
		// The base class is initialised first; the six views are then stored unchanged.
		super(bindingComponent, rootView, localFieldCount);
		this.audioLanguages = audioLanguages;
		this.audioTitle = audioTitle;
		this.audioList = audioList;
		this.subtitlesList = subtitlesList;
		this.subtitlesLanguages = subtitlesLanguages;
		this.subtitlesTitle = subtitlesTitle;
	}
}
