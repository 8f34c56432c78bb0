/*
 * Shows a video store item's seasons as a single-choice list of text rows. Each row shows the
 * item's name, or a translated season word and number when the name is blank. The row background
 * comes from one of two themed drawables, picked by the increased-visibility setting. The row's
 * selected flag then sets the control state.
 */
package hr.cs.aviion.tv.details;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.databinding.DataBindingUtil;

import app.databinding.TextOnlyBinding;

import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

class SeasonListAdapter extends SelectableListAdapter<VideoStoreItem, TextOnlyBinding> {

	SeasonListAdapter(ArrayList<VideoStoreItem> items) {
		super(items);
		// SINGLE_RADIO lets at most one season be selected, and isSelectedAt reads that choice
		// when each row is bound.
		setSelectionType(SelectionType.SINGLE_RADIO);
	}

	@Override
	public void onBindViewHolder(
			final BindingViewHolder<TextOnlyBinding> holder, int position) {

		final VideoStoreItem item = items.get(position);

		// Set before the control state below, which reads this same flag back from the view.
		holder.itemView.setSelected(isSelectedAt(position));

		if (StringUtils.isNotBlank(item.getName())) {
			holder.binding.label.setText(item.getName());
		} else {
			String season = TranslationRegistry.translate("videostore.tab.season");
			// If the translation is "Season" and the season number is 3, the label reads "Season
			// 3".
			holder.binding.label.setText(String.format(Locale.getDefault(), "%s %d", season, item.getSeasonNr()));
		}

		// Theme background
		Drawable bgListDrawable;
		// The increased-visibility mode uses an overlay box built from two theme colours.
		// Otherwise a two-tone fill with the highlight colour is used.
		if (WcagHelper.isIncreaseVisibility()) {
			@ColorInt int bgColor = ThemeDrawables.getColor2("background_quaternary");
			bgListDrawable = ThemeDrawables.createOverlayBox(bgColor, "text_primary");
		} else {
			bgListDrawable = ThemeDrawables.createTwoToneFill(
					"background_quaternary", "highlight_primary", "highlight_primary"
			);
		}
		holder.binding.getRoot().setBackground(bgListDrawable);
		// Rows are always passed as enabled, with their selection taken from the row view's
		// selected flag.
		TvActionControlsLayout.applyControlState(holder.binding.getRoot(), true, holder.itemView.isSelected(), false);
	}

	@Override
	public BindingViewHolder<TextOnlyBinding> onCreateViewHolder(ViewGroup viewGroup, int i) {
		TextOnlyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup
				.getContext()), R.layout.tv_simple_list_item, viewGroup, false);
		return new BindingViewHolder<>(binding);
	}
}
