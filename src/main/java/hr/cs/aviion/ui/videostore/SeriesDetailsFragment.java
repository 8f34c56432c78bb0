/*
 * Shows one series as a row of season tabs, a horizontal list of that season's episodes and, below
 * it, a pager with one EpisodeDetailsFragment per episode, loading episodes from the host's API in
 * pages of 30. Selecting a tab requests the page holding the wanted episode, and
 * SeriesLoadCallback hands the result to onItemsLoaded, which fills both the list adapter and a
 * fresh pager adapter. Scrolling the list then requests neighbouring pages, and their callbacks
 * prepend or append to both adapters, tracked by the shared minLoadedPage/maxLoadedPage, loading
 * and hasMore fields that a tab change resets. While resumed, the fragment is registered on the
 * host's radar client, so its subscriber methods resize the pager to the current episode and react
 * to PIN results. host is set in onAttach and is used throughout view creation, so the fragment
 * only works inside a BaseTabActivity.
 */
package hr.cs.aviion.ui.videostore;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.databinding.TabsListBinding;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.SwipeableViewPager;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class SeriesDetailsFragment extends Fragment {

    /**
     * SEASON_NUMBER_ARG, EPISODE_NUMBER_ARG and PAGE_NUMBER double as saved-state keys, and
     * CURRENT_EPISODE_REF_ID is written only to saved state.
     */
    private final static String SERIES_NAME_ARG = "series_name_arg";
    private final static String SEASONS_ARG = "seasons_arg";
    private final static String SEASON_NUMBER_ARG = "season_number_arg";
    private final static String EPISODE_NUMBER_ARG = "episode_number_arg";
	private final static String EPISODE_REF_ID_ARG = "episode_ref_id_arg";
	private final static String SEASON_REF_ID_ARG = "season_ref_id_arg";
	private final static String PAGE_NUMBER = "page_number_arg";
    private final static String CURRENT_EPISODE_REF_ID = "currentEpisodeReferenceId";

	/**
	 * Set by the cast in onAttach, so every call on it assumes the activity is a BaseTabActivity.
	 */
	private BaseTabActivity host;
    private String seriesName;
    private ArrayList<VideoStoreItem> seasons;
    /**
     * -1, the getInt default in onCreate, means no season was requested, and onCreateView then
     * falls back to a season reference or the first season.
     */
    private int seasonNumber;
    private int episodeNumber;
	private String seasonRefId;
	private String episodeRefId;
	private RecyclerView recyclerView;
    private SwipeableViewPager pager;
    private SeriesItemAdapter pagerAdapter;
    private String currentEpisodeRefId;
    /**
     * These two flags allow at most one previous-page and one next-page request in flight; the
     * scroll listener checks them before each request.
     */
    private boolean loadingNextPage;
    private boolean loadingPreviousPage;
    /**
     * Position of the selected tab in seasons, which the scroll listener uses to know which
     * season's pages to request.
     */
    private int selectedSeasonIndex;
    private EpisodePagerAdapter episodePagerAdapter;

	/**
	 * Cleared when one response already holds every asset of the season, or when the loaded list
	 * reaches its first or last episode.
	 */
	private boolean hasMoreNextPages = true;
	private boolean hasMorePreviousPages = true;

    private LinearLayoutManager layoutManager;
    /**
     * pageNumber is the 1-based page holding the current episode, and minLoadedPage..maxLoadedPage
     * bounds the contiguous pages already in the adapters.
     */
    private int pageNumber = 1;
    private int minLoadedPage = 1;
    private int maxLoadedPage = 1;

	@Override
	public void onDetach() {
		// host is cleared here, so the callbacks check it before use.
		super.onDetach();
		host = null;
	}

	@Override
	public void onPause() {
		// onPause runs before onDetach, so host is still set here and the bus unregisters before
		// host is cleared.
		host.getRadarClient().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		host.setTitleWithCollapse(seriesName, true);
		host.showPosterAndTabs();
		host.getRadarClient().register(this);
		Analytics.trackScreen("Series details");
	}

    /**
     * The selected row of the episode list, which onPageSelected keeps in step with the pager.
     */
    public VideoStoreItem getSelectedItem() {
        return pagerAdapter.getSingleSelectedItem();
    }

    /**
     * An episode page reports that it has bound its data; only the event for the episode now shown
     * resizes the pager.
     */
    @com.squareup.otto.Subscribe
    public void onAssetBind(EpisodeDetailsFragment.EpisodeRefEvent event) {
		adjustPagerHeight(event.refId);
    }

	@com.squareup.otto.Subscribe
	public void onOkPin(PinDialogFragment.PinRequest<VideoStoreItem> pin) {
		// DETAILS looks up the PIN's item in the list and resets the download button on the
		// matching page, and instantiateItem returns the existing page fragment at that index or
		// creates one. DOWNLOAD passes the request to the page now shown.
		if (pin.action == PinDialogFragment.PinAction.DETAILS) {
            int i = pagerAdapter.getItems().indexOf(pin.data);
            if (pager != null && pager.getAdapter() != null) {
                ((EpisodeDetailsFragment) pager.getAdapter().instantiateItem(pager, i)).resetDownloadButton();
            }
        } else if (pin.action == PinDialogFragment.PinAction.DOWNLOAD) {
			if (pager != null && pager.getAdapter() != null) {
				((EpisodeDetailsFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).onOkPin(pin);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onViewPagerBind(AssetDetailFragment.AssetRefreshEvent event) {
		adjustPagerHeight(event.referenceId);
    }

	private void adjustPagerHeight(String ref) {
        // Events for pages other than the visible one are ignored, because the pager's height must
        // follow the episode the user is looking at.
        if (ref != null && ref.equals(currentEpisodeRefId)) {
			View view = pager.findViewWithTag(ref);

			int newHeight = 0;
			if (view != null) {
				// Measures the page at most as wide as the pager and with unbounded height, so the
				// result is the page's natural content height.
				view.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				newHeight = view.getMeasuredHeight();
			}

			// A zero height means the tagged view is not laid out yet, so the pager keeps its size
			// rather than collapsing. Example: current height 400 and measured 620 animate the
			// layout height from 400 up to 620.
			if (newHeight > 0 && pager.getHeight() != newHeight) {
				ValueAnimator paramAnimator = ValueAnimator.ofInt(pager.getHeight(), newHeight);
				paramAnimator.addUpdateListener(animation -> {
					int val = (Integer) animation.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
					layoutParams.height = val + 1;
					pager.setLayoutParams(layoutParams);
				});
				// With system animations disabled the animator still runs, but with zero duration,
				// so the height jumps straight to its final value.
				if (!WcagHelper.isAnimationsDisabled()) {
					paramAnimator.setDuration(100);
				} else {
					paramAnimator.setDuration(0);
				}
				paramAnimator.start();
			}

        }
    }

    /**
     * Loads the backdrop at screen width by the host's poster height, fitted to the top while
     * loading and centred inside when done, with the no-image icon on error.
     */
    private void loadBackdrop(String posterUrl) {
		// Load callbacks can arrive after onDetach has cleared host.
		if (host == null) {
			return;
		}
		ImageLoader loader = new ImageLoader(getActivity()).setSize(AppConfig.getScreenWidth(), host.posterHeight).load(posterUrl);
        loader.enableFade().setErrorDrawable(ThemeDrawables.getImage("icon_no_image")).setFinalScaleType(ImageView.ScaleType.CENTER_INSIDE).setScaleType(ImageView.ScaleType.FIT_START).setTransition(ImageLoader.TransitionType.TRANSITION).into(host.getPosterView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads these after the arguments, so after recreation the restored position wins
        // over the one passed to newInstance.
        outState.putString(CURRENT_EPISODE_REF_ID, currentEpisodeRefId);
        outState.putInt(SEASON_NUMBER_ARG, seasonNumber);
        outState.putInt(EPISODE_NUMBER_ARG, episodeNumber);
        outState.putInt(PAGE_NUMBER, pageNumber);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			seriesName = getArguments().getString(SERIES_NAME_ARG);
            seasons = getArguments().getParcelableArrayList(SEASONS_ARG);
            // The season list is given to BingeManager as recommendations before anything is
            // shown.
            BingeManager.getInstance().setRecommendations(seasons);
            seasonNumber = getArguments().getInt(SEASON_NUMBER_ARG, -1);
            episodeNumber = getArguments().getInt(EPISODE_NUMBER_ARG, -1);
			seasonRefId = getArguments().getString(SEASON_REF_ID_ARG);
			episodeRefId = getArguments().getString(EPISODE_REF_ID_ARG);

			// episodes are loaded in pages of 30
			if (episodeNumber % 30 == 0) {
				this.pageNumber = episodeNumber / 30;
			} else {
				this.pageNumber = episodeNumber / 30 + 1;
			}
		}

		if (savedInstanceState != null) {
			episodeNumber = savedInstanceState.getInt(EPISODE_NUMBER_ARG);
			seasonNumber = savedInstanceState.getInt(SEASON_NUMBER_ARG);
			pageNumber = savedInstanceState.getInt(PAGE_NUMBER);
			currentEpisodeRefId = savedInstanceState.getString(CURRENT_EPISODE_REF_ID);
		}
	}

    /**
     * Only the series name, seasons and season and episode numbers are set here; episode numbers
     * count from 1, and -1 means none chosen.
     */
    public static SeriesDetailsFragment newInstance(String series, ArrayList<VideoStoreItem> seasons, int seasonNumber, int episodeNumber) {
        SeriesDetailsFragment fragment = new SeriesDetailsFragment();
        Bundle args = new Bundle();
        args.putString(SERIES_NAME_ARG, series);
        args.putParcelableArrayList(SEASONS_ARG, seasons);
        args.putInt(SEASON_NUMBER_ARG, seasonNumber);
        args.putInt(EPISODE_NUMBER_ARG, episodeNumber);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The binding supplies tabLayout, recyclerList, overlay and scrollView, the views used
		// below.
		final TabsListBinding binding = DataBindingUtil.inflate(inflater, R.layout.details_fragment, container, false);

		// The selected-tab indicator is shown only when increased visibility is on, and is zero
		// height otherwise.
		binding.tabLayout.setSelectedTabIndicatorHeight(WcagHelper.isIncreaseVisibility() ? getResources().getDimensionPixelOffset(R.dimen.tab_indicator_height) : 0);

		binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// TabLayout calls onTabUnselected on the old tab before this, so a season change
				// loads page 1, while the first selection uses the page taken from the arguments
				// or saved state.
				selectedSeasonIndex = tab.getPosition();
				VideoStoreItem item = seasons.get(tab.getPosition());
				seasonNumber = item.getSeasonNr();
				host.showProgress();
				// The loaded range collapses to the one page being fetched, and scrolling widens
				// it later.
				minLoadedPage = pageNumber;
				maxLoadedPage = pageNumber;
				host.getApi().getEpisodes(item.getSeriesReferenceID(), item.getReferenceID(), pageNumber).enqueue(new SeriesLoadCallback(item));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Resets all paging state and clears the requested episode, so the next season
				// opens at its first episode instead of the old season's page and episode number.
				pageNumber = 1;
				minLoadedPage = 1;
				maxLoadedPage = 1;
				episodeNumber = -1;
				loadingNextPage = false;
				loadingPreviousPage = false;
				hasMoreNextPages = true;
				hasMorePreviousPages = true;
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// A season reference only fills in the season number when no number was given; either way
		// the loop stops at the first matching season.
		if (seasonRefId != null) {
			for (VideoStoreItem season : seasons) {
				if (season.getReferenceID().equals(seasonRefId)) {
					if (seasonNumber == -1) {
						seasonNumber = season.getSeasonNr();
					}
					break;
				}
			}
		}

		// Zero or negative also falls back to the first season, which requires seasons to hold at
		// least one entry.
		if (seasonNumber <= 0) {
            seasonNumber = seasons.get(0).getSeasonNr();
        }
		for (VideoStoreItem season : seasons) {
			TabLayout.Tab tab = binding.tabLayout.newTab();
			tab.setText(season.getName());
            // Adding the matching season's tab as selected fires onTabSelected and starts the
            // first episode load, whose SeriesLoadCallback later uses the list and pager built
            // below.
            binding.tabLayout.addTab(tab, season.getSeasonNr() == seasonNumber);
		}

		if (binding.tabLayout.getChildCount() > 0) {
            // Child 0 of a TabLayout is the strip that holds the tab views; focusing any tab
            // collapses the app bar and losing focus expands it.
            ViewGroup tabStrip = (ViewGroup) binding.tabLayout.getChildAt(0);
			if (tabStrip != null) {
				for (int i = 0; i < tabStrip.getChildCount(); i++) {
					View tab = tabStrip.getChildAt(i);
					if (tab != null) {
						if (WcagHelper.isIncreaseVisibility()) {
							tab.setBackground(ThemeDrawables.createOutline("text_primary"));
						}
						tab.setOnFocusChangeListener((v, hasFocus) -> host.setAppBarExpanded(!hasFocus));
					}
				}
			}
        }

		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView = binding.recyclerList.getRecyclerView();
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		// With no item animator, whole-list replacement and page inserts do not animate each row.
		recyclerView.setItemAnimator(null);

		pagerAdapter = new SeriesItemAdapter(new ArrayList<>());
		// A click uses the list position as the pager position and jumps there without a slide.
		ItemClickHelper.of(recyclerView).setOnItemClickListener((recyclerView, position, v) -> pager.setCurrentItem(position, false));
		ItemClickHelper.of(recyclerView).setOnItemFocusListener((recyclerView, position, v, hasFocus) -> host.setAppBarExpanded(!hasFocus));
		ItemClickHelper.of(recyclerView).setOnItemKeyListener((recyclerView, position, v, event) -> {
			// Play is handled on key release, and only for the play and play-pause media keys.
			if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY)) {
				VideoStoreItem item = pagerAdapter.getItems().get(position);
				PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.PLAY, host);
			}
		});
		recyclerView.setAdapter(pagerAdapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				VideoStoreItem currentSeason = seasons.get(selectedSeasonIndex);
				layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				// dx < 0 means scrolling toward the start; the check requires the first attached
				// child to be the first visible one, so pages before minLoadedPage are only
				// fetched at the very start.
				if (dx < 0) {
					if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == layoutManager.findFirstVisibleItemPosition() && minLoadedPage > 1 && !loadingPreviousPage && hasMorePreviousPages) {
						host.showProgress();
						loadingPreviousPage = true;
						// The range bound moves before the request is sent, so the page being
						// fetched already counts as loaded.
						minLoadedPage = minLoadedPage - 1;
						host.getApi().getEpisodes(currentSeason.getSeriesReferenceID(), currentSeason.getReferenceID(), minLoadedPage).enqueue(new PreviousEpisodesCallback());
					}
				} else {
					// dx of 0 also lands here, which RecyclerView reports after a layout changes
					// the visible range. Example: 30 items with item 26 last visible gives 30 - 26
					// = 4, so page maxLoadedPage + 1 is requested.
					if (totalItemCount - lastVisibleItem <= 4) {
						if (!loadingNextPage && hasMoreNextPages) {
							host.showProgress();
							loadingNextPage = true;
							maxLoadedPage = maxLoadedPage + 1;
							host.getApi().getEpisodes(currentSeason.getSeriesReferenceID(), currentSeason.getReferenceID(), maxLoadedPage).enqueue(new NextEpisodesCallback());
						}
					}
				}
			}

		});

		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
		GridSpacingDecoration decoration = new GridSpacingDecoration(spacingInPixels);
		recyclerView.addItemDecoration(decoration);

		// The pager needs a view id, because FragmentStatePagerAdapter places its fragments into
		// the container by id. Swiping is off, so pages change only through list clicks and
		// setCurrentItem.
		pager = new SwipeableViewPager(host);
		pager.setId(R.id.live_mini_epg_pager);
		pager.setSwipeEnable(false);

		// The pager starts at full size, and adjustPagerHeight later sets its height to the
		// current episode's content.
		binding.overlay.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                recyclerView.smoothScrollToPosition(i);
                // Keeps the list selection in step with the pager, so getSelectedItem returns the
                // episode being shown.
                pagerAdapter.selectItem(i);
                VideoStoreItem item = pagerAdapter.getSingleSelectedItem();

                if (getArguments() == null) {
                    return;
                }
                // Leaving the episode given in the arguments starts the rating check for the new
                // one; the argument episode itself skips it here, matching
                // EpisodePagerAdapter.getItem.
                if (item.getEpisodeNr() != getArguments().getInt(EPISODE_NUMBER_ARG)) {
                    showDetails(item);
                }

                episodeNumber = item.getEpisodeNr();
                int requestedPage;
                // Same ceiling division as in onCreate: episode 45 gives page 2, which becomes
                // pageNumber only if page 2 is already loaded.
                if (episodeNumber % 30 == 0) {
					requestedPage = episodeNumber / 30;
				} else {
					requestedPage = episodeNumber / 30 + 1;
				}
                if (minLoadedPage <= requestedPage && maxLoadedPage >= requestedPage) {
                    pageNumber = requestedPage;
                }

                // Updated before the resize below, so adjustPagerHeight accepts events for this
                // episode.
                currentEpisodeRefId = item.getReferenceID();
                if (pager.getAdapter() == null) {
                    return;
                }
                Object object = pager.getAdapter().instantiateItem(pager, i);
                if (object instanceof EpisodeDetailsFragment) {
                    EpisodeDetailsFragment fragment = (EpisodeDetailsFragment) object;
                    // A page that has already finished loading has already sent its bind event, so
                    // the pager is resized here instead.
                    if (fragment.isProgressHidden()) {
						adjustPagerHeight(item.getReferenceID());
                    }
                }

                // The binge queue restarts from the selected episode and then drops that episode
                // itself, so it holds only what would follow it.
                BingeManager.getInstance().setVideoStoreItemsFrom(pagerAdapter.getItems(), i);
                BingeManager.getInstance().removeItemById(pagerAdapter.getItems().get(i).getReferenceID());
            }
        });

        if (WcagHelper.isNavigationInstructionsEnabled()) {
			// The top arrow scrolls up by heightPixels - scrollY. Example: height 1080 and action
			// bar 100 give scrollY 784, a move of -296; once the top is reached the multi-window
			// theme is applied and the arrow hides.
			host.addTopArrow((v) -> binding.scrollView.post(() -> {
				DisplayMetrics metrics = new DisplayMetrics();
				host.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int scrollY = (int) ((metrics.heightPixels - host.getActionBarHeight()) * 0.8);
				binding.scrollView.scrollBy(0, scrollY - metrics.heightPixels);
				if (!binding.scrollView.canScrollVertically(-1)) {
					host.applyMultiWindowTheme(true);
					host.setTopArrowVisibility(View.GONE);
				} else {
					host.setTopArrowVisibility(View.VISIBLE);
				}
				host.setBottomArrowVisibility(View.VISIBLE);
			}));
			host.setTopArrowVisibility(View.GONE);
			// Scrolls down by the same amount, except when already at the top with the app bar
			// expanded, where only the multi-window theme is switched; the top arrow starts
			// hidden.
			host.addBottomArrow((v) -> binding.scrollView.post(() -> {
				DisplayMetrics metrics = new DisplayMetrics();
				host.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int scrollY = (int) ((metrics.heightPixels - host.getActionBarHeight()) * 0.8);
				if (!binding.scrollView.canScrollVertically(-1) && host.isAppBarExpanded()) {
					host.applyMultiWindowTheme(false);
				} else {
					binding.scrollView.scrollBy(0, metrics.heightPixels - scrollY);
				}

				if (!binding.scrollView.canScrollVertically(1)) {
					host.setTopArrowVisibility(View.VISIBLE);
					host.setBottomArrowVisibility(View.GONE);
				} else {
					host.setBottomArrowVisibility(View.VISIBLE);
					host.setTopArrowVisibility(View.VISIBLE);
				}
			}));
		}

		return binding.getRoot();
	}

	private void showDetails(VideoStoreItem item) {
		// Episode details always pass through the content-rating check with the DETAILS action.
		PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, host);
    }

    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Any host that is not a BaseTabActivity fails here with a ClassCastException.
        host = (BaseTabActivity) activity;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 20 with a returned list is used, and the adapter must already hold
		// items.
		if (requestCode == 20 && resultCode == Activity.RESULT_OK && data != null && pagerAdapter != null && pagerAdapter.getItems() != null) {
			ArrayList<MediaItem> watchList = data.getParcelableArrayListExtra("player_items_change_list");
			if (watchList != null) {
				for (MediaItem watchItem : watchList) {
					for (int i = 0; i < pagerAdapter.getItems().size(); i++) {
						VideoStoreItem seriesItem = pagerAdapter.getItems().get(i);
						// Each returned media item updates at most the first episode with the same
						// reference ID, taking its watched state from isLocked, and refreshes only
						// that row.
						if (seriesItem.getReferenceID().equals(watchItem.getKey())) {
							seriesItem.setWatched(watchItem.isLocked());
							pagerAdapter.refreshItemAt(i);
							break;
						}
					}

				}
			}
		}
	}

	/**
	 * Carries the season whose page was requested, so retries and onItemsLoaded use that season
	 * even if the tab selection has moved on.
	 */
	private class SeriesLoadCallback implements ServiceListener<VideoStoreItemsResult> {

		private final VideoStoreItem item;

		private SeriesLoadCallback(VideoStoreItem item) {
			this.item = item;
		}

		@Override
		public void onError(CloudServiceException error) {
			if (host != null) {
				host.hideProgress();
				host.showErrorToast();
			}
		}

		@Override
		public void onSuccess(VideoStoreItemsResult result) {
			// A response that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null || host == null) {
				return;
			}
			// An empty or missing result retries the season from page 1, and on page 1 ends the load.
			// This covers a page from the arguments or saved state that lies past the season's end.
			if (result == null || result.getVideoStoreItems() == null || result.getVideoStoreItems().isEmpty()) {
				if (pageNumber == 1) {
					host.hideProgress();
					return;
				}
				// retry the season from its first page
				pageNumber = 1;
				host.getApi().getEpisodes(item.getSeriesReferenceID(), item.getReferenceID(), pageNumber).enqueue(new SeriesLoadCallback(item));
				return;
			}

			host.hideProgress();

			// Equal sizes mean this one page holds the whole season; for example, 12 returned of
			// 12 assets turns off paging in both directions.
			if (result.getVideoStoreItems().size() == result.getNumberOfAssets()) {
				hasMoreNextPages = false;
				hasMorePreviousPages = false;
			}

			// The list slides out, is refilled in onAnimationEnd, and slides back in, so the old
			// season's episodes are never seen beside the new ones.
			if (!WcagHelper.isAnimationsDisabled()) {
				YoYo.AnimationComposer slideOut = YoYo.with(Techniques.SlideOutDown);
				slideOut.duration(300L);
				slideOut.withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
					}

					@Override
					public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

					}

					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
					}

					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
						YoYo.AnimationComposer slideIn = YoYo.with(Techniques.SlideInUp);
						slideIn.duration(300L);
						slideIn.playOn(recyclerView);
						onItemsLoaded(result, item);
					}
				});
				slideOut.playOn(recyclerView);
			} else {
				onItemsLoaded(result, item);
			}
		}
	}

	private void onItemsLoaded(VideoStoreItemsResult result, VideoStoreItem item) {
		// With no season poster, the backdrop comes from the requested episode's landscape poster
		// at index episodeNumber - 1 of this page; for example, episode 3 uses index 2.
		if (hr.cs.aviion.playback.PosterSelector.pickPosterUrl(item) == null && episodeNumber > 0 && result.getVideoStoreItems().size() >= episodeNumber) {
			loadBackdrop(result.getVideoStoreItems().get(episodeNumber - 1).getAssetPosterLandscape());
		} else {
			loadBackdrop(hr.cs.aviion.playback.PosterSelector.pickPosterUrl(item));
		}

		int episodeIndex = 0;

		// With no episode number or reference requested, the page's first episode becomes current
		// at index 0. Otherwise the search matches by number or by the restored reference ID, and
		// index 0 remains when nothing matches.
		if (episodeNumber == -1 && episodeRefId == null) {
			episodeNumber = result.getVideoStoreItems().get(0).getEpisodeNr();
		} else {
			for (int i = 0; i < result.getVideoStoreItems().size(); i++) {
				VideoStoreItem episode = result.getVideoStoreItems().get(i);
				if (episode.getEpisodeNr() == episodeNumber || episode.getReferenceID().equals(currentEpisodeRefId)) {
					episodeIndex = i;
					episodeNumber = episode.getEpisodeNr();
					episodeRefId = episode.getReferenceID();
					break;
				}
			}
		}

		BingeManager.getInstance().setVideoStoreItemsFrom(result.getVideoStoreItems(), episodeIndex);
		BingeManager.getInstance().removeItemById(result.getVideoStoreItems().get(episodeIndex).getReferenceID());

		// Both adapters are filled from the same result, so a list position and a pager position
		// refer to the same episode.
		pagerAdapter.setItems(result.getVideoStoreItems());
		recyclerView.smoothScrollToPosition(episodeIndex);
		pagerAdapter.selectItem(episodeIndex);
		if (getFragmentManager() != null) {
			// A fresh pager adapter is made for each season load; the season's total number of
			// assets is passed as its seasonNumber and given to every EpisodeDetailsFragment.
			episodePagerAdapter = new EpisodePagerAdapter(getFragmentManager(), result.getVideoStoreItems(), result.getNumberOfAssets());
			pager.setAdapter(episodePagerAdapter);
            currentEpisodeRefId = result.getVideoStoreItems().get(episodeIndex).getReferenceID();
            // After setAdapter the pager's current item is 0, so setCurrentItem reports
            // onPageSelected only for a non-zero position.
            pager.setCurrentItem(episodeIndex, false);
		}

		// Index 0 gets no onPageSelected call, so the first episode's details check is started
		// here.
		if (episodeIndex == 0) {
			showDetails(result.getVideoStoreItems().get(episodeIndex));
		}
	}

	/**
	 * Handles pages loaded before minLoadedPage, putting the result in front of both adapters.
	 */
	private class PreviousEpisodesCallback implements ServiceListener<VideoStoreItemsResult> {

		@Override
		public void onError(CloudServiceException error) {
			if (host != null) {
				host.hideProgress();
				loadingPreviousPage = false;
				host.showErrorToast();
			}
		}

		@Override
		public void onSuccess(VideoStoreItemsResult result) {
			if (getActivity() == null || result == null || result.getVideoStoreItems() == null || result.getVideoStoreItems().isEmpty()) {
			} else {
				pagerAdapter.addItems(result.getVideoStoreItems());
				episodePagerAdapter.prependItems(result.getVideoStoreItems());
				loadingPreviousPage = false;
				VideoStoreItem episode = result.getVideoStoreItems().get(0);
				// The first episode has been reached, so no further previous pages are requested.
				if (episode.getEpisodeNr() == 1) {
					hasMorePreviousPages = false;
				}
			}
			if (host != null) {
				host.hideProgress();
			}
		}
	}

	/**
	 * Handles pages loaded after maxLoadedPage, appending to both adapters. Example: 75 assets in
	 * pages of 30 give 30, 60, then 75 items, and the third page ends paging.
	 */
	private class NextEpisodesCallback implements ServiceListener<VideoStoreItemsResult> {

		@Override
		public void onError(CloudServiceException error) {
			if (host != null) {
				host.hideProgress();
				loadingNextPage = false;
				host.showErrorToast();
			}
		}

		@Override
		public void onSuccess(VideoStoreItemsResult result) {
			if (getActivity() == null || result == null || result.getVideoStoreItems() == null || result.getVideoStoreItems().isEmpty()) {
			} else {
				pagerAdapter.appendItems(result.getVideoStoreItems());
				episodePagerAdapter.appendItems(result.getVideoStoreItems());
				loadingNextPage = false;
				if (pagerAdapter.getCount() == result.getNumberOfAssets()) {
					hasMoreNextPages = false;
				}
			}
			if (host != null) {
				host.hideProgress();
			}
		}
	}

    /**
     * Builds one EpisodeDetailsFragment per episode and grows its list in place through
     * prependItems and appendItems, each followed by notifyDataSetChanged.
     */
    private class EpisodePagerAdapter extends FragmentStatePagerAdapter {

        final private ArrayList<VideoStoreItem> items;
        private final int seasonNumber;

        public EpisodePagerAdapter(FragmentManager fragmentManager, ArrayList<VideoStoreItem> items, int seasonNumber) {
            super(fragmentManager);
            this.items = items;
            this.seasonNumber = seasonNumber;
        }

        @Override
        public int getCount() {
            return items.size();
        }

		public void prependItems(ArrayList<VideoStoreItem> items) {
			this.items.addAll(0, items);
			notifyDataSetChanged();
		}

        @Override
        public Fragment getItem(int i) {
            VideoStoreItem item = items.get(i);
            // getArguments here is the enclosing fragment's; the rating check is skipped only for
            // the episode number passed to newInstance, and with no arguments every episode is
            // checked.
            boolean isCheckRating = getArguments() == null || getArguments().getInt(EPISODE_NUMBER_ARG) != item.getEpisodeNr();
            return EpisodeDetailsFragment.newInstance(item.getReferenceID(), isCheckRating, i, seasonNumber);
        }

		public void appendItems(ArrayList<VideoStoreItem> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
}
