/*
 * Connects the player's seek bars to the seek library's SeekBarController and passes its callbacks
 * on to the parent player fragment. The PlayerControlsFragment constructor tints the thumbs and
 * binds either the portrait progressSeekBar or landscapeSeekBar, depending on orientation and
 * multi-window mode. The PlayerControlsFragment2 constructor binds the TV progress bar. Where the
 * player has no playback state, a new session listener is built and thumbnails are loaded;
 * otherwise the existing state is pointed at the visible bar. Reaching the start or end and skip,
 * seek and speed callbacks become seekTo, setSeekSpeed or setPlaybackActive calls on the player
 * fragment.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;

import app.databinding.PlayerControlsBinding4;
import app.databinding.TvPlayerBinding;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.seek.SeekListener;
import hr.cs.aviion.seek.SeekSpeed;
import hr.cs.aviion.seek.SkipListener;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.thumbnails.ThumbnailsReadyListener;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerBaseFragment;
import hr.cs.aviion.ui.newplayer.PlayerControlsFragment;
import hr.cs.aviion.ui.newplayer.RadioFragment;
import hr.cs.aviion.ui.newplayer.PlayerControlsFragment2;
import hr.hajduk.tv.R;

public class SeekBarController implements ThumbnailsReadyListener,SkipListener,SeekListener {

    /**
     * The player fragment that receives every callback; it can be null, and each callback checks
     * for that before calling it.
     */
    private PlayerBaseFragment playerController;
    private PlayerControlsBinding4 controlsBinding;
    /**
     * Set only by the PlayerControlsFragment2 constructor; bindCompactSeekBar reads its time text
     * views.
     */
    private TvPlayerBinding tvBinding;

    private PlayerActivity activity;

    public SeekBarController(final PlayerControlsFragment controlsFragment, PlayerControlsBinding4 controlsBinding) {


        activity = (PlayerActivity) controlsFragment.getActivity();
        this.playerController = (PlayerBaseFragment) controlsFragment.getParentFragment();

        this.controlsBinding = controlsBinding;

        // Nothing is bound unless both the activity and the parent player fragment are present.
        if(activity != null && playerController != null)
        {
            if (playerController.getPlaybackState() != null)
                playerController.setSessionListener((hr.cs.aviion.seek.SeekBarController) null);

           applySeekBarThumbs();
        }


    }


    /**
     * Builds a session listener for a portrait or landscape bar. The seek fragment's logo view
     * shows thumbnails, and this object handles thumbnail-ready and skip callbacks but is not
     * registered as the seek listener.
     */
    private void bindSeekBar(SeekBar seekBar) {

        PlayerBaseFragment playerController = this.playerController;

        hr.cs.aviion.seek.SeekBarController.Builder builder = new hr.cs.aviion.seek.SeekBarController.Builder(seekBar);
        builder.setPlayer(activity.getPlaybackController());
        builder.setTextViews(controlsBinding.currentTime, controlsBinding.totalTime);
        builder.setThumbnailView(this.playerController.getSeekFragment().getLogoView());
        builder.setThumbnailsListener(this);
        builder.setSkipListener(this);
        playerController.setSessionListener(builder.build());
    }

    /**
     * Unlike bindSeekBar, this uses the seek fragment's thumbnail list and also registers this
     * object as seek listener, so onSeekTo and onSpeedChanged reach the player.
     */
    private void bindCompactSeekBar(SeekBar seekBar) {

        PlayerBaseFragment playerController = this.playerController;
        hr.cs.aviion.seek.SeekBarController.Builder builder = new hr.cs.aviion.seek.SeekBarController.Builder(seekBar);
        builder.setPlayer(activity.getPlaybackController());
        builder.setTextViews(tvBinding.currentTimeText, tvBinding.durationText);
        builder.setThumbnailList(this.playerController.getSeekFragment().getThumbnailList());
        builder.setSkipListener(this);
        builder.setListener(this);
        builder.setThumbnailsListener(this);
        playerController.setSessionListener(builder.build());

    }

    /**
     * Themes the player_seek_thumb drawable with text_primary using SRC_ATOP; if the resource
     * lookup gives null, null is returned untinted.
     */
    private Drawable createThumbDrawable() {
        Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.player_seek_thumb, null);
        if (drawable != null) {
            drawable.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }


    private void applySeekBarThumbs()
    {

        // Thumbs are themed only when no cast session is connected. The layout is updated in
        // either case.
        if (!CastManager.getInstance().isCastConnected()) {
            controlsBinding.progressSeekBar.setThumb(createThumbDrawable());
            controlsBinding.landscapeSeekBar.setThumb(createThumbDrawable());
        }

        updateLayoutForOrientation();
    }

    public void updateLayoutForOrientation() {
        // Portrait, or multi-window on API 24 and later (isInMultiWindowMode was added in Android
        // N), uses progressSeekBar; every other case uses landscapeSeekBar.
        if(activity != null && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode())))
        {
            if (playerController != null) {
                if (playerController.getPlaybackState() == null) {
                    bindSeekBar(controlsBinding.progressSeekBar);
                    loadThumbnails();
                } else
                    playerController.getPlaybackState().setSeekBar(controlsBinding.progressSeekBar);
            }
            controlsBinding.progressSeekBar.setVisibility(View.VISIBLE);
            // In portrait the landscape bar is INVISIBLE and keeps its space; in landscape the
            // portrait bar is GONE and takes none.
            controlsBinding.landscapeSeekBar.setVisibility(View.INVISIBLE);

        }
        else
        {
            if (playerController != null) {
                if (playerController.getPlaybackState() == null) {
                    bindSeekBar(controlsBinding.landscapeSeekBar);
                    loadThumbnails();
                } else
                    playerController.getPlaybackState().setSeekBar(controlsBinding.landscapeSeekBar);

            }
            controlsBinding.landscapeSeekBar.setVisibility(View.VISIBLE);
            controlsBinding.progressSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a current item on the activity's playback controller; the thumbnail view comes from
     * the player's controls fragment.
     */
    public void loadThumbnails() {
        if (activity != null && activity.getPlaybackController() != null && activity.getPlaybackController().getCurrentItem() != null) {

            // Thumbnails are set only when a playback state exists and StringUtils.isNotEmpty accepts the item's
            // thumbnails URL.
            if (playerController != null && playerController.getPlaybackState() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(activity.getPlaybackController().getCurrentItem().getThumbnailUrl()))
                playerController.getPlaybackState().setThumbnailSource(activity.getPlaybackController().getCurrentItem().getThumbnailUrl(), playerController.getControlsFragment().getThumbnailView());

        }
    }

    @Override
    public void onThumbnailsReadyListener() {
        if(playerController != null)
            playerController.getSeekFragment().setupThumbnails();
    }

    /**
     * The parent can be the player fragment itself or a RadioFragment inside it, in which case the
     * radio fragment's own parent is used. Any other parent leaves playerController null, and
     * nothing is bound.
     */
    public SeekBarController(final PlayerControlsFragment2 controlsFragment, TvPlayerBinding controlsBinding) {

        activity = (PlayerActivity) controlsFragment.getActivity();

        if (controlsFragment.getParentFragment() instanceof PlayerBaseFragment)
            this.playerController = (PlayerBaseFragment) controlsFragment.getParentFragment();
        else if (controlsFragment.getParentFragment() instanceof RadioFragment)
            this.playerController = (PlayerBaseFragment) ((RadioFragment) controlsFragment.getParentFragment()).getParentFragment();

        this.tvBinding = controlsBinding;

        if(playerController != null)
        {
            // Binds the TV bar without checking for an existing playback state, so a new session
            // listener is always built here.
            bindCompactSeekBar(tvBinding.progressSeekBar);
            loadThumbnails();
        }
    }


    @Override
    public void onReachedStart() {
        if(playerController != null)
            playerController.seekTo(0);
    }

    /**
     * The skip-button visibility reported by the seek library is passed to the player as its
     * playback-active flag.
     */
    @Override
    public void setSkipButtonVisible(boolean visible) {

        if(playerController != null)
            playerController.setPlaybackActive(visible);

    }

    @Override
    public void onSeekTo(long skipPosition) {
        if(playerController != null)
            playerController.seekTo(skipPosition);
    }

    @Override
    public void onSkipTo(long skipPosition) {
        if(playerController != null)
            playerController.seekTo(skipPosition);
    }

    @Override
    public void onSpeedChanged(SeekSpeed seekSpeed) {
        if(playerController != null)
            playerController.setSeekSpeed(seekSpeed);
    }

    @Override
    public void onReachedEnd() {
        // Seeks to the full duration that the activity's playback controller reports.
        if(playerController != null)
            playerController.seekTo(activity.getPlaybackController().getDuration());
    }
}
