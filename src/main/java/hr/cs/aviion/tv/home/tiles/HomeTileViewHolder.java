/*
 * Base view holder for all home tiles: it binds a HomeItem, fills a title, empty message and icons
 * by tile type, and turns clicks into navigation or playback. Subclasses pass their binding to the
 * constructor, then assign titleView, iconView, secondaryIconView and messageView; any left null
 * are skipped by bind, setIcon and setEmptyMessage. The adapter calls bind per position and
 * forwards window attach and detach to onViewAttached and onViewDetached, which subclasses
 * override. Clicks read the bound item, so bind must run before the first click.
 */
package hr.cs.aviion.tv.home.tiles;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.tv.favorites.TvFavoritesActivity;
import hr.cs.aviion.tv.grid.TvEpgGridActivity;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.settings.TvSettingsActivity;
import hr.cs.aviion.tv.videostore.TvVideostoreActivity;

/**
 * Home menu item view holder.
 */
public abstract class HomeTileViewHolder<T extends ViewDataBinding> extends SelectableListAdapter.BindingViewHolder<T> implements View.OnClickListener, View.OnKeyListener {

    /**
     * Activity the item is on
     */
    protected TvHomeActivity activity;

    /**
     * Home tile domain model
     */
    protected HomeItem item;

    /**
     * The same binding given to the parent, kept with its concrete type so subclasses can reach
     * their own views.
     */
    protected T binding;

    /**
     * Home menu item title view.
     */
    TextView titleView;

    /**
     * Home menu item icon.
     */
    ImageView iconView;

    /**
     * Home menu item secondary icon.
     */
    ImageView secondaryIconView;

    /**
     * Home menu item empty message.
     */
    TextView messageView;

    /**
     * Package-private, so only tiles in this package can extend it. The root is made focusable so
     * D-pad focus can land on it, scales on focus, and sends clicks and keys to this holder.
     */
    HomeTileViewHolder(TvHomeActivity activity, T binding) {
        super(binding);
        this.activity = activity;
        this.binding = binding;
        binding.getRoot().setFocusable(true);
        binding.getRoot().setOnFocusChangeListener(new FocusScaleListener());
        binding.getRoot().setOnClickListener(this);
        binding.getRoot().setOnKeyListener(this);

    }

    /**
     * Empty hook the adapter calls when the tile's view enters the window.
     */
    public void onViewAttached() {

    }

    public void onViewDetached() {

    }

    private void playChannel(String channelId) {
        // The no-channels dialog appears only when the radio list exists and is empty; a null list
        // goes on to the lookup below.
        if (ChannelManager.getInstance().getRadioChannels() != null && ChannelManager.getInstance().getRadioChannels().isEmpty()) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("home.warnings.no_channels.title"),
                    TranslationRegistry.translate("home.warnings.no_channels.message")
            );
        } else {
            // Any current playback is stopped before a new channel is chosen.
            PlaybackSession.stop();

            if (StringUtils.isEmpty(channelId)) {
                // A null or empty id falls back to the last radio channel id stored for this
                // activity.
                channelId = ChannelManager.getInstance().getLastRadioChannelId(activity);
            }

            Channel channel = ChannelManager.getInstance().getChannelById(channelId);
            // An unknown id falls back to the first radio channel. Example: id "x" not found with
            // radio list [A, B] selects A.
            if (channel == null && ChannelManager.getInstance().getRadioChannels() != null && !ChannelManager.getInstance().getRadioChannels().isEmpty()) {
                channel = ChannelManager.getInstance().getRadioChannels().get(0);
            }

            if (channel != null) {
                // When the channel's EPG has a current emission it goes to setEmissionReminder,
                // otherwise the channel goes to setChannelReminder; with no channel at all nothing
                // is started.
                Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());

                if (emission != null) {
                    PlaybackLauncher.setEmissionReminder(emission, activity);
                } else {
                    PlaybackLauncher.setChannelReminder(channel, activity);
                }
            }
        }
    }

    /**
     * Same flow as playChannel but over TV channels and the last TV channel id; package-private so
     * subclasses can start a given channel.
     */
    void playLiveTv(String channelId) {
        // As with radio, only an existing but empty TV list shows the dialog.
        if (ChannelManager.getInstance().getTvChannels() != null && ChannelManager.getInstance().getTvChannels().isEmpty()) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("home.warnings.no_channels.title"),
                    TranslationRegistry.translate("home.warnings.no_channels.message")
            );
        } else {
            PlaybackSession.stop();

            if (StringUtils.isEmpty(channelId)) {
                channelId = ChannelManager.getInstance().getLastTvChannelId(activity);
            }

            Channel channel = ChannelManager.getInstance().getChannelById(channelId);
            if (channel == null && ChannelManager.getInstance().getTvChannels() != null && !ChannelManager.getInstance().getTvChannels().isEmpty()) {
                channel = ChannelManager.getInstance().getTvChannels().get(0);
            }

            if (channel != null) {
                Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());

                if (emission != null) {
                    PlaybackLauncher.setEmissionReminder(emission, activity);
                } else {
                    PlaybackLauncher.setChannelReminder(channel, activity);
                }
            }
        }
    }

    /**
     * Gets the bound home item.
     *
     * @return Home item.
     */
    public HomeItem getItem() {
        return item;
    }

    /**
     * Sets view model for the view holder.
     *
     * @param item Item.
     */
    public void bind(HomeItem item) {
        // Stored first so onClick and subclass code see the new item even when the title block
        // below is skipped.
        this.item = item;

        if (iconView != null) {
            // Cleared so a recycled holder does not keep the previous tile's icon when the new
            // type sets none, as with RECORDINGS and GUIDE.
            iconView.setImageDrawable(null);
        }

        if (titleView != null && item != null && item.getTileType() != null) {
            // Reset for the same reason; types without a case end up with an empty title.
            titleView.setText("");

            switch (item.getTileType()) {
                case NOW_ON_TV:
                    // The TILE homepage type gets the tile title and an empty message; any other
                    // homepage type gets the menu label.
                    if (item.getHomepageType() == HomeItem.HomepageType.TILE) {
                        titleView.setText(TranslationRegistry.translate("home.tile.now_on_tv.title"));
                        setEmptyMessage("home.tile.nowontv.empty_message");
                    } else {
                        titleView.setText(TranslationRegistry.translate("home.menu.live_tv"));
                    }

                    setIcon("icon_tv_channel");
                    break;

                case RADIO:
                    titleView.setText(TranslationRegistry.translate("home.menu.radio"));
                    setIcon("icon_tile_radio");
                    break;

                case FAVOURITES:
                    titleView.setText(TranslationRegistry.translate("favorites.title"));
                    setIcon("icon_tile_favorites");
                    break;

                case VIDEOSTORE:
                    titleView.setText(TranslationRegistry.translate("home.menu.videostore"));
                    setIcon("icon_tile_videostore");
                    break;

                case WATCH_LATER:
                    titleView.setText(TranslationRegistry.translate("home.menu.watch_later"));
                    setIcon("icon_watch_later");
                    break;

                case RECOMMENDATIONS:
                    titleView.setText(TranslationRegistry.translate("home.tile.recommended.title"));
                    setEmptyMessage("home.tile.recommendations.empty_message");
                    setIcon("icon_tile_recommended");
                    break;

                case RECENTLY_WATCHED:
                    titleView.setText(TranslationRegistry.translate("home.menu.recently_watched"));
                    setEmptyMessage("home.menu.recently_watched.empty_message");
                    setIcon("icon_tile_recently_watched");
                    break;

                case RECORDINGS:
                    titleView.setText(TranslationRegistry.translate("home.menu.recordings"));
                    break;

                case EDITORS_CHOICE:
                    titleView.setText(TranslationRegistry.translate("home.tile.editors_choice.title"));
                    setEmptyMessage("home.tile.editors_choice.empty_message");
                    setIcon("icon_tile_editors_choice");
                    break;

                case SETTINGS:
                    titleView.setText(TranslationRegistry.translate("home.tile.settings.title"));
                    setIcon("icon_tile_settings");
                    break;

                case MESSAGES:
                    titleView.setText(TranslationRegistry.translate("home.tile.messages.title"));
                    setIcon("icon_tile_messages");
                    break;

                case GUIDE:
                    titleView.setText(TranslationRegistry.translate("home.menu.guide"));
                    break;

                case CUSTOM_CATALOGUE:
                    // The key is built from the content identifier, so identifier 12 gives
                    // "catalogue.title.12".
                    titleView.setText(TranslationRegistry.translate("catalogue.title." + item.getContentIdentifier()));
                    setEmptyMessage("home.tile.customcatalogue.empty_message");
                    setIcon("icon_tile_custom_catalogue");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets the translated empty message.
     *
     * @param key Key to translate
     */
    protected void setEmptyMessage(String key) {
        // Tiles without a message view silently skip the text.
        if (messageView != null) {
            messageView.setText(TranslationRegistry.translate(key));
        }
    }

    /**
     * Sets item's icon.
     *
     * @param key Icon's name
     */
    protected void setIcon(String key) {
        // The same theme image goes to both icon views; each is skipped when null.
        if (iconView != null) {
            iconView.setImageDrawable(ThemeDrawables.getImage(key));
        }

        if (secondaryIconView != null) {
            secondaryIconView.setImageDrawable(ThemeDrawables.getImage(key));
        }
    }


    /**
     * Opens the screen or starts the playback that belongs to the tile's type.
     *
     * @param view Clicked view
     */
    @Override
    public void onClick(View view) {
        // A null tile type does nothing; the item itself must be non-null here.
        if (item.getTileType() != null) {

            switch (item.getTileType()) {
                case NOW_ON_TV:
                    playLiveTv(null);
                    break;

                case RADIO:
                    // The last radio id is passed explicitly; playChannel would also fall back to
                    // it if it were empty.
                    playChannel(ChannelManager.getInstance().getLastRadioChannelId(activity));
                    break;

                case FAVOURITES:
                    // Favourites open only when checkAnonymousLogin returns false.
                    if (!PlaybackRules.checkAnonymousLogin(activity)) {
                        Intent favoritesIntent = new Intent(activity, TvFavoritesActivity.class);
                        activity.startActivity(favoritesIntent);
                    }

                    break;

                case VIDEOSTORE:
                    Intent videoStoreIntent = new Intent(activity, TvVideostoreActivity.class);
                    activity.startActivity(videoStoreIntent);
                    break;

                case WATCH_LATER:
                    HomeNavigation.openHomeAction(activity, "action_open_watch_later");
                    break;

                case RECOMMENDATIONS:
                    HomeNavigation.openHomeAction(activity, "action_open_recommendations");
                    break;

                case RECENTLY_WATCHED:
                    HomeNavigation.openHomeAction(activity, "action_open_recently_watched");
                    break;

                case RECORDINGS:
                    HomeNavigation.openHomeAction(activity, "action_open_recordings");
                    break;

                case EDITORS_CHOICE:
                    HomeNavigation.openHomeAction(activity, "action_open_editors_choice");
                    break;

                case SETTINGS:
                    // The settings result comes back to the activity's onActivityResult with
                    // request code 700.
                    activity.startActivityForResult(new Intent(activity, TvSettingsActivity.class), 700);
                    break;

                case MESSAGES:
                    HomeNavigation.openHomeAction(activity, "action_open_messages");
                    break;

                case GUIDE:
                    Intent guideIntent = new Intent(activity, TvEpgGridActivity.class);
                    activity.startActivity(guideIntent);
                    break;

                case CUSTOM_CATALOGUE:
                    Intent videoIntent = new Intent(activity, TvVideostoreActivity.class);
                    // Uses the extra key "rootCatalogReferenceId"; CatalogueTileViewHolder
                    // overrides this case with a different key.
                    videoIntent.putExtra("rootCatalogReferenceId", item.getContentIdentifier());
                    activity.startActivity(videoIntent);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so the view's normal key handling
        // still runs.
        return false;
    }
}
