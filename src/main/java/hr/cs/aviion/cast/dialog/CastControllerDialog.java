/*
 * Replaces the media route controller dialog's content with a themed panel for the current cast
 * session. The constructor builds a CastPlayer, starts it with container -1 and wraps a
 * CastListenerAdapter that routes state and item changes into onPlaybackStateChanged and
 * onMediaChanged. That listener is attached in onStart and detached in onStop. Both handlers write
 * into binding, which onCreateMediaControlView creates, so it must exist before either fires.
 * playbackState and streamType, both set from those callbacks, decide what the play button does
 * and which icon it shows.
 */
package hr.cs.aviion.cast.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.mediarouter.app.MediaRouteControllerDialog;

import app.databinding.EventItemBaseBinding;
import com.google.android.gms.cast.framework.CastContext;
import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.cast.CastMediaConverter;
import hr.cs.aviion.cast.CastPlayer;
import hr.cs.aviion.channelaction.SessionAuthorizer;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.cast2.BasePlayer;
import hr.cs.aviion.cast2.CastListener;
import hr.cs.aviion.cast2.CastListenerAdapter;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.button.selector.OutlinedSelector;
import hr.cs.aviion.button.selector.OvalSelector;
import hr.cs.aviion.button.selector.TintSelector;
import hr.hajduk.tv.R;

public class CastControllerDialog extends MediaRouteControllerDialog {
    private final BasePlayer player;
    /**
     * Last item drawn; onMediaChanged compares against it with equals to skip redrawing the same
     * item.
     */
    private MediaItem currentItem;

    private EventItemBaseBinding binding;
    /**
     * Last state string received, such as "PAUSED"; read by the logo click handler and by
     * onMediaChanged.
     */
    private String playbackState;
    /**
     * Holds the current item's title; the value "live" switches the button to stop and the badge
     * to FIT_CENTER.
     */
    private String streamType;
    private CastListener listener;

    public CastControllerDialog(Context context) {
        super(context);
        player = new CastPlayer(context, CastManager.getInstance(), new CastMediaConverter(), new SessionAuthorizer(context));
        player.start(getContext(), -1);
        listener = new CastListenerAdapter() {
            @Override
            public void onStateChanged(String state) {
                onPlaybackStateChanged(state);
            }

            @Override
            public void onMediaItemChanged(MediaItem item) {
                onMediaChanged(item);
            }
        };
    }

    private void updatePlayVisibility(boolean isIdle) {
        // Called with false for BUFFERING and true for PAUSED and PLAYING. With false the logo is
        // hidden and requestFocus is not called, because && short-circuits; with true the logo
        // shows only if requestFocus returns true. The progress bar always takes the opposite
        // state, so it shows while buffering.
        binding.logo.setVisibility(isIdle && player.requestFocus() ? View.VISIBLE : View.INVISIBLE);
        setSecondaryControlsVisible(!isIdle);
    }

    private void setSecondaryControlsVisible(boolean visible) {
        binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void launchExpandedController() {
        try {
            // The expanded controller activity class is resolved by name at runtime from the
            // shared CastContext options.
            Class<?> expandedControllerActivity = Class.forName(CastContext.getSharedInstance(getContext()).getCastOptions().getCastMediaOptions().getExpandedControllerActivityClassName());
            Intent intent = new Intent(getContext(), expandedControllerActivity);
            getOwnerActivity().startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as the class name not resolving or getOwnerActivity() returning
            // null, closes the dialog instead of propagating.
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because it builds the stock MediaRouter views restyled below;
        // each lookup is null-checked in case a view id is absent.
        super.onCreate(savedInstanceState);

        LinearLayout titleBar = (LinearLayout) findViewById(R.id.mr_title_bar);
        if (titleBar != null) {
            titleBar.setBackgroundColor(ThemeDrawables.getColor2("background_secondary"));
        }

        TextView titleView = (TextView) findViewById(R.id.mr_name);
        if (titleView != null) {
            titleView.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }

        ImageButton closeButton = (ImageButton) findViewById(R.id.mr_close);
        if (closeButton != null) {
            closeButton.setColorFilter(ThemeDrawables.getColor2("text_secondary"), PorterDuff.Mode.SRC_ATOP);
            closeButton.setBackground(new OvalSelector(getContext().getResources(), ThemeDrawables.getColor2("highlight_primary"), true));
        }

        LinearLayout controls = (LinearLayout) findViewById(R.id.mr_media_main_control);
        if (controls != null) {
            controls.setBackgroundColor(ThemeDrawables.getColor2("text_tertiary"));
        }

        ScrollView buttonPanel = (ScrollView) findViewById(R.id.buttonPanel);
        if (buttonPanel != null) {
            buttonPanel.setBackgroundColor(ThemeDrawables.getColor2("background_secondary"));
        }

        Button disconnectButton = (Button) findViewById(android.R.id.button1);
        if (disconnectButton != null) {
            disconnectButton.setText(TranslationRegistry.translate("remote.devices.disconnect"));
            disconnectButton.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            // spread is the highlight colour with its alpha scaled by 0.2; it is passed twice to
            // OutlinedSelector alongside the full highlight colour.
            int spread = DrawableHelper.scaleAlpha(ThemeDrawables.getColor2("highlight_primary"), 0.2f);
            disconnectButton.setBackground(
                    new OutlinedSelector(getContext().getResources(), spread, spread, ThemeDrawables.getColor2("highlight_primary"), 0));

            // A View holds one click listener, so this replaces whatever handler the base dialog
            // set on the button; a tap only stops the player and abandons focus.
            disconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.stop();
                    player.abandonFocus();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        player.addListener(listener);
    }

    @Override
    protected void onStop() {
        // The null check stops a second onStop from removing again; once cleared, the field stays
        // null.
        if (listener != null) {
            player.removeListener(listener);
            listener = null;
        }

        super.onStop();
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.cast_controller_dialog, null, false);
        // Example: streamType "live" always stops, whatever the state; otherwise "PAUSED" resumes,
        // and any other state, including null before the first callback, pauses.
        binding.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("live".equals(streamType)) {
                    player.stop();
                } else if ("PAUSED".equals(playbackState)) {
                    player.resume();
                } else {
                    player.pause();
                }
            }
        });

        // The badge starts hidden and is shown again only by showStatus(false, ...) or a
        // successful image load in onMediaChanged.
        binding.badge.setVisibility(View.GONE);
        binding.badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchExpandedController();
            }
        });

        binding.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchExpandedController();
            }
        });

        return binding.getRoot();
    }

    private void onPlaybackStateChanged(String value) {
        // Stored before the switch so the click handler and onMediaChanged see even unlisted
        // states; a null value would throw NullPointerException at the switch.
        playbackState = value;

        switch (value) {
            case "BUFFERING":
                updatePlayVisibility(false);
                break;
            case "PAUSED": {
                binding.logo.setImageDrawable(
                        new TintSelector(getContext().getResources(),
                                ThemeDrawables.tintedImage("icon_play", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false));
                updatePlayVisibility(true);
                break;
            }
            case "PLAYING": {
                // For live titles the button shows a stop icon, matching the click handler, which
                // stops rather than pauses them.
                binding.logo.setImageDrawable(
                        new TintSelector(getContext().getResources(),
                                ThemeDrawables.tintedImage("live".equals(streamType) ? "icon_stop" : "icon_pause", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false));
                updatePlayVisibility(true);
                break;
            }
            case "COMPLETED":
            case "INTERRUPTED":
            case "PREPARED":
                // These three states hide the button and progress bar and show the translated
                // ready message in place of the item details.
                binding.logo.setVisibility(View.INVISIBLE);
                setSecondaryControlsVisible(false);
                showStatus(true, "remote.devices.ready");
                break;
            default: {
                binding.logo.setVisibility(View.INVISIBLE);
                setSecondaryControlsVisible(false);
                break;
            }
        }
    }

    private void onMediaChanged(MediaItem item) {
        // The ready message also wins when the playback state is PREPARED, INTERRUPTED or
        // COMPLETED, so an item arriving after COMPLETED is not drawn.
        if (item == null ||
                "PREPARED".equals(playbackState) ||
                "INTERRUPTED".equals(playbackState) ||
                "COMPLETED".equals(playbackState)) {
            showStatus(true, "remote.devices.ready");
        } else {
            // Repeat notifications for the same item return early, leaving the current images and
            // text untouched.
            if (item.equals(currentItem)) {
                return;
            }

            currentItem = item;
            streamType = item.getTitle();

            // showStatus(false, ...) makes the badge and root visible and hides the detail text;
            // the image branches below may hide the badge again.
            showStatus(false, "");
            binding.subtitle.setText(item.getCode());
            binding.title.setText(item.getThumbnailUrl());
            // The genre string is loaded as the badge image first, the label is the fallback when
            // genre is empty, and with neither the badge stays hidden. Example: empty genre and a
            // set label loads the label with CENTER_INSIDE.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(item.getGenre())) {
                ImageLoader loader = new ImageLoader(getContext());
                loader.load(item.getGenre());
                loader.setListener(new ImageLoader.LoadListener() {
                    @Override
                    public boolean onBitmap(Bitmap bitmap) {
                        // streamType is read when the bitmap arrives, not when the load starts, so
                        // an item change in between can alter the scale type chosen.
                        binding.badge.setScaleType("live".equals(streamType) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                        binding.badge.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onError() {
                        binding.badge.setVisibility(View.GONE);
                        return true;
                    }
                });
                loader.into(binding.badge);
            } else {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(item.getLabel())) {
                    ImageLoader loader = new ImageLoader(getContext());
                    loader.load(item.getLabel());
                    loader.setListener(new ImageLoader.LoadListener() {
                        @Override
                        public boolean onBitmap(Bitmap bitmap) {
                            binding.badge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            binding.badge.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onError() {
                            binding.badge.setVisibility(View.GONE);
                            return true;
                        }
                    });
                    loader.into(binding.badge);
                } else {
                    binding.badge.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showStatus(boolean show, String key) {
        // visibilityFlag is inverted: show=true hides the badge and root and shows the detail
        // text, show=false does the reverse.
        int visibilityFlag = show ? View.GONE : View.VISIBLE;
        binding.badge.setVisibility(visibilityFlag);
        binding.root.setVisibility(visibilityFlag);
        binding.detail.setText(TranslationRegistry.translate(key));
        binding.detail.setVisibility(show ? View.VISIBLE : View.GONE);
        // The logo is only hidden here, never re-shown; after showStatus(false) its visibility is
        // left to onPlaybackStateChanged.
        if (show) {
            binding.logo.setVisibility(visibilityFlag);
        }
    }
}
