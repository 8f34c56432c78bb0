/*
 * Rotates through the current emissions that ChannelManager returns for the home item's content
 * identifier, reusing GenericTile's views, empty and content states and itemIndex, but not its
 * item lists. bindData restarts a single-thread scheduler that ticks at once and then every 7
 * seconds. On each tick, an emission that has already started is swapped for the one its channel's
 * EPG list marks as airing now, and showEmission posts the title, channel name and image to the
 * main thread. Clicking or pressing play opens the channel of the shown emission.
 */
package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.playback.PlaybackRules;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Home tile that shows current transmissions data.
 */
public class NowOnTvTile extends GenericTile {

  /**
   * Replaced in bindData; ticks may overwrite its entries in place.
   */
  private ArrayList<Emission> emissions = new ArrayList<>();;
  /**
   * Set by showEmission; its channel reference is what a click or play key opens.
   */
  private Emission currentEmission;

  public NowOnTvTile(Context context, HomeItem item) {
    super(context, item);
  }

  /*
   * User interaction
   */

  @Override
  public void onClick(View v) {
    // Before the first emission is shown, null is passed as the channel reference.
    openRecentChannel(this.currentEmission != null ? this.currentEmission.getChannelReferenceID() : null);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
      openRecentChannel(this.currentEmission != null ? this.currentEmission.getChannelReferenceID() : null);
    }
    return super.onKeyUp(keyCode, event);
  }

  /*
   * Data manipulation
   */

  public void showEmission(final Emission emission) {
    this.currentEmission = emission;
    // A null emission clears currentEmission and leaves the views unchanged.
    if (this.currentEmission != null) {
      this.host.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          titleLabel.setText(emission.getTitle());
          subtitleLabel.setText(emission.getChannelName());

          ImageLoader loader = new ImageLoader(host.getApplicationContext());
          loader.load(emission.getImagePath());
          // Uses a horizontal flip transition instead of the plain transition the other tiles use.
          loader.setTransition(ImageLoader.TransitionType.FLIP_HORIZONTAL);
          loader.enableFade();
          loader.setSize(getWidth(), getHeight());
          loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(emission.getContentRating()));
          loader.setThumbnail(emission.getCategoryReferenceID());
          loader.setRoundedCorners(AppConfig.getSkin().isTileCornerRadius());
          loader.into(posterView);
        }
      });
    }
  }

  @Override
  public void bindData() {
    // GenericTile.bindData is not called, so no generic items are fetched or rotated for this
    // tile.
    this.emissions = ChannelManager.getInstance().getCurrentEmissions(this.item.getContentIdentifier());

    if (this.scheduler == null || this.scheduler.isShutdown()) {
      this.scheduler = Executors.newScheduledThreadPool(1);
    } else {
      this.scheduler.shutdown();
      this.scheduler = Executors.newScheduledThreadPool(1);
    }

    this.scheduler.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        Date now = new Date();
        // The views change on the main thread: this tick runs on the scheduler's.
        if (emissions.isEmpty()) {
          host.runOnUiThread(NowOnTvTile.this::showEmpty);
        } else {
          host.runOnUiThread(NowOnTvTile.this::showContent);
          if (itemIndex >= emissions.size()) {
            itemIndex = 0;
          }
          Emission emission = emissions.get(itemIndex);
          // For an emission that has already started, the channel's EPG list is searched for an
          // entry that starts before now and ends after now, and the first match replaces it at
          // the same index. For example, an emission that ended at 20:00, checked at 20:05, gives
          // way to the one airing since 20:00. An emission that has not started, a missing channel
          // or no match leaves the entry as it is.
          if (emission.getTimeStart().before(now)) {
            Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
            if (channel != null) {
              for (Emission chanEmission : channel.getEpgList()) {
                if (chanEmission.getTimeStart().before(now) && chanEmission.getTimeEnd().after(now)) {
                  emission = chanEmission;
                  emissions.remove(itemIndex); // Replace current emission with possibly more accurate one by fetching it directly from channel
                  emissions.add(itemIndex, emission);
                  break;
                }
              }
            }
          }
          showEmission(emission);
          itemIndex++;
        }
      }
    }, 0, 7, TimeUnit.SECONDS);
  }
}
