/*
 * Shows one asset's details above a single tab that holds a horizontal row of related items, which
 * are either generic items or video store items. newInstance passes the asset and tab title in the
 * Bundle and the item lists through VideoStoreHelper; onCreate reads the lists back, decides their
 * type from the first element and then adjusts the list or title. onCreateView builds the row and
 * adapter and hands the same list to BingeManager, and taps or play keys go through
 * PlaybackRules.playWithRatingCheck. onOkPin carries out the chosen action once a PIN request
 * comes back, onActivityResult copies player changes back into the asset and the row, and
 * showAsset loads the poster for the current orientation.
 */
package hr.cs.aviion.ui.videostore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.ContentRating;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.cs.aviion.grid.GenericItemAdapter;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.ActionDetailsBinding;
import app.databinding.TabsListBinding;

public class MovieDetailsFragment extends AssetDetailFragment {
   /**
    * Null means the row shows videoStoreItems instead; onCreateView and onActivityResult both
    * branch on this null check.
    */
   private ArrayList<GenericItem> genericItems;
   /**
    * Starts empty rather than null, so the isEmpty checks in onCreate and onCreateView need no
    * null guard.
    */
   private ArrayList<VideoStoreItem> videoStoreItems = new ArrayList<>();
   private String bottomTitle;
   /**
    * Set in onCreateView; the click and key listeners read items from it by position, and
    * onActivityResult refreshes rows through it.
    */
   private SelectableListAdapter adapter;

   /**
    * Only the asset and bottom title go into the arguments Bundle; the item lists are handed to
    * onCreate through VideoStoreHelper.
    */
   public static MovieDetailsFragment newInstance(Asset asset, ArrayList<VideoStoreItem> rcdItems, String bottomTitleText, ArrayList<GenericItem> videoStoreItems) {
      MovieDetailsFragment fragment = new MovieDetailsFragment();
      Bundle args = new Bundle();
      args.putParcelable("asset_key", asset);
      args.putString("bottom_title_key", bottomTitleText);
      // Empty lists are never stored, so getVideoStoreResults() can always read element 0 to tell the type. Both
      // lists go to the same holder, and the generic list is set last.
      if (rcdItems != null && !rcdItems.isEmpty()) {
         VideoStoreHelper.setVideoStoreResults(rcdItems);
      }

      if (videoStoreItems != null && !videoStoreItems.isEmpty()) {
         VideoStoreHelper.setVideoStoreResults(videoStoreItems);
      }

      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Returns -1 when the id is blank or no generic item has that reference id.
    */
   private int indexOfReference(String currentAsset) {
      if (org.apache.commons.lang3.StringUtils.isNoneBlank(new CharSequence[]{currentAsset})) {
         // Callers must make sure genericItems is non-null; onCreateView only calls this when the
         // list is non-empty, and the first matching index wins.
         for(int i = 0; i < this.genericItems.size(); ++i) {
            GenericItem item = this.genericItems.get(i);
            if (item.getReferenceId().equals(currentAsset)) {
               return i;
            }
         }
      }

      return -1;
   }

   @Override
   public void onPause() {
      super.onPause();
      // Paired with the register call in onResume, so this fragment is registered with the radar
      // client only while it is resumed.
      activity.getRadarClient().unregister(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      if (asset != null) {
         activity.setTitleWithCollapse(asset.getTitle(), true);
         activity.showPosterAndTabs();
      }

      activity.getRadarClient().register(this);
      Analytics.trackScreen("Movie details");
   }

   public Asset getAsset() {
      return asset;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
         this.asset = (Asset)getArguments().getParcelable("asset_key");
         // The holder is only written when newInstance gets a non-empty list, so it can still hold
         // a list stored earlier. If element 0 is neither type, genericItems stays null and
         // videoStoreItems stays empty.
         if (VideoStoreHelper.getVideoStoreResults() != null && !VideoStoreHelper.getVideoStoreResults().isEmpty()) {
            if (VideoStoreHelper.getVideoStoreResults().get(0) instanceof GenericItem) {
               this.genericItems = (ArrayList<GenericItem>)VideoStoreHelper.getVideoStoreResults();
            }

            if (VideoStoreHelper.getVideoStoreResults().get(0) instanceof VideoStoreItem) {
               this.videoStoreItems = (ArrayList<VideoStoreItem>)VideoStoreHelper.getVideoStoreResults();
            }
         }

         this.bottomTitle = getArguments().getString("bottom_title_key");
         // Only one branch runs. With the WATCH_LATER callback and no list, the row is rebuilt
         // from BingeManager without the current asset. With WATCH_LATER, generic items and no
         // title, only the title is set. Every other case filters videoStoreItems by rating,
         // including when genericItems is in use. A non-blank rating that is not numeric makes
         // Integer.parseInt throw NumberFormatException.
         if (BingeManager.getInstance().getCallback() == VideoStoreTab.VideoStoreTabType.WATCH_LATER && this.genericItems == null && this.videoStoreItems.isEmpty()) {
            this.videoStoreItems = BingeManager.getInstance().copyWithoutItem(this.asset.getReferenceID());
         } else if (BingeManager.getInstance().getCallback() == VideoStoreTab.VideoStoreTabType.WATCH_LATER && this.genericItems != null && !org.apache.commons.lang3.StringUtils.isNotEmpty(this.bottomTitle)) {
            this.bottomTitle = TranslationRegistry.translate("videostore.tab.watch_later");
         } else if (!org.apache.commons.lang3.StringUtils.isBlank(this.asset.getContentRating()) && Integer.parseInt(this.asset.getContentRating()) == ContentRating.ADULT_CONTENT_RATING_VALUE) {
            this.videoStoreItems = PlaybackRules.filterVideoStoreItemsByRating(this.videoStoreItems, true, false);
         } else {
            this.videoStoreItems = PlaybackRules.filterVideoStoreItemsByRating(this.videoStoreItems, false, true);
         }
      }

   }

   @Override
   @com.squareup.otto.Subscribe
   public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> response) {
      // DETAILS comes from a row tap, DOWNLOAD is left to the parent fragment, and any other
      // action opens the item directly with no tab title and no list.
      if (response.action == PinDialogFragment.PinAction.DETAILS) {
         if (response.data instanceof VideoStoreItem) {
            // BingeManager gets the current row minus the shown asset, as in onCreateView, before
            // the chosen item's section opens.
            BingeManager.getInstance().setVideoStoreItems(this.videoStoreItems);
            BingeManager.getInstance().removeItemById(this.asset.getReferenceID());
            this.activity.showTabSection(((VideoStoreItem) response.data).getReferenceID());
         } else if (response.data instanceof GenericItem) {
            GenericItem genericItem = (GenericItem)response.data;
            BingeManager.getInstance().setGenericItems(this.genericItems);
            // Checked in this order: EPG, VOD, episode, series. An item that matches none of them
            // only updates BingeManager. For each target, the ID or name in the nested data wins,
            // and the item's own field is used when that value is null.
            if (genericItem.isEpg()) {
               this.activity.loadEmissionItems(genericItem.getEpgData().getChannelReferenceId() == null ? genericItem.getChannelReferenceId() : genericItem.getEpgData().getChannelReferenceId(), genericItem.getReferenceId(), this.bottomTitle, this.genericItems);
            } else if (genericItem.isVod()) {
               this.activity.loadVideoStoreTab(genericItem.getReferenceId(), this.bottomTitle, this.genericItems);
            } else if (genericItem.isEpisode()) {
               this.activity.loadVideoStoreItemsPaged(genericItem.getEpisodeData().getSeriesReferenceID() == null ? genericItem.getSeriesReferenceID() : genericItem.getEpisodeData().getSeriesReferenceID(), genericItem.getEpisodeData().getSeriesName() == null ? genericItem.getSeriesName() : genericItem.getEpisodeData().getSeriesName(), genericItem.getEpisodeData().getSeasonNr(), genericItem.getEpisodeData().getEpisodeNr());
            } else if (genericItem.isSeries()) {
               this.activity.loadItemsAndOpen(genericItem.getSeriesData().getSeriesReferenceId() == null ? genericItem.getReferenceId() : genericItem.getSeriesData().getSeriesReferenceId(), genericItem.getTitle());
            }
         }
      } else if (response.action == PinDialogFragment.PinAction.DOWNLOAD) {
         super.onOkPin(response);
      } else if (response.data instanceof VideoStoreItem) {
         this.activity.loadVideoStoreTab(((VideoStoreItem)response.data).getReferenceID(), null, null);
      } else if (response.data instanceof GenericItem) {
         GenericItem genericItem = (GenericItem)response.data;
         if (genericItem.isEpg()) {
            // Unlike the DETAILS path, the channel ID here is read only from the EPG data, with no
            // fallback.
            this.activity.loadEmissionItems(genericItem.getEpgData().getChannelReferenceId(), genericItem.getReferenceId(), null, null);
         } else {
            this.activity.loadVideoStoreTab(genericItem.getReferenceId(), null, null);
         }
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The outer layout holds the tab, list and scroll view; the detail controls are inflated
      // into its overlay and attached there, so bindViews can wire them.
      TabsListBinding descriptionTabBinding = (TabsListBinding) DataBindingUtil.inflate(inflater, R.layout.details_fragment, container, false);
      ActionDetailsBinding detailsBinding = (ActionDetailsBinding) DataBindingUtil.inflate(inflater, R.layout.asset_details_layout, descriptionTabBinding.overlay, true);
      this.bindViews(detailsBinding);
      TabLayout tabLayout = descriptionTabBinding.tabLayout;
      TabLayout.Tab similarTab = tabLayout.newTab();
      // The translated similar-movies title is used unless bottomTitle is not empty.
      similarTab.setText(!org.apache.commons.lang3.StringUtils.isNotEmpty(this.bottomTitle) ? TranslationRegistry.translate("videostore.tab.similar_movies") : this.bottomTitle);
      tabLayout.addTab(similarTab);
      // With increased visibility the tab gets an indicator and an outline; otherwise the height
      // is 0 and there is no background.
      descriptionTabBinding.tabLayout.setSelectedTabIndicatorHeight(WcagHelper.isIncreaseVisibility() ? this.getResources().getDimensionPixelOffset(R.dimen.tab_indicator_height) : 0);
      descriptionTabBinding.tabLayout.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
      RecyclerView recyclerView = descriptionTabBinding.recyclerList.getRecyclerView();
      // Orientation 0 is LinearLayoutManager.HORIZONTAL, which gives a single scrolling row.
      recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext(), 0, false));
      recyclerView.setHasFixedSize(true);
      int spacing = this.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
      recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
      // Focusing a row item collapses the app bar and losing focus expands it, so the row stays
      // visible while it is navigated.
      ItemClickHelper.of(recyclerView).setOnItemFocusListener((r, position, view, hasFocus) -> this.activity.setAppBarExpanded(!hasFocus));
      // The generic list is chosen whenever it is non-null, even when it is empty.
      if (this.genericItems != null) {
         if (this.genericItems.isEmpty() && WcagHelper.isNavigationInstructionsEnabled()) {
            descriptionTabBinding.recyclerList.setArrowVisibility(false);
         }

         this.adapter = new GenericItemAdapter(this.genericItems);
         BingeManager.getInstance().setGenericItems(this.genericItems);
      } else {
         if (this.videoStoreItems.isEmpty() && WcagHelper.isNavigationInstructionsEnabled()) {
            descriptionTabBinding.recyclerList.setArrowVisibility(false);
         }

         this.adapter = new RecommendationAdapter(this.videoStoreItems);
         BingeManager.getInstance().setVideoStoreItems(this.videoStoreItems);
         // The shown asset is dropped from BingeManager's copy so it does not reappear as its own
         // follow-up.
         BingeManager.getInstance().removeItemById(this.asset.getReferenceID());
      }

      recyclerView.setAdapter(adapter);
      // Only generic lists scroll to the current asset; video store lists start at position 0, and
      // -1 (no match or blank ID) skips the scroll.
      int currentIndex = genericItems != null && !genericItems.isEmpty() ? this.indexOfReference(this.asset.getReferenceID()) : -1;
      if (currentIndex >= 0) {
         recyclerView.smoothScrollToPosition(currentIndex);
      }

      ItemClickHelper clickHelper = ItemClickHelper.of(recyclerView);
      // A tap goes through the rating check with DETAILS, which leads back into onOkPin, assuming
      // the adapter's items line up with positions.
      clickHelper.setOnItemClickListener((r, position, view) -> {
         Object item = this.adapter.getItems().get(position);
         VideoStoreItem poinetItem;

         if (item instanceof VideoStoreItem) {
            poinetItem = (VideoStoreItem)item;
            PlaybackRules.playWithRatingCheck(poinetItem.getContentRating(), poinetItem, PinDialogFragment.PinAction.DETAILS, this.activity);
         } else if (item instanceof GenericItem) {
            GenericItem genericItem = (GenericItem)item;
            PlaybackRules.playWithRatingCheck(genericItem.getContentRating(), genericItem, PinDialogFragment.PinAction.DETAILS, this.activity);
         }

      });
      // Only the key release is handled, so one press triggers one PLAY request and not two.
      clickHelper.setOnItemKeyListener((r, position, view, keyEvent) -> {
         // key released: media play or play/pause
         if (keyEvent.getAction() == KeyEvent.ACTION_UP && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
            Object item = this.adapter.getItems().get(position);
            VideoStoreItem poinetItem;

            if (item instanceof VideoStoreItem) {
               poinetItem = (VideoStoreItem)item;
               PlaybackRules.playWithRatingCheck(poinetItem.getContentRating(), poinetItem, PinDialogFragment.PinAction.PLAY, this.activity);
            } else if (item instanceof GenericItem) {
               GenericItem genericItem = (GenericItem)item;
               PlaybackRules.playWithRatingCheck(genericItem.getContentRating(), genericItem, PinDialogFragment.PinAction.PLAY, this.activity);
            }
         }

      });
      if (WcagHelper.isNavigationInstructionsEnabled()) {
         // post runs the scroll on the scroll view's thread after pending layout. For example, a
         // 1080 px screen with an 80 px action bar gives (1080 − 80) × 0.8 = 800, so this scrolls
         // by 800 − 1080 = −280, which is 280 px up.
         this.activity.addTopArrow(v -> descriptionTabBinding.scrollView.post(() -> {
            DisplayMetrics metrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int actionbarExpandedY = (int)((metrics.heightPixels - this.activity.getActionBarHeight()) * 0.8);
            descriptionTabBinding.scrollView.scrollBy(0, actionbarExpandedY - metrics.heightPixels);
            // At the very top the multi-window theme is applied and the top arrow is hidden (8 is
            // View.GONE, 0 is View.VISIBLE).
            if (!descriptionTabBinding.scrollView.canScrollVertically(-1)) {
               this.activity.applyMultiWindowTheme(true);
               this.activity.setTopArrowVisibility(8);
               this.activity.setBottomArrowVisibility(0);
            } else {
               this.activity.setTopArrowVisibility(0);
               this.activity.setBottomArrowVisibility(0);
            }

         }));
         // Starts hidden because the view opens at the top.
         this.activity.setTopArrowVisibility(8);
         this.activity.addBottomArrow((View.OnClickListener)(v -> descriptionTabBinding.scrollView.post(() -> {
            DisplayMetrics metrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int actionbarExpandedY = (int)((metrics.heightPixels - this.activity.getActionBarHeight()) * 0.8);
            // At the top with the app bar expanded, the first press switches the theme off instead
            // of scrolling; later presses scroll down by the same step the top arrow scrolls up.
            if (!descriptionTabBinding.scrollView.canScrollVertically(-1) && this.activity.isAppBarExpanded()) {
               this.activity.applyMultiWindowTheme(false);
            } else {
               descriptionTabBinding.scrollView.scrollBy(0, metrics.heightPixels - actionbarExpandedY);
            }

            // At the bottom the down arrow is hidden; the up arrow is shown in both cases.
            if (!descriptionTabBinding.scrollView.canScrollVertically(1)) {
               this.activity.setTopArrowVisibility(0);
               this.activity.setBottomArrowVisibility(8);
            } else {
               this.activity.setBottomArrowVisibility(0);
               this.activity.setTopArrowVisibility(0);
            }

         })));
      }

      // Called after the views are bound, so the parent's showAsset and the poster load have their
      // targets.
      this.showAsset(this.asset);
      return descriptionTabBinding.getRoot();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 20 with RESULT_OK is handled; cancelled or other results change nothing.
      if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
         ArrayList changes = data.getParcelableArrayListExtra("player_items_change_list");
         if (changes != null) {
            for (MediaItem mediaItem : (ArrayList<MediaItem>) changes) {
               // For the shown asset, the bookmark is taken from the item's duration and
               // watch-later from isEnabled, and the watch-later button mirrors the new value.
               if (this.asset != null && mediaItem.getKey().equals(this.asset.getReferenceID())) {
                  this.asset.setBookmark(mediaItem.getDuration());
                  this.asset.setWatchLater(mediaItem.isEnabled());
                  this.watchLaterButton.setSelected(this.asset.getWatchLater());
               }

               // The adapter is null until onCreateView has run, and then only the asset fields
               // above are updated.
               if (this.adapter != null) {
                  int i;
                  // The video store list is searched when there are no generic items, as in
                  // onCreateView, and the generic list otherwise. The watched flag is taken from
                  // isLocked. Only the first match is refreshed.
                  if (this.genericItems == null && this.videoStoreItems != null) {
                     for(i = 0; i < this.videoStoreItems.size(); ++i) {
                        VideoStoreItem item = this.videoStoreItems.get(i);
                        if (mediaItem.getKey().equals(item.getReferenceID())) {
                           item.setWatched(mediaItem.isLocked());
                           this.adapter.refreshItemAt(i);
                           break;
                        }
                     }
                  } else if (this.genericItems != null) {
                     for(i = 0; i < this.genericItems.size(); ++i) {
                        GenericItem item = this.genericItems.get(i);
                        if (mediaItem.getKey().equals(item.getReferenceId())) {
                           item.setWatched(mediaItem.isLocked());
                           this.adapter.refreshItemAt(i);
                           break;
                        }
                     }
                  }
               }
            }
         }
      }

   }

   @Override
   protected void showAsset(Asset asset) {
      super.showAsset(asset);
      // Does nothing without an asset or an attached activity, beyond what the parent's showAsset
      // does.
      if (asset != null && this.activity != null) {
         ImageLoader imageLoader =  new ImageLoader(this.activity);
         // The default size is screen width by the activity's poster height; the portrait fallback
         // in landscape replaces the width.
         imageLoader.setSize(AppConfig.getScreenWidth(), this.activity.posterHeight);
         imageLoader.setErrorDrawable(ThemeDrawables.getImage("icon_no_image"));
         imageLoader.setFinalScaleType(ImageView.ScaleType.FIT_CENTER);
         imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
         imageLoader.setScaleType(ImageView.ScaleType.FIT_CENTER);
         // Landscape prefers the landscape poster, and portrait prefers the portrait one, then
         // falls back to the landscape one.
         if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getPosterLandscape())) {
               imageLoader.load(asset.getPosterLandscape());
            } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getPosterPortrait())) {
               // The width is 0.71 of the screen height, truncated; for example, 1080 × 0.71 =
               // 766.8 becomes 766 px. The gradient and start-aligned scaling apply only to this
               // fallback.
               int posterWidth = (int)(AppConfig.getScreenHeight() * 0.71F);
               imageLoader.setSize(posterWidth, this.activity.posterHeight);
               imageLoader.load(asset.getPosterPortrait());
               imageLoader.enableGradient();
               imageLoader.setScaleType(ImageView.ScaleType.FIT_START);
            }
         } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getPosterPortrait())) {
            imageLoader.load(asset.getPosterPortrait());
         } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getPosterLandscape())) {
            imageLoader.load(asset.getPosterLandscape());
         }

         // This runs even when neither poster passed StringUtils.isNotEmpty and nothing was loaded.
         imageLoader.into(this.activity.getPosterView());
      }

   }
}
