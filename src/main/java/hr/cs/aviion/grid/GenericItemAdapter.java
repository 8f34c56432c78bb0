/*
 * Binds GenericItem entries (EPG programmes, VOD titles, series and episodes) to generic_item
 * tiles, choosing for each item which subtitle, channel icon, progress and poster rating apply.
 * onBindViewHolder sizes the tile, branches on the item kind, then loads the poster with the path
 * and content rating gathered in that branch. bindTimeLabel switches between a one-line title with
 * a subtitle and a wrapping, bottom-aligned title on its own. The inherited scrollOnChange flag
 * decides whether VOD-type tiles set the subtitle at all, and the inherited recyclerView and
 * spanCount drive sizing and selection refresh.
 */
package hr.cs.aviion.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.databinding.BaseGenericItemBinding;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class GenericItemAdapter extends SelectableListAdapter<GenericItem, BaseGenericItemBinding> {
	public GenericItemAdapter(ArrayList<GenericItem> items) {
		super(items);
	}

	public GenericItemAdapter(ArrayList<GenericItem> items, boolean scrollOnChange) {
		super(items, scrollOnChange);
	}

	/**
	 * Updates only the selected flag, so no images reload when the selection moves; a position
	 * without a laid-out holder is skipped.
	 */
	@Override
	public void refreshItemAt(int position) {
		SelectableListAdapter.BindingViewHolder<?> holder = (SelectableListAdapter.BindingViewHolder<?>) recyclerView.findViewHolderForAdapterPosition(position);
		if (holder != null) {
			BaseGenericItemBinding binding = (BaseGenericItemBinding) holder.binding;
			binding.getRoot().setSelected(isSelectedAt(position));
		}
	}

	/**
	 * Because ids equal positions, they stay tied to an item only while the list order does not
	 * change.
	 */
	@Override
	public long getItemId(int position) {
		//explicitly set item id
		return position;
	}

	/**
	 * Each position is its own view type, so RecyclerView's pool never hands one position's holder
	 * to another; onCreateViewHolder ignores viewType and always inflates the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		//explicitly set view type
		return position;
	}

	@Override
	public BindingViewHolder<BaseGenericItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		BaseGenericItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.generic_item, parent, false);
		binding.frame.setBackground(ThemeDrawables.createDefaultTile());
		return new BindingViewHolder<>(binding);
	}

	@Override
	public void onBindViewHolder(
			SelectableListAdapter.BindingViewHolder<BaseGenericItemBinding> holder, int position) {

		GenericItem item = items.get(position);

		// A null slot leaves the holder exactly as it was last bound.
		if (item == null) {
			return;
		}

		com.google.android.gms.common.images.Size size = sizeItem(holder);
		Context context = holder.itemView.getContext();

		holder.binding.getRoot().setSelected(isSelectedAt(position));
		holder.binding.title.setText(item.getTitle());

		// mark watched items
		holder.binding.watchedMark.setVisibility(item.isWatched() ? View.VISIBLE : View.GONE);

		ImageView icon = holder.binding.channelIcon;

		// Both stay null for item kinds matched by neither branch, and the poster is then loaded
		// with a null path and a null rating.
		String content_rating = null;
		String image_path = null;

		if (item.isEpg()) {
			icon.setVisibility(View.VISIBLE);
			image_path = PosterSelector.pickPosterUrl(item);

			bindTimeLabel(holder.binding, DateHelper.formatDateRange(item.getEpgData().getTimeStart(), item.getEpgData().getTimeEnd()));

			if (org.apache.commons.lang3.StringUtils.isNotEmpty(item.getEpgData().getChannelIcon())) {
				icon.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.recommendation_channel_icon_width);

				ImageLoader loader = new ImageLoader(context);
				loader.load(item.getEpgData().getChannelIcon());

				loader.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.recommendation_channel_icon_width));
				loader.into(icon);
			} else {
				icon.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.recommendation_type_icon_width);
				icon.setImageDrawable(ThemeDrawables.getImage("icon_tv_channel"));
			}

			holder.binding.progress.setProgress(DateHelper.getProgressPercent(item.getEpgData().getTimeStart(), item.getEpgData().getTimeEnd()));

			content_rating = item.getEpgData().getContentRating();
		} else if (item.isVod() || item.isSeries() || item.isEpisode()) {

			// With scrollOnChange set, the subtitle of VOD-type tiles keeps its inflated or last
			// bound state. Otherwise an episode with series data shows the series name and every
			// other case hides the subtitle.
			if (!scrollOnChange) {
				if (item.getSeriesData() != null) {
					bindTimeLabel(holder.binding, item.isEpisode() ? item.getSeriesData().getSeriesName() : null);
				} else {
					bindTimeLabel(holder.binding, null);
				}
			}

			holder.binding.progress.setProgress(0.0F);
			// VOD-type tiles hide the channel icon. The EPG branch shows it again.
			icon.setVisibility(View.GONE);

			if (item.getVodData() != null) {
				content_rating = item.getVodData().getContentRating();
			}

			image_path = PosterSelector.pickPosterUrl(item);
		}

		PosterView poster = holder.binding.poster;
		poster.setPoster((Drawable) null);

		ImageLoader loader = new ImageLoader(context);

		loader.load(image_path);
		loader.setSize(size.getWidth(), size.getHeight());
		// Only EPG items pass a category id as the thumbnail.
		loader.setThumbnail(item.isEpg() ? item.getEpgData().getCategoryReferenceId() : null);
		loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(content_rating));
		loader.setTransition(ImageLoader.TransitionType.TRANSITION);

		loader.into(poster);
	}

	/**
	 * A null or empty label hides the subtitle and lets the title wrap over as many lines as it
	 * needs, aligned to the bottom. A non-empty label is shown under a single, vertically centred
	 * title line.
	 */
	private void bindTimeLabel(BaseGenericItemBinding binding, String label) {
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(label)) {
			binding.subtitle.setVisibility(View.VISIBLE);
			binding.subtitle.setText(label);

			binding.title.setLines(1);
			binding.title.setMaxLines(1);
			binding.title.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			binding.subtitle.setVisibility(View.GONE);

			binding.title.setMaxLines(Integer.MAX_VALUE);
			binding.title.setGravity(Gravity.BOTTOM);
		}
	}

	/**
	 * Same geometry as EmissionAdapter.sizeItem but on the inherited recyclerView: 900 px of inner
	 * width over 3 spans gives a 300 x 200 grid tile, while list tiles take generic_item_height
	 * and are 1.5 times as wide.
	 */
	private com.google.android.gms.common.images.Size sizeItem(BindingViewHolder<BaseGenericItemBinding> holder) {
		int w, h;
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			w = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / spanCount;
			h = (int) ((float) w * 2.0f / 3.0f);
			holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		} else {
			h = recyclerView.getResources().getDimensionPixelOffset(R.dimen.generic_item_height);
			w = (int) ((float) h * 3.0f / 2.0f);
			holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(w, h));
		}
		return new com.google.android.gms.common.images.Size(w, h);
	}
}
