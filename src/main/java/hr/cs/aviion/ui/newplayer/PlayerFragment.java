/*
 * Base class for player screens that tie a Player session to its controls. setPlaybackSession and
 * setPlayerControls supply the session and controls. onResume attaches this fragment and, outside
 * picture-in-picture, the seek bar controller as session listeners, then replays the current
 * state; onPause detaches them again. It also provides shared actions: opening the subtitle and
 * audio track dialog, toggling the current item's favourite state through the activity's API, and
 * deciding from an item's title whether its type can be played.
 */
package hr.cs.aviion.ui.newplayer;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import hr.cs.aviion.channelaction.LanguageDialogFragment;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.e.log.ContextLogs;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.seek.SeekBarController;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.cs.aviion.ui.newplayer.presenter.PlayerControlsController;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerFragment extends Fragment implements PlayerListener, PlayerControlsListener
{
    /**
     * Cast from the attaching context in onAttach and cleared in onDetach. requestFavoriteToggle
     * checks it for null before use.
     */
    PlayerActivity playerActivity;
    /**
     * Null until setPlaybackSession is called, and most methods here skip their work while it is
     * null.
     */
    protected Player session;
    /**
     * Seek bar controller attached to the session outside picture-in-picture. Seeking is enabled
     * when listeners are registered and disabled when they are removed.
     */
    SeekBarController sessionListener;
    protected View watchLaterButton;
    View languageButton;
    /**
     * Set by setPlayerItem; here it is used only to tag the log entry written on resume.
     */
    protected MediaItem playerItem;
    ArrayList<VideoStoreItem> videoItems;
    ArrayList<GenericItem> genericItems;
    ArrayList<Emission> emissions;
    PlayerControlsController controls;

    /**
     * Records in the crash log which fragment resumed and with which item.
     *
     * @param playerItem MediaItem of this fragment, may be null
     */
    private void logFragmentResumed(MediaItem playerItem)
    {
        if (playerItem != null)
        {
            CrashReporter.recordLog(ContextLogs.fragmentResumedFor(getClass().getSimpleName(), playerItem.getThumbnailUrl()));
        }
        else
        {
            CrashReporter.recordLog(ContextLogs.fragmentResumed(getClass().getSimpleName()));
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        playerActivity = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with onResume: the listeners are removed here and added back there.
        registerListeners(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        logFragmentResumed(playerItem);
        registerListeners(true);

        // To properly sync newly attached listener with current player state notify it!
        if (session != null && session.getState() != null)
        {
            onStateChanged(session.getState());
        }
    }

    //subtitles and audio tracks has a dialog
    public boolean hasSubtitleOrAudioTracks()
    {
        if (session != null)
        {
            List<?> textTracks = session.getTextTracks();
            List<?> audioTracks = session.getAudioTracks();
            // True when there is any text track or more than one audio track. For example, 0
            // text tracks and 1 audio track give false.
            return (!textTracks.isEmpty() || (audioTracks.size() > 1));
        }

        return (false);
    }

    void showSubtitleAndAudioDialog()
    {
        LanguageDialogFragment dialog = new LanguageDialogFragment();
        dialog.setPresenter(session);

        // The dialog is shown only when getFragmentManager() returns non-null.
        if (getFragmentManager() != null)
        {
            dialog.show(getFragmentManager(), "SubtitleAndAudioDialog");
        }
    }

    void requestFavoriteToggle()
    {
        if (session != null)
        {
            MediaItem item = session.getCurrentItem();

            if ((playerActivity != null) && (item != null))
            {
                // The reply is handled by FavoriteToggleListener, which reads the session's
                // current item again when the reply arrives.
                playerActivity.getApi().toggleFavorite(item.getKey()).enqueue(new FavoriteToggleListener());
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.playerActivity = (PlayerActivity) context;
    }

    protected class FavoriteToggleListener extends ServiceListenerAdapter<Boolean>
    {
        /**
         * On success the local state is flipped rather than fetched again. The current item's
         * enabled flag and the watch-later button's selected state are both inverted, and the
         * button gets a 500 ms swing animation.
         */
        @Override
        public void onSuccess(Boolean result)
        {
            if (session != null)
            {
                MediaItem item = session.getCurrentItem();

                if (item != null)
                {
                    item.setEnabled(!item.isEnabled());
                }

                if (watchLaterButton != null)
                {
                    YoYo.AnimationComposer animator = YoYo.with(Techniques.Swing);
                    animator.duration(500L);
                    animator.playOn(watchLaterButton);
                    watchLaterButton.setSelected(!watchLaterButton.isSelected());
                }
            }
        }
    }

    /**
     * Decides by exact match on the item's title. For example, "episode" gives true and "live"
     * gives false. A null item, a null title or any string not listed also gives false.
     */
    boolean canPlayType(MediaItem item)
    {
        if (item != null && item.getTitle() != null)
        {
            switch (item.getTitle())
            {
                case "SVOD":
                case "TVOD":
                case "vodTrailer":
                case "episode":
                case "AOD":
                    return true;

                case "live":
                case "radio":
                case "startOver":
                case "nPVR":
                case "historicEPG":
                default:
                    return false;
            }
        }

        return false;
    }

    public void setPlayerItem(MediaItem item)
    {
        this.playerItem = item;
    }

    void registerListeners(boolean enable)
    {
        if (session != null)
        {
            if (enable)
            {
                // This fragment is attached whether or not picture-in-picture is active; the seek
                // bar controller is attached only outside it.
                session.addListener(this);

                if (!PictureInPictureHelper.isInPipMode())
                {
                    // Ensure session holds sessionListener only once
                    if (session.hasListener(sessionListener))
                    {
                        session.removeListener(sessionListener);
                    }
                    session.addListener(sessionListener);

                    if (sessionListener != null)
                    {
                        sessionListener.setSeekEnabled(true);
                    }
                }
            }
            else
            {
                // Pausing removes only this fragment. The seek bar controller stays on the session
                // with seeking turned off.
                session.removeListener(this);

                if (sessionListener != null)
                {
                    sessionListener.setSeekEnabled(false);
                }
            }
        }
    }

    /**
     * Must be called before onResume; otherwise registerListeners and the state replay there do
     * nothing.
     */
    public void setPlaybackSession(Player player)
    {
        this.session = player;
    }

    void setPlayerControls(PlayerControlsController controls)
    {
        this.controls = controls;
    }

    /**
     * The base fragment ignores volume changes.
     */
    @Override
    public void onVolumeChanged(int percent)
    {

    }
}
