/*
 * Shows a rotating poster, title and subtitle for a list of generic items chosen by the home
 * item's tile type: recently watched and editors' choice lists are fetched through host.getApi(),
 * while other types use the item's own contents. initLayout binds the small or regular layout,
 * then sets per-type texts through release and a per-type view id. bindData fills items and calls
 * showNextItem, which restarts a single-thread scheduler that picks the next entry every 7 seconds
 * and posts the view changes to the main thread. currentItem tracks what is shown so that a click
 * or a play key can act on it. Recently watched lists survive state saving through a Bundle.
 */
package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.home.HomeTile;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.databinding.HomeBoxBaseBinding;
import app.databinding.HomeBoxBaseBinding2;

/**
 * Home tile that shows a list of generic items.
 */
public class GenericTile extends HomeTile {

  protected TextView titleView;             // tile title view
  protected TextView titleLabel;            // label with user-friendly title name
  protected TextView subtitleLabel;         // label with subtitle data
  protected ImageView iconView;             // tile icon view
  protected PosterView posterView;          // tile poster view
  protected TextView emptyMessageView;      // empty state text view
  protected ImageView emptyIconView;        // empty state icon view
  protected LinearLayout placeholderLayout; // view which represents the empty state view
  protected LinearLayout contentLayout;     // view which represents the content state view

  protected ScheduledExecutorService scheduler; // scheduler which rotates between items in the tile 
  /**
   * Kept across scheduler restarts; each tick wraps it to 0 when it reaches the list size.
   */
  protected int itemIndex;                      // current item index
  /**
   * The unfiltered list, passed to ContentEntry on click and saved in instance state; items is the
   * rating-filtered list used for rotation.
   */
  protected ArrayList<GenericItem> allItems;    // all fetched items
  protected ArrayList<GenericItem> items;       // items for display
  /**
   * Written by each tick on the scheduler thread and read on click or key press.
   */
  protected GenericItem currentItem;            // Currently shown item

  public GenericTile(Context context, HomeItem item) {
    super(context, item);
  }

  /*
   * Data manipulation
   */

  @Override
  public void bindData() {
    switch (this.item.getTileType()) {
    case RECENTLY_WATCHED:
      // After a state restore, items already holds the saved list from onRestoreInstanceState, so
      // rotation restarts from it without a fetch; clearing the flag makes the next bind fetch
      // again.
      if (this.stateRestored) {
        this.stateRestored = false;
        this.showNextItem();
        return;
      }
      // Recently watched shows only fetched items; the break skips the static contents.
      host.getApi().getRecentlyWatched().enqueue(new RecentlyWatchedListener());
      break;
    case EDITORS_CHOICE:
      // The static contents are shown at once; when the fetch succeeds, the listener replaces
      // items with the promoted ones and restarts rotation.
      host.getApi().getEditorsChoice().enqueue(new PromotedItemsListener());
      // falls through to the static contents
    default:
      // Null or empty converted contents show the empty state and start no rotation; otherwise the
      // list is shuffled so each bind starts on a random item.
      this.items = GenericItemConverter.toGenericItems(this.item.getContents());
      if (this.items == null || this.items.isEmpty()) {
        this.showEmpty();
      } else {
        this.showContent();
        Collections.shuffle(this.items);
        this.showNextItem();
      }
    }
  }

  @Override
  public void refreshData() {
    // Stops rotation; the next showNextItem call creates a new scheduler.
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
    // Tile types not listed keep the texts and icons the layout was inflated with.
    switch (this.item.getTileType()) {
    case RECOMMENDATIONS:
      this.setBoxTitle(TranslationRegistry.translate("home.tile.recommended.title"));
      iconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_recommended"));
      // The empty-state views are updated only when both are bound.
      if (emptyIconView != null && emptyMessageView != null) {
        emptyIconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_recommended"));
        emptyMessageView.setText(TranslationRegistry.translate("home.tile.recommendations.empty_message"));
      }
      break;
    case RECENTLY_WATCHED:
      this.setBoxTitle(TranslationRegistry.translate("home.menu.recently_watched"));
      iconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_recently_watched"));
      if (emptyIconView != null && emptyMessageView != null) {
        emptyIconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_recently_watched"));
        emptyMessageView.setText(TranslationRegistry.translate("home.menu.recently_watched.empty_message"));
      }
      break;
    case EDITORS_CHOICE:
      this.setBoxTitle(TranslationRegistry.translate("home.tile.editors_choice.title"));
      iconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_editors_choice"));
      if (emptyIconView != null && emptyMessageView != null) {
        emptyIconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_editors_choice"));
        emptyMessageView.setText(TranslationRegistry.translate("home.tile.editors_choice.empty_message"));
      }
      break;
    case NOW_ON_TV:
      this.setBoxTitle(TranslationRegistry.translate("home.tile.now_on_tv.title"));
      iconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_nowontv"));
      if (emptyIconView != null && emptyMessageView != null) {
        emptyIconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_nowontv"));
        emptyMessageView.setText(TranslationRegistry.translate("home.tile.nowontv.empty_message"));
      }
      break;
    default:
      break;
    }
    // The tint goes on the empty icon for every tile type, including those the switch skips.
    if (emptyIconView != null) {
      emptyIconView.setColorFilter(ThemeDrawables.getColor2("text_tertiary"), PorterDuff.Mode.SRC_ATOP);
    }
  }

  /*
   * Initialization
   */

  @Override
  protected void initLayout() {
    // SMALL tiles have no box title, so titleView stays null and setBoxTitle skips it.
    if (this.item.getDimensionType() == HomeItem.DimensionType.SMALL) {
      HomeBoxBaseBinding2 binding = (HomeBoxBaseBinding2) inflateBinding(R.layout.home_item_generic_small);
      this.iconView = binding.icon;
      this.posterView = binding.poster;
      this.titleLabel = binding.itemTitle;
      this.subtitleLabel = binding.itemSubtitle;
      this.contentLayout = binding.content;
      this.placeholderLayout = binding.placeholder;
      this.emptyMessageView = binding.emptyMessage;
      this.emptyIconView = binding.emptyIcon;
    } else {
      HomeBoxBaseBinding binding = (HomeBoxBaseBinding) inflateBinding(R.layout.home_item_generic);
      this.titleView = binding.boxTitle;
      this.iconView = binding.icon;
      this.posterView = binding.poster;
      this.titleLabel = binding.itemTitle;
      this.subtitleLabel = binding.itemSubtitle;
      this.contentLayout = binding.content;
      this.placeholderLayout = binding.placeholder;
      this.emptyMessageView = binding.emptyMessage;
      this.emptyIconView = binding.emptyIcon;
    }

    // release writes into the views, so it has to run after they are bound.
    this.release();
    // Android saves and restores a view's state only when the view has an id, so these ids let
    // onSaveInstanceState and onRestoreInstanceState run for the tile; other types get no id here.
    switch (this.item.getTileType()) {
    case RECOMMENDATIONS:
      setId(R.id.home_item_recommendations);
      break;
    case RECENTLY_WATCHED:
      setId(R.id.home_item_recently_watched);
      break;
    case EDITORS_CHOICE:
      setId(R.id.home_item_editors_choice);
      break;
    case NOW_ON_TV:
      setId(R.id.home_item_live_tv);
      break;
    default:
    }
  }

  /*
   * User interaction
   */

  @Override
  public void onClick(View v) {
    // Does nothing until the first tick has set currentItem.
    if (this.currentItem != null) {
      // SMALL tiles have no title view, so the entry gets an empty box title.
      String boxTitle = this.titleView != null ? this.titleView.getText().toString() : "";
      ContentEntry row = new ContentEntry(this.currentItem, boxTitle, this.allItems);
      PinDialogFragment.PinAction action = PinDialogFragment.PinAction.DETAILS;
      // Opening the details goes through the rating check with the shown item's content rating.
      PlaybackRules.playWithRatingCheck(this.currentItem.getContentRating(), row, action, host);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (this.currentItem != null) {
      // Play and play-pause start playback of the shown item through the rating check; the event
      // is still passed on to the superclass afterwards.
      if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
        PlaybackRules.playWithRatingCheck(this.currentItem.getContentRating(), this.currentItem, PinDialogFragment.PinAction.PLAY, host);
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /*
   * State handling
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Only a Bundle is unpacked; any other state goes straight to the superclass.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      super.onRestoreInstanceState(bundle.getParcelable("super_state"));
      if (this.item.getTileType() == HomeItem.TileType.RECENTLY_WATCHED) {
        // items is derived again from the restored allItems with the same rating filter, ready for
        // the stateRestored branch in bindData.
        this.allItems = bundle.getParcelableArrayList("restored_items");
        this.items = PlaybackRules.filterGenericItemsByRating(this.allItems, false, true);
      }
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable parcelable = super.onSaveInstanceState();
    Bundle bundle = new Bundle();
    bundle.putParcelable("super_state", parcelable);
    // Only recently watched tiles save their list, matching the stateRestored branch in bindData,
    // which is the only path that reuses it.
    if (this.item.getTileType() == HomeItem.TileType.RECENTLY_WATCHED) {
      bundle.putParcelableArrayList("restored_items", allItems);
    }
    return bundle;
  }

  /*
   * Callbacks
   */

  /**
   * Listener that receives callback when recently watched items are fetched.
   */
  private class RecentlyWatchedListener extends ServiceListenerAdapter<ArrayList<GenericItem>> {

    @Override
    public void onSuccess(ArrayList<GenericItem> result) {
      // The result is copied into a new list and filtered by rating, and the two lists are
      // shuffled separately, so their orders differ.
      allItems = new ArrayList<>();
      allItems.addAll(result);
      items = PlaybackRules.filterGenericItemsByRating(allItems, false, true);
      Collections.shuffle(allItems);
      Collections.shuffle(items);
      GenericTile.this.showNextItem();
    }

  }

  /**
   * Listener that receives callback when promoted items are fetched.
   */
  private class PromotedItemsListener extends ServiceListenerAdapter<ArrayList<GenericItem>> {

    @Override
    public void onSuccess(ArrayList<GenericItem> result) {
      allItems = new ArrayList<>();
      // Keeps only items marked as promoted; for example, 5 results with 2 promoted leave 2
      // entries before the rating filter.
      for (GenericItem item : result) {
        if (item.isPromoted()) {
          allItems.add(item);
        }
      }
      items = PlaybackRules.filterGenericItemsByRating(allItems, false, true);
      Collections.shuffle(allItems);
      Collections.shuffle(items);
      // Restarting rotation replaces the static-content rotation that bindData started for
      // editors' choice.
      GenericTile.this.showNextItem();
    }

  }

  /*
   * Helper methods
   */

  private void setBoxTitle(String title) {
    if (titleView != null) { // if tile is small -> titleView is null
      this.titleView.setText(title);
    }
  }

  /**
   * Despite its name, this restarts rotation: a running scheduler is shut down, which stops its
   * periodic ticks, and a new single-thread one ticks at once and then every 7 seconds.
   */
  protected void showNextItem() {
    if (this.scheduler == null || this.scheduler.isShutdown()) {
      this.scheduler = Executors.newScheduledThreadPool(1);
    } else {
      this.scheduler.shutdown();
      this.scheduler = Executors.newScheduledThreadPool(1);
    }

    this.scheduler.scheduleAtFixedRate(new Runnable() {
      public void run() {
        // The views change on the main thread: this tick runs on the scheduler's.
        ArrayList<GenericItem> current = items;
        // current holds the items reference read once per tick, so a listener swapping in a new
        // list mid-tick cannot mix the size check and the lookup of two different lists.
        if (current.isEmpty()) {
          host.runOnUiThread(GenericTile.this::showEmpty);
        } else {
          host.runOnUiThread(GenericTile.this::showContent);
          // Wraps to 0 at the end of the list or when the list has shrunk; for example, 3 items
          // give indexes 0, 1, 2, 0.
          if (itemIndex >= current.size()) {
            itemIndex = 0;
          }
          GenericItem nextItem = current.get(itemIndex);
          GenericTile.this.showItem(nextItem);
          itemIndex++;
        }
      }
    }, 0, 7, TimeUnit.SECONDS);
  }

  protected void showContent() {
    // The views must be bound. For SMALL tiles the visibility changes only while content is hidden.
    if (contentLayout != null && emptyIconView != null && emptyMessageView != null) {
      boolean globalConditionMet = true;
      if (this.item.getDimensionType() == HomeItem.DimensionType.SMALL) {
        globalConditionMet = false;
      }
      if (globalConditionMet || this.contentLayout.getVisibility() != View.VISIBLE) {
        // The tile icon, which showEmpty hides, is shown again together with the content.
        this.placeholderLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.iconView.setVisibility(View.VISIBLE);
        this.posterView.setVisibility(View.VISIBLE);
      }
    }
  }

  protected void showEmpty() {
    if (contentLayout != null && emptyIconView != null && emptyMessageView != null) {
      this.contentLayout.setVisibility(View.GONE);
      this.iconView.setVisibility(View.GONE);
      this.posterView.setVisibility(View.GONE);
      this.placeholderLayout.setVisibility(View.VISIBLE);
    }
  }

  private void showItem(final GenericItem item) {
    // currentItem is set before the null check, so a null item clears what click and play act on.
    currentItem = item;
    if (item != null) {
      host.runOnUiThread(new Runnable() {
        public void run() {
          titleLabel.setText(item.getTitle());
          // The subtitle depends on the item kind: the channel name for EPG items and a translated
          // label for VOD or series and episode items; any other kind keeps the previous subtitle.
          if (item.isEpg()) {
            subtitleLabel.setText(item.getEpgData().getChannelName());
          } else if (item.isVod()) {
            subtitleLabel.setText(TranslationRegistry.translate("common.movie"));
          } else if (item.isSeries() || item.isEpisode()) {
            subtitleLabel.setText(TranslationRegistry.translate("common.series"));
          }

          String path = PosterSelector.pickPosterUrl(item);
          ImageLoader loader = new ImageLoader(host.getApplicationContext());
          loader.load(path);
          // The load is sized to the whole tile, not to the poster view.
          loader.setSize(getWidth(), getHeight());
          loader.setTransition(ImageLoader.TransitionType.TRANSITION);
          loader.setScaleType(ImageView.ScaleType.CENTER_CROP);
          loader.enableFade();
          loader.setRoundedCorners(AppConfig.getSkin().isTileCornerRadius());
          // EPG items take their blur flag and thumbnail from their EPG data, and VOD-type items
          // take their blur flag from their VOD data; other kinds set neither.
          if (item.isEpg()) {
            loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getEpgData().getContentRating()));
            loader.setThumbnail(item.getEpgData().getCategoryReferenceId());
          } else if (item.isVod() || item.isSeries() || item.isEpisode()) {
            loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getVodData().getContentRating()));
          }
          loader.into(posterView);
        }
      });
    }
  }

}
