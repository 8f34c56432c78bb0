/*
 * Shows a TV series detail screen with a season list and a horizontal episode grid, and binds the
 * chosen episode into the inherited poster row. onCreate reads the series, seasons, episodes,
 * current asset and paging position from intent extras. A season click fetches page 1 of that
 * season through SeasonEpisodesListener, which resets the paging fields and loads the first
 * episode; an episode click fetches its Asset through EpisodeAssetListener. Grid scrolling
 * requests earlier or later pages and tracks the loaded range in firstLoadedPage and
 * lastLoadedPage. The isLoading flags block duplicate requests, and the hasMore flags stop paging
 * at either end.
 */
package hr.cs.aviion.tv.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.download.adapter.VideoStoreAdapter;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.cs.aviion.tv.animation.CardAnimations;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class TvSeriesDetailsActivity extends VodDetailsActivity {

	private SeasonListAdapter seasonAdapter;
	private VideoStoreAdapter episodeAdapter;
	/**
	 * Seasons come from the intent and are also handed to BingeManager as its recommendations,
	 * which playAsset later searches.
	 */
	private ArrayList<VideoStoreItem> seasons;
	/**
	 * Episodes of the selected season; this list is replaced when another season's first page
	 * arrives.
	 */
	private ArrayList<VideoStoreItem> episodes;
	private String seriesName;
	/**
	 * Episode count of the season as reported by the service; it is compared with loaded counts
	 * and positions to decide paging and playback.
	 */
	private int totalEpisodes;
	/**
	 * Each isLoading flag is set just before a page request and cleared on error or on a non-empty
	 * result, so only one request per direction is in flight.
	 */
	private boolean isLoadingNext;
	private boolean isLoadingPrevious;
	/**
	 * The 1-based pages bounding the loaded range; opening at page 3 sets both to 3, and scrolling
	 * left then requests page 2 and then page 1.
	 */
	private int lastLoadedPage;
	private int firstLoadedPage;
	private int selectedSeasonIndex;
	/**
	 * Cleared when the whole season is known to be loaded in that direction, which stops further
	 * requests.
	 */
	private boolean hasMoreAfter = true;
	private boolean hasMoreBefore = true;
	/**
	 * Lets a click on the season already shown be ignored.
	 */
	private String selectedSeasonId;
	/**
	 * Set only when the episode's Asset arrives, and used to ignore clicks on the episode already
	 * shown.
	 */
	private String selectedEpisodeId;

	/**
	 * Handles page 1 of a season the user clicked; item is that season, used for its index, ID and
	 * poster.
	 */
	private class SeasonEpisodesListener implements ServiceListener<VideoStoreItemsResult> {
		private final VideoStoreItem item;

		private SeasonEpisodesListener(VideoStoreItem item) {
			this.item = item;
		}

		@Override
		public void onError(CloudServiceException e) {
			hideProgress();
			showErrorToast();
		}

		@Override
		public void onSuccess(final VideoStoreItemsResult result) {
			// A missing result goes through onError, so progress is hidden and the error toast is
			// shown.
			if (result == null || result.getVideoStoreItems() == null) {
				onError(null);
				return;
			}
			
			hideProgress();
			totalEpisodes = result.getNumberOfAssets();

			// Paging restarts at page 1 because the request that produced this result asked for
			// page 1.
			selectedSeasonIndex = seasons.indexOf(item);
			lastLoadedPage = 1;
			firstLoadedPage = 1;
			isLoadingNext = false;
			isLoadingPrevious = false;
			hasMoreAfter = true;
			hasMoreBefore = true;

			// If the first page already holds every asset (for example 8 of 8), paging is switched
			// off in both directions.
			if (result.getNumberOfAssets() == result.getVideoStoreItems().size()) {
				hasMoreAfter = false;
				hasMoreBefore = false;
			}

			selectedSeasonId = item.getReferenceID();

			episodes = result.getVideoStoreItems();

			// With animations on, the grid slides out for 300 ms, and the content swap happens at
			// the end of that slide while the slide-in starts; otherwise the same steps run at
			// once.
			if (!WcagHelper.isAnimationsDisabled()) {
				// Animate out the episode grid
				YoYo.AnimationComposer gridAnimationOut = YoYo.with(Techniques.SlideOutDown);
				gridAnimationOut.duration(300L);
				gridAnimationOut.withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
	
					}
	
					@Override
					public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
	
					}
	
					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
	
					}
	
					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
						YoYo.AnimationComposer gridAnimationIn = YoYo.with(Techniques.SlideInUp);
						gridAnimationIn.duration(300L);
						gridAnimationIn.playOn(binding.gridView);
						
						loadBackground(PosterSelector.pickPosterUrl(item));
						seasonAdapter.selectItem(seasons.indexOf(item));
	
						// A season with no episodes leaves the grid and the shown episode
						// unchanged.
						if (!episodes.isEmpty()) {	
							episodeAdapter.setItems(episodes);
							binding.gridView.scrollToPosition(0);
							episodeAdapter.selectItem(0);
	
							// A null view makes EpisodeAssetListener load the backdrop through
							// ImageLoader instead of animating a card.
							loadEpisode(episodes.get(0).getReferenceID(), null);
						}
					}
				});
				gridAnimationOut.playOn(binding.gridView);
			} else {
				loadBackground(PosterSelector.pickPosterUrl(item));
				seasonAdapter.selectItem(seasons.indexOf(item));

				if (!episodes.isEmpty()) {
					episodeAdapter.setItems(episodes);
					binding.gridView.scrollToPosition(0);
					episodeAdapter.selectItem(0);

					loadEpisode(episodes.get(0).getReferenceID(), null);
				}
			}
		}
	}

	/**
	 * Loads a full-screen background with a fade and a themed placeholder; if the load fails, the
	 * poster view is made visible.
	 */
	private void loadBackground(final String backgroundImageUrl) {
		ImageLoader loader = new ImageLoader(this);
		loader.load(backgroundImageUrl);
		loader.enableFade();
		loader.setTransition(ImageLoader.TransitionType.TRANSITION);

		loader.setPlaceholderDrawable(ThemeDrawables.getImage("background_tv"));

		loader.setListener(new ImageLoader.NoOpListener() {
			@Override
			public boolean onError() {
				binding.posterView.setVisibility(View.VISIBLE);
				return false;
			}
		});

		loader.into(getBackgroundImage());
	}

	/**
	 * Binds a fetched episode Asset; imageView is the clicked card's poster image, or null when
	 * the episode was loaded without a click.
	 */
	private class EpisodeAssetListener implements ServiceListener<Asset> {

		private final ImageView imageView;
		
		EpisodeAssetListener(ImageView view) {
			this.imageView = view;
		}

		@Override
		public void onError(CloudServiceException e) {
			hideProgress();
			showErrorToast();
		}

		@Override
		public void onSuccess(final Asset asset) {
			hideProgress();
			selectedEpisodeId = asset.getReferenceID();
			
			if (!WcagHelper.isAnimationsDisabled()) {
				// Fade the poster row out, bind the new episode and fade it back in
				PropertyValuesHolder holderFadeOut = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.5f);
				PropertyValuesHolder holderFadeIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0.5f, 1.0f);
				ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(binding.posterRow.getRoot(), holderFadeOut);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						bindAsset(asset);
						// Storing the asset under the same key that onCreate reads keeps the
						// intent pointing at the latest episode.
						getIntent().putExtra("series_episode_extra_key", (Parcelable) asset);
						Animator animationFadeIn = ObjectAnimator.ofPropertyValuesHolder(binding.posterRow.getRoot(), holderFadeIn);
						animationFadeIn.start();
					}
				});
				anim.start();
	
				// A clicked card's image is animated onto the backdrop; without a card, the
				// landscape poster is loaded at the series poster size.
				if (imageView != null) {
					// Animate the card
					CardAnimations.moveImageToTarget((RelativeLayout) TvSeriesDetailsActivity.this.binding.getRoot(), imageView, binding.backdropImage);
				} else {
					ImageLoader loader = new ImageLoader(TvSeriesDetailsActivity.this);
					loader.setSize(
							getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width),
							getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));
					loader.load(asset.getPosterLandscape());
					loader.setTransition(ImageLoader.TransitionType.TRANSITION);
					loader.into(binding.backdropImage);
				}
			} else {
				bindAsset(asset);
				getIntent().putExtra("series_episode_extra_key", (Parcelable) asset);

				ImageLoader loader = new ImageLoader(TvSeriesDetailsActivity.this);
				loader.setSize(
						getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width),
						getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));

				loader.load(TvSeriesDetailsActivity.this.asset.getPosterLandscape());
				loader.setTransition(ImageLoader.TransitionType.TRANSITION);
				loader.into(binding.backdropImage);
			}
		}
	}

	/**
	 * Prepends the page before the loaded range; episode number 1 at the head means the start of
	 * the season has been reached.
	 */
	private class PreviousEpisodesListener implements ServiceListener<VideoStoreItemsResult> {

		@Override
		public void onError(CloudServiceException e) {
			hideProgress();
			isLoadingPrevious = false;
			showErrorToast();
		}

		@Override
		public void onSuccess(VideoStoreItemsResult result) {
			if (result != null && result.getVideoStoreItems() != null && !result.getVideoStoreItems().isEmpty()) {
				episodeAdapter.prependItems(result.getVideoStoreItems());
				isLoadingPrevious = false;

				if (result.getVideoStoreItems().get(0).getEpisodeNr() == 1) {
					hasMoreBefore = false;
				}
			}
			
			hideProgress();
		}
	}

	/**
	 * Appends the page after the loaded range; once the adapter holds as many items as the service
	 * reports (for example 25 of 25), no more pages are requested.
	 */
	private class NextEpisodesListener implements ServiceListener<VideoStoreItemsResult> {

		@Override
		public void onError(CloudServiceException e) {
			hideProgress();
			isLoadingNext = false;
			showErrorToast();
		}

		@Override
		public void onSuccess(VideoStoreItemsResult result) {
			if (result != null && result.getVideoStoreItems() != null && !result.getVideoStoreItems().isEmpty()) {
				episodeAdapter.appendItems(result.getVideoStoreItems());
				isLoadingNext = false;

				if (episodeAdapter.getItemCount() == result.getNumberOfAssets()) {
					hasMoreAfter = false;
				}
			}
			
			hideProgress();
		}
	}

	/**
	 * Sizes the poster with the series poster dimensions, a top margin and a large right margin.
	 */
	@Override
	protected LinearLayout.LayoutParams createPosterLayoutParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width),
				getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));
		params.topMargin = getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_top_margin);
		params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_xlarge);
		return params;
	}

	/**
	 * If the current episode's index in the loaded list equals totalEpisodes - 1 (index 9 of 10),
	 * playAsset may add episodes from a looked-up season. Otherwise the loaded episodes are passed
	 * to the player. An asset missing from the list (-1) with totalEpisodes of 0 also takes the
	 * playAsset path.
	 */
	@Override
	protected void startPlayback() {
		int currentIndex = findEpisodeIndex();

		if (currentIndex == totalEpisodes - 1) {
			playAsset(asset);
		} else {
			PlayerLauncher.playVideoStoreAsset(asset, this, binding.backdropImage, binding.posterRow.titleText, seriesName, episodes);
		}
	}

	/**
	 * Hands the current season's episodes to the inherited videoStoreItems before the superclass
	 * processes the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		videoStoreItems = episodes;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The seasons, episodes and asset extras are dereferenced directly below, so they must be
		// present.
		seriesName = getIntent().getStringExtra("series_series_name_extra_key");
		seasons = getIntent().getParcelableArrayListExtra("series_seasons_extra_key");
		BingeManager.getInstance().setRecommendations(seasons);
		episodes = getIntent().getParcelableArrayListExtra("series_episodes_in_season_extra_key");
		asset = getIntent().getParcelableExtra("series_episode_extra_key");
		totalEpisodes = getIntent().getIntExtra("total_number_of_episodes_extra_key", 0);
		// Defaults to page 1; the first page equals the last because only one page is loaded so
		// far.
		lastLoadedPage = getIntent().getIntExtra("current_page_number_extra_key", 1);
		firstLoadedPage = lastLoadedPage;
		
		// If all episodes are already loaded
		if (totalEpisodes == episodes.size()) {
			hasMoreAfter = false;
			hasMoreBefore = false;
		}

		// The season comes from the first episode's parent ID. An empty episode list gives a null
		// ID, no match and -1, which falls back to season 0.
		int seasonIndex = findSeasonIndex();

		if (seasonIndex < 0 || seasonIndex >= seasons.size()) {
			seasonIndex = 0;
		}

		final VideoStoreItem season = seasons.get(seasonIndex);
		
		selectedSeasonId = season.getReferenceID();
		// Uses the season's landscape poster as the background, falling back to the current
		// asset's poster when the season has none.
		loadBackground(season.getPosterLandscape() == null ? asset.getPosterLandscape() : season.getPosterLandscape());
		ImageLoader loader = new ImageLoader(this);
		loader.setSize(
				getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width),
				getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));
		loader.load(asset.getPosterLandscape());
		loader.into(binding.backdropImage);

		binding.titleText.setVisibility(View.GONE);

		seasonAdapter = new SeasonListAdapter(seasons);
		binding.recyclerView.setAdapter(seasonAdapter);
		seasonAdapter.selectItem(seasonIndex);
		selectedSeasonIndex = seasonIndex;

		// A click on the season already shown does nothing; any other season starts a page-1
		// request, and its listener replaces the episodes and paging state.
		ItemClickHelper.of(binding.recyclerView).setOnItemClickListener((parent, position, view) -> {
			final VideoStoreItem item = seasons.get(position);

			// If the season wasn't selected previously, populate the episode list for the new season
			if (!item.getReferenceID().equals(selectedSeasonId)) {
				// Paging state is reset when the new season's first page arrives.
				showProgress();
				getApi().getSeasonEpisodes(item.getSeriesReferenceID(), item.getReferenceID(), 1).execute(new SeasonEpisodesListener(item));
			}
		});

		binding.gridView.setHasFixedSize(true);
		binding.gridView.setItemViewCacheSize(0);
		episodeAdapter = new VideoStoreAdapter(episodes);

		binding.gridView.setAdapter(episodeAdapter);
		binding.gridView.setWindowAlignmentOffsetPercent(10);

		// Runs 300 ms later to scroll to and select the current episode; if the asset is not in
		// the list (-1), nothing is selected.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int i = findEpisodeIndex();

				if (i >= 0) {
					binding.gridView.smoothScrollToPosition(i);
					episodeAdapter.selectItem(i);
				}
			}
		}, 300);

		// Clicking the episode already shown is ignored; otherwise its poster view is passed on so
		// the card can be animated onto the backdrop.
		ItemClickHelper.of(binding.gridView).setOnItemClickListener((parent, position, view) -> {
			RecyclerView.Adapter<?> adapter = parent.getAdapter();

			if (adapter instanceof VideoStoreAdapter) {
				SelectableListAdapter episodeAdapter = (VideoStoreAdapter) adapter;
				VideoStoreItem vsItem = (VideoStoreItem) episodeAdapter.getItems().get(position);
				if (!vsItem.getReferenceID().equals(selectedEpisodeId)) {
					loadEpisode(vsItem.getReferenceID(), (PosterView) view.findViewById(R.id.generic_item_poster));
					episodeAdapter.selectItem(episodeAdapter.getItems().indexOf(vsItem));
				}
			}
		});
		
		// Leftward scrolling (dx < 0) may request the page before the loaded range. Any other
		// scroll, including dx of 0, may request the page after it.
		binding.gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				VideoStoreItem currentSeason = seasons.get(selectedSeasonIndex);

				RecyclerView.LayoutManager manager = binding.gridView.getLayoutManager();
				
				if (manager == null) {
					return;
				}
				
				int range = manager.getChildCount();
				int total = manager.getItemCount();

				int lastVisibleViewPosition = findLastVisibleIndex(range);

				if (dx < 0) {
					View child = recyclerView.getChildAt(0);
					int childPosition = recyclerView.getChildAdapterPosition(child);
					int firstVisibleViewPosition = findFirstVisibleIndex(range);

					if (childPosition == firstVisibleViewPosition) {
						if (firstLoadedPage > 1 && !isLoadingPrevious && hasMoreBefore) {
							showProgress();
							isLoadingPrevious = true;
							// The page counter moves before the request so that the request asks
							// for the page just outside the loaded range.
							firstLoadedPage--;
							getApi().getSeasonEpisodes(currentSeason.getSeriesReferenceID(), currentSeason.getReferenceID(), firstLoadedPage)
									.execute(new PreviousEpisodesListener());
						}
					}
				} else {
					// Triggers when four or fewer items remain past the last visible one; for
					// example, a total of 20 with position 16 visible requests the next page.
					if (total - lastVisibleViewPosition <= 4) {
						if (!isLoadingNext && hasMoreAfter) {
							showProgress();
							isLoadingNext = true;
							lastLoadedPage++;

							getApi().getSeasonEpisodes(currentSeason.getSeriesReferenceID(), currentSeason.getReferenceID(), lastLoadedPage).execute(new NextEpisodesListener());
						}
					}
				}
			}
		});

		// Binds the episode that came in the intent so the poster row is filled before any click.
		bindAsset(asset);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Linear scan by reference ID for the current asset; returns -1 when the asset is not in the
	 * loaded list.
	 */
	private int findEpisodeIndex() {
		int currentIndex = -1;

		for (int i = 0; i < episodes.size(); i++) {
			if (episodes.get(i).getReferenceID().equals(asset.getReferenceID())) {
				currentIndex = i;
				break;
			}
		}

		return currentIndex;
	}

	/**
	 * Matches the first episode's parent reference ID against the seasons; returns -1 when there
	 * are no episodes or no season matches.
	 */
	private int findSeasonIndex() {
		String seasonId = null;
		int seasonIndex = -1;

		if (!episodes.isEmpty()) {
			seasonId = episodes.get(0).getParentReferenceID();
		}

		for (int i = 0; i < seasons.size(); i++) {
			if (seasons.get(i).getReferenceID().equals(seasonId)) {
				seasonIndex = i;
				break;
			}
		}

		return seasonIndex;
	}

	/**
	 * Returns the child index (not the adapter position) of the first fully visible child, or -1
	 * when no child qualifies or there is no layout manager.
	 */
	private int findFirstVisibleIndex(int range) {
		if (binding.gridView.getLayoutManager() != null) {
			for (int i = 0; i < range; i++) {
				View next = binding.gridView.getLayoutManager().getChildAt(i);

				if (next != null && binding.gridView.getLayoutManager().isViewPartiallyVisible(next, true, false)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Scans children from the end and returns the adapter position of the last fully visible one,
	 * or -1.
	 */
	private int findLastVisibleIndex(int range) {
		if (binding.gridView.getLayoutManager() != null) {
			for (int i = range - 1; i >= 0; i--) {
				View next = binding.gridView.getLayoutManager().getChildAt(i);

				if (next != null && binding.gridView.getLayoutManager().isViewPartiallyVisible(next, true, false)) {
					return binding.gridView.getChildAdapterPosition(next);
				}
			}
		}

		return -1;
	}

	/**
	 * Shows progress and fetches the episode Asset; the image inside a given PosterView becomes
	 * the card to animate.
	 */
	private void loadEpisode(final String referenceID, PosterView view) {
		showProgress();
		ImageView imageView = view != null ? view.getPosterView() : null;
		getApi().getAsset(referenceID).execute(new EpisodeAssetListener(imageView));
	}
	
	/**
	 * Looks up a season matching the asset's season number in the BingeManager recommendations. If
	 * one is found, its first page is appended after the current episodes for the player. If none
	 * is found, only the current episodes are passed. An empty or missing first page starts no
	 * playback.
	 */
	private void playAsset(final Asset asset) {
		VideoStoreItem seasonMapping = BingeManager.getInstance().findItemBySeason(BingeManager.getInstance().getRecommendations(), asset.getSeasonNr());
		
		if (seasonMapping != null) {
			getApi()
				.getSeasonEpisodes(seasonMapping.getSeriesReferenceID(), seasonMapping.getReferenceID(), 1)
				.execute(new ServiceListener<VideoStoreItemsResult>() {
					
					@Override
					public void onError(CloudServiceException e) {
						showErrorToast();
					}
	
					@Override
					public void onSuccess(VideoStoreItemsResult result) {
						if (result != null && result.getVideoStoreItems() != null && !result.getVideoStoreItems().isEmpty()) {
							ArrayList<VideoStoreItem> items = new ArrayList<>();
							items.addAll(episodes);
							items.addAll(result.getVideoStoreItems());
							
							PlayerLauncher.playVideoStoreAsset(asset, TvSeriesDetailsActivity.this, binding.backdropImage, binding.posterRow.titleText, seriesName, items);
						}
					}
				});
		} else {
			PlayerLauncher.playVideoStoreAsset(asset, this, binding.backdropImage, binding.posterRow.titleText, seriesName, episodes);
		}
	}
}
