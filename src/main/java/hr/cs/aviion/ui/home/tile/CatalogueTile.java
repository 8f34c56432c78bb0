/*
 * Shows a video store catalogue as a home tile: either a fixed tile image, or, when the home item
 * has none, a poster and name that rotate every 7 seconds through up to 15 rating-filtered items
 * fetched for the catalogue. initLayout binds the views of the small or regular layout and applies
 * default texts through release; bindData then starts the fetch or loads the image. ItemsCallback
 * stores the fetched items and starts a single-thread scheduler whose ticks post view changes to
 * the main thread. refreshData stops that scheduler and detaches the pending callback, and a click
 * opens VideoStoreActivity for the catalogue.
 */
package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Catalogue;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.home.HomeTile;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import app.databinding.HomeBoxBaseBinding;
import app.databinding.HomeBoxBaseBinding2;

/**
 * Home tile that shows video store catalogue data.
 *
 */
public class CatalogueTile extends HomeTile {

  /**
   * Bound only for non-SMALL tiles, so it stays null for small ones; bindData and release check
   * for that.
   */
  protected TextView titleView;             // tile title view
  protected TextView subtitleView;          // label with the current item name
  protected ImageView iconView;             // empty state icon view
  protected PosterView posterView;          // tile poster view
  protected TextView emptyMessageView;      // empty state text view
  protected LinearLayout placeholderLayout; // view which represents the empty state view
  protected LinearLayout contentLayout;     // view which represents the content state view

  /**
   * Replaced with a new executor on every restart and set to null by refreshData.
   */
  protected ScheduledExecutorService scheduler;   // scheduler which rotates between items in the tile 
  /**
   * Not reset when rotation restarts; a tick wraps it to 0 once it reaches the list size, so with
   * 3 items the ticks show indexes 0, 1, 2, 0 and so on.
   */
  protected int itemIndex;                        // current item index

  private ArrayList<VideoStoreItem> allItems;   // all fetched items
  /**
   * Holds at most 15 items that passed PlaybackRules.filterVideoStoreItemsByRating, and stays null
   * until the first successful fetch.
   */
  private ArrayList<VideoStoreItem> items;      // items for display
  
  private Catalogue catalogue;                  // catalog tile represents
  /**
   * Only the callback held here may start rotation; refreshData clears it, so a fetch still in
   * flight then stores its items without starting the scheduler.
   */
  private ItemsCallback itemsCallback;          // callback of the fetch whose result may start rotation

  public CatalogueTile(Context context, HomeItem item) {
    super(context, item);
    // May be null when VideoStoreHelper has no catalogue for the identifier; bindData then hides
    // the title.
    this.catalogue = VideoStoreHelper.getInstance().getCatalogue(item.getContentIdentifier());
  }

  @Override
  protected void initLayout() {
    // The SMALL layout has no box title, so titleView is left null there.
    if (this.item.getDimensionType() == HomeItem.DimensionType.SMALL) {
      HomeBoxBaseBinding2 binding = (HomeBoxBaseBinding2) this.inflateBinding(R.layout.home_item_generic_small);
      this.posterView = binding.poster;
      this.subtitleView = binding.itemTitle;
      TextView itemSubtitle = binding.itemSubtitle;
      this.contentLayout = binding.content;
      this.placeholderLayout = binding.placeholder;
      this.emptyMessageView = binding.emptyMessage;
      this.iconView = binding.emptyIcon;
    } else {
      HomeBoxBaseBinding binding = (HomeBoxBaseBinding) this.inflateBinding(R.layout.home_item_generic);
      this.titleView = binding.boxTitle;
      this.posterView = binding.poster;
      this.subtitleView = binding.itemTitle;
      TextView itemSubtitle = binding.itemSubtitle;
      this.contentLayout = binding.content;
      this.placeholderLayout = binding.placeholder;
      this.emptyMessageView = binding.emptyMessage;
      this.iconView = binding.emptyIcon;
    }

    // Fills the default title, empty-state icon and empty message once the views are bound and
    // before any data arrives.
    this.release();

    this.item.getContentIdentifier();
  }

  @Override
  public void bindData() {
    // With no tile image the tile shows fetched items; content is shown at once, but the scheduler
    // starts only after the fetch succeeds.
    if (this.item.getTileImage().isEmpty()) {
      this.itemsCallback = new ItemsCallback();
      host.getApi().getCatalogueItems(this.item.getContentIdentifier(), 1).enqueue(this.itemsCallback);
      this.showContent();
    } else {
      // A static tile image replaces rotation entirely: no fetch is made, so no scheduler runs.
      posterView.setPlaceholderImageVisibility(View.GONE);
      this.loadTileImage();
    }

    // Replaces the default title set by release with the catalogue name when the catalogue is
    // known.
    if (this.titleView != null) {
      if (this.catalogue != null) {
        this.titleView.setText(this.catalogue.getName());
      } else {
        this.titleView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void refreshData() {
    // Clearing the callback keeps a pending fetch from restarting the rotation that is stopped
    // below.
    this.itemsCallback = null;
    if (this.scheduler != null) {
      this.scheduler.shutdown();
      this.scheduler = null;
    }
  }

  /**
   * Reset text and background image.
   */
  @Override
  public void release() {
    if (this.titleView != null) {
      this.titleView.setText(TranslationRegistry.translate("home.tile.customcatalogue.title"));
    }

    if (this.iconView != null) {
      this.iconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_custom_catalogue"));
      this.emptyMessageView.setText(TranslationRegistry.translate("home.tile.customcatalogue.empty_message"));
    }
  }

  @Override
  public void onClick(View v) {
    // Opens the video store screen on the catalogue this tile represents.
    Intent vodCatalogues = new Intent(host, VideoStoreActivity.class);
    vodCatalogues.putExtra(VideoStoreActivity.CATALOG_REFERENCE_EXTRA, this.item.getContentIdentifier());
    host.startActivity(vodCatalogues);
  }

  /**
   * Restart the scheduler that rotates the items.
   */
  private void scheduleRotation() {
    // A running executor is shut down first, which stops its periodic ticks, so only the new
    // rotation keeps going.
    if (this.scheduler == null || this.scheduler.isShutdown()) {
      this.scheduler = Executors.newScheduledThreadPool(1);
    } else {
      this.scheduler.shutdown();
      this.scheduler = Executors.newScheduledThreadPool(1);
    }

    // The first tick runs immediately and then every 7 seconds; items is read again on each tick,
    // so a later fetch that replaces the list takes effect on the next tick.
    this.scheduler.scheduleAtFixedRate(new Runnable() {
      public void run() {
        // The views change on the main thread: this tick runs on the scheduler's.
        if (items.isEmpty()) {
          host.runOnUiThread(CatalogueTile.this::showEmpty);
        } else {
          host.runOnUiThread(CatalogueTile.this::showContent);
          // Also brings the index back into range when the list has shrunk since the last tick.
          if (itemIndex >= items.size()) {
            itemIndex = 0;
          }

          CatalogueTile.this.showNextItem();
          itemIndex++;
        }
      }
    }, 0, 7, TimeUnit.SECONDS);
  }

  /**
   * Show tile content and hide empty state.
   */
  private void showContent() {
    // All three views must be bound. For SMALL tiles the visibility changes only while content is hidden.
    if (this.contentLayout != null && this.iconView != null && this.emptyMessageView != null) {
      boolean globalConditionMet = true;
      if (this.item.getDimensionType() == HomeItem.DimensionType.SMALL) {
        globalConditionMet = false;               
      }
      if (globalConditionMet || this.contentLayout.getVisibility() != View.VISIBLE) {
        this.placeholderLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.posterView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Hide tile content and show empty state.
   */
  private void showEmpty() {
    // Needs the same bound views as showContent; otherwise it changes nothing.
    if (this.contentLayout != null && this.iconView != null && this.emptyMessageView != null) {
      this.contentLayout.setVisibility(View.GONE);
      this.posterView.setVisibility(View.GONE);
      this.placeholderLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Load tile image.
   */
  private void loadTileImage() {
    posterView.setPlaceholderImage(null);  // Clear the placeholder image
    // The size comes from the poster's current measured size, which is 0 by 0 if the view has not
    // been laid out yet; FIT_CENTER keeps the whole tile image visible, unlike the CENTER_CROP
    // used for rotated posters.
    ImageLoader loader = new ImageLoader(host.getApplicationContext());
    loader.load(item.getTileImage());
    loader.setSize(posterView.getWidth(), posterView.getHeight());
    loader.setTransition(ImageLoader.TransitionType.TRANSITION);
    loader.setScaleType(ImageView.ScaleType.FIT_CENTER);
    loader.setRoundedCorners(AppConfig.getSkin().isTileCornerRadius());
    loader.into(posterView);
  }

  /**
   * Show next item.
   */
  private void showNextItem() {
    // The list is read on the scheduler thread, and only the view updates are posted to the main
    // thread; the caller has already wrapped itemIndex into range.
    final VideoStoreItem nextItem = this.items.get(this.itemIndex);
    if (nextItem != null) {
      this.host.runOnUiThread(new Runnable() {
        public void run() {
          subtitleView.setText(nextItem.getName());
          // The landscape poster is preferred; a null, empty or whitespace-only one falls back to
          // the portrait poster.
          String thumbnail = nextItem.getPosterLandscape();
          if (StringUtils.isBlank(thumbnail)) {
            thumbnail = nextItem.getPosterPortrait();
          }

          ImageLoader loader = new ImageLoader(getContext());
          loader.load(thumbnail);
          loader.setTransition(ImageLoader.TransitionType.TRANSITION);
          loader.setSize(posterView.getWidth(), posterView.getHeight());
          loader.setRoundedCorners(AppConfig.getSkin().isTileCornerRadius());
          loader.setScaleType(ImageView.ScaleType.CENTER_CROP);

          loader.into(posterView);
        }
      });
    }
  }

  /**
   * Listener which receives callback after items fetch.
   */
  private class ItemsCallback implements ServiceListener<VideoStoreItemsResult> {
    @Override
    public void onSuccess(VideoStoreItemsResult result) {
      // A null result shows the empty state and leaves the previous items and any running rotation
      // as they were.
      if (result == null) {
        showEmpty();
      } else {
        allItems = result.getVideoStoreItems();
        // When 15 or more items pass the rating filter, only the first 15 are kept; for example,
        // 20 passing items leave indexes 0 to 14.
        items = new ArrayList<VideoStoreItem>(PlaybackRules.filterVideoStoreItemsByRating(result.getVideoStoreItems(), false, true));
        if(items.size()>=15)
        items = new ArrayList<VideoStoreItem>(PlaybackRules.filterVideoStoreItemsByRating(result.getVideoStoreItems(), false, true).subList(0, 15));

        // A stale callback, or one detached by refreshData, only stores its items.
        if (itemsCallback == this) {
          scheduleRotation();
        }
      }
    }

    @Override
    public void onError(CloudServiceException ex) {
      // The scheduler is not stopped here, so an earlier rotation that still has items switches
      // back to content on its next tick.
      showEmpty();
    }
  }

}
