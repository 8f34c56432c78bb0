/*
 * Shows which cast device is in use and the item it plays, with a background image and a progress
 * frame driven by the cast session. The owner injects a Player and a Callback through the setters.
 * onResume then registers a PlayerStateListener on the player, replays the current item and state
 * into it, and fires the callback once. Item changes flow through setItem, which picks the default
 * background, a channel's current emission or the item's own images. State changes toggle the
 * progress frame, and onPause unregisters the listener, so views update only while the fragment is
 * resumed.
 */
package hr.cs.aviion.cast;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.PosterCardBinding;

import hr.cs.aviion.e.log.ContextLogs;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.cast2.CastListener;
import hr.cs.aviion.cast2.CastListenerAdapter;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.hajduk.tv.R;

/**
 * Shows the cast device and the item playing on it. setCastSession and setCastCallback must be
 * called before the fragment resumes, because onResume reads both fields only then.
 */
public class CastLiveFragment extends Fragment {

    /**
     * Set in onCreateView. Every view update below uses it, so none of them may run before the
     * view exists.
     */
    private PosterCardBinding binding;
    private Player castSession;
    private Callback castCallback;
    /**
     * Non-null only between onResume and onPause while a session is set. onPause needs this exact
     * instance to unregister it.
     */
    private CastListener castListener;
    /**
     * The last item drawn. setItem compares against it to skip repeats, and onCreateView resets it
     * so a recreated view is redrawn.
     */
    private MediaItem currentItem;
    /**
     * Copied from the item's title in setItem and kept when a null item arrives.
     * onConfigurationChanged and onCreateView branch on it.
     */
    private String contentType;

    /**
     * Adds a crash-report breadcrumb naming this fragment, plus the item's thumbnail URL when an
     * item is known.
     */
    private void logItem(MediaItem item) {

        if (item != null) {
            CrashReporter.recordLog(ContextLogs.fragmentResumedFor(CastLiveFragment.class.getSimpleName(), item.getThumbnailUrl()));
        } else {
            CrashReporter.recordLog(ContextLogs.fragmentResumed(CastLiveFragment.class.getSimpleName()));
        }
    }

    /**
     * Does nothing for a null item. Otherwise it configures a loader with the cast background as
     * its error image, picks the poster by orientation, and draws it into binding.icon.
     */
    private void loadBackground(MediaItem item) {
        if (item != null) {
            ImageLoader imageLoader = new ImageLoader(getActivity());
            imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
            imageLoader.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.setFinalScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.setErrorDrawable(ThemeDrawables.getImage("background_cast"));

            String poster;
            // Landscape prefers the genre value as the image and falls back to the label. Portrait
            // reverses the order. Each check uses StringUtils.isNotEmpty.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                poster = org.apache.commons.lang3.StringUtils.isNotEmpty(item.getGenre()) ? item.getGenre() : item.getLabel();
            } else {
                poster = org.apache.commons.lang3.StringUtils.isNotEmpty(item.getLabel()) ? item.getLabel() : item.getGenre();
            }

            // For the "rhepg" and "thepg" stream kinds, the icon of the channel whose id is the
            // item's description replaces the poster. This happens only when StringUtils.isEmpty holds for the
            // poster and StringUtils.isNotEmpty holds for the icon.
            if (org.apache.commons.lang3.StringUtils.isEmpty(poster) && (item.getStreamUrl().equals("rhepg") || item.getStreamUrl().equals("thepg"))) {
                Channel channel = ChannelManager.getInstance().getChannelById(item.getDescription());

                if (channel != null && org.apache.commons.lang3.StringUtils.isNotEmpty(channel.getIcon())) {
                    poster = channel.getIcon();
                }
            }

            // The poster may still be null or empty here when neither item field nor channel icon
            // had a value. It is passed on unchanged.
            imageLoader.load(poster);
            imageLoader.into(binding.icon);
        }
    }

    /**
     * When hidden, the frame is removed from layout rather than only made invisible.
     */
    private void setProgressVisible(boolean visible) {
        binding.frame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Stops listening to the cast session.
    @Override
    public void onPause() {
        if (castSession != null) {
            castSession.removeListener(castListener);
            // The listener is dropped after removal. onResume creates a new one on every resume.
            castListener = null;
        }

        super.onPause();
    }

    // Starts listening to the cast session and shows its current item and state.
    @Override
    public void onResume() {
        super.onResume();

        // Logs before any session work, using the item kept from the last setItem, which is null
        // after a fresh onCreateView.
        logItem(currentItem);

        if (castSession != null) {
            // A fresh listener is created on each resume, matching the one onPause removes.
            castListener = new PlayerStateListener();
            castSession.addListener(castListener);

            // Replays the session's current item and state into the new listener so the views
            // match the session without waiting for the next event. With no current item neither
            // is replayed, and the progress frame keeps its previous visibility.
            if (castSession.getCurrentItem() != null) {
                castListener.onMediaItemChanged(castSession.getCurrentItem());
                castListener.onStateChanged(castSession.getState());
            }
        }

        // The callback fires only once. It is cleared after onReady, so later resumes of the same
        // fragment do not call it again.
        if (castCallback != null) {
            castCallback.onReady();
            castCallback = null;
        }
    }

    /**
     * An item equal to currentItem is ignored. A null item shows the default background and clears
     * currentItem.
     */
    public void setItem(MediaItem item) {
        if (item == null) {
            currentItem = null;
            binding.caption.setVisibility(View.GONE);
            binding.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            binding.icon.setImageDrawable(ThemeDrawables.getImage("background_cast"));
        } else if (!item.equals(currentItem)) {
            currentItem = item;
            contentType = currentItem.getTitle();

            // The caption shows the item's thumbnail URL field as its text.
            binding.caption.setVisibility(View.VISIBLE);
            binding.caption.setText(item.getThumbnailUrl());

            // Branch order matters. Live without cast enabled gets the default background, and
            // radio only hides infoLayout. Otherwise the result depends on what the local player
            // shows; if getActivity() is not a PlayerActivity with a player, the background is left
            // untouched.
            if ("live".equals(contentType) && !CastManager.getInstance().isCastEnabled()) {
                binding.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                binding.icon.setImageDrawable(ThemeDrawables.getImage("background_cast"));
                binding.subtitle.setVisibility(View.GONE);
            } else if ("radio".equals(contentType)) {
                binding.infoLayout.setVisibility(View.GONE);
            } else if (getActivity() instanceof PlayerActivity && ((PlayerActivity) getActivity()).getPlaybackController() != null) {
                MediaItem pItem = ((PlayerActivity) getActivity()).getPlaybackController().getCurrentItem();
                // Example: the local player shows a "live" item, cast is enabled, and the cast
                // item's key matches a channel with a non-empty EPG. The background then comes
                // from an item built from that channel's current emission, and the subtitle shows.
                // If any of these is missing, the default background is used instead.
                if (pItem != null && (pItem.getTitle().equals("live") || pItem.getTitle().equals("radio"))) {
                    Channel channel = ChannelManager.getInstance().getChannelById(item.getKey());

                    if (CastManager.getInstance().isCastEnabled() && channel != null && channel.getEpgList() != null && !channel.getEpgList().isEmpty()) {
                        Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
                        loadBackground(PlayerItemFactory.createEmissionItem(emission));
                        binding.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        binding.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        binding.icon.setImageDrawable(ThemeDrawables.getImage("background_cast"));
                        binding.subtitle.setVisibility(View.GONE);
                    }
                }else{
                    // The local player has no item or plays something other than live or radio, so
                    // the cast item's own images are used.
                    loadBackground(item);
                    binding.subtitle.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // loadBackground chooses the image by orientation, so a rotation redraws it from the
        // session's current item. Live content is skipped and keeps its current background.
        if (!"live".equals(contentType) && castSession != null) {
            loadBackground(castSession.getCurrentItem());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.cast_live_fragment, container, false);
        // The title is the translated casting label and CastManager's media id joined by one
        // space. CastManager.init must have run, or getInstance throws.
        binding.title.setText(String.format("%s %s", TranslationRegistry.translate("remote.devices.casting"), CastManager.getInstance().getMediaId()));

        // contentType is a field and survives view recreation, so this applies only when an
        // earlier live item was set. On a first creation it does not apply.
        if ("live".equals(contentType)) {
            binding.subtitle.setText(TranslationRegistry.translate("remote.devices.tap_channel"));
        }

        // Without this reset, the first setItem after a recreated view would equal the old item
        // and leave the new views unfilled.
        currentItem = null;

        return binding.getRoot();
    }

    /**
     * Must be called before onResume. A null session leaves the fragment with no listener and no
     * replayed state.
     */
    public void setCastSession(Player castSession) {
        this.castSession = castSession;
    }

    /**
     * Consumed and cleared by the next onResume.
     */
    public void setCastCallback(Callback castCallback) {
        this.castCallback = castCallback;
    }

    /**
     * Forwards session events into the fragment's views. It receives them only while registered,
     * between onResume and onPause.
     */
    private class PlayerStateListener extends CastListenerAdapter {
        @Override
        public void onMediaItemChanged(MediaItem item) {
            setItem(item);
        }

        @Override
        public void onStateChanged(String state) {
            if (state != null) {
                int stateIndex;
                // Maps known states to an index: PREPARED and BUFFERING (0 and 1) show the
                // progress frame, while PAUSED and PLAYING (2 and 3) hide it. Any other string
                // gives -1 and, like a null state, leaves the frame unchanged. For example,
                // "BUFFERING" yields 1 and shows the frame.
                switch (state) {
                    case "PREPARED":
                        stateIndex = 0;
                        break;
                    case "BUFFERING":
                        stateIndex = 1;
                        break;
                    case "PAUSED":
                        stateIndex = 2;
                        break;
                    case "PLAYING":
                        stateIndex = 3;
                        break;
                    default:
                        stateIndex = -1;
                        break;
                }

                if (stateIndex == 0 || stateIndex == 1) {
                    setProgressVisible(true);
                } else if (stateIndex == 2 || stateIndex == 3) {
                    setProgressVisible(false);
                }
            }
        }
    }
}
