/*
 * Abstract base that exposes the views of a player control screen as public final fields. These
 * include the title, poster, episode list, transport buttons, seek bars and time labels. The
 * constructor hands the component, root and local field count to ViewDataBinding and copies the
 * views into fields. A subclass that has found them in the layout must pass them in this exact
 * order. Nothing here inflates, themes or attaches listeners to the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PlayerControlsBinding4 extends ViewDataBinding {
  public final TextView title;

  public final ImageView poster;

  public final RecyclerView episodesList;

  public final RelativeLayout controlsLayout;

  public final LinearLayout bottomBar;

  public final ImageView playButton;

  public final ImageView rewindButton;

  public final ImageView forwardButton;

  public final SeekBar progressSeekBar;

  public final SeekBar volumeSeekBar;

  public final SeekBar landscapeSeekBar;

  public final ImageView closeButton;

  public final ImageView fullscreenButton;

  public final ImageView subtitlesButton;

  public final TextView currentTime;

  public final TextView totalTime;

  public final ImageView lockButton;

  /**
   * Three ImageView transport buttons come in a row, then two SeekBars, then three more
   * ImageViews. A swap among these same-typed neighbours compiles but binds the wrong view.
   */
  protected PlayerControlsBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, ImageView poster, RecyclerView episodesList,
      LinearLayout episodesLayout, RelativeLayout controlsLayout, LinearLayout bottomBar,
      ImageView playButton, ImageView rewindButton, ImageView forwardButton,
      SeekBar progressSeekBar, SeekBar volumeSeekBar, ImageView closeButton,
      ImageView fullscreenButton, ImageView subtitlesButton, TextView currentTime,
      TextView totalTime, ImageView lockButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.poster = poster;
    this.episodesList = episodesList;
    this.controlsLayout = controlsLayout;
    this.bottomBar = bottomBar;
    this.playButton = playButton;
    this.rewindButton = rewindButton;
    this.forwardButton = forwardButton;
    this.progressSeekBar = progressSeekBar;
    this.volumeSeekBar = volumeSeekBar;
    this.landscapeSeekBar = volumeSeekBar;
    this.closeButton = closeButton;
    this.fullscreenButton = fullscreenButton;
    this.subtitlesButton = subtitlesButton;
    this.currentTime = currentTime;
    this.totalTime = totalTime;
    this.lockButton = lockButton;
  }
}
