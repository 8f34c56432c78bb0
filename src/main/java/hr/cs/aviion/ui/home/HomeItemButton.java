/*
 * Home-screen tile that shows a translated title, an optional tinted icon and an optional badge
 * for one HomeItem, and opens the screen or action tied to the item's tile type when clicked.
 * initLayout picks a layout from the homepage and dimension types, finds and tints the views, then
 * calls release, which fills the title and icon for each tile type. onClick switches on the same
 * tile type to start an activity, open a channel or pass an action key to HomeNavigation. bindData
 * and refreshData are empty, so the home fragment's pause and resume passes leave this tile
 * unchanged.
 */
package hr.cs.aviion.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hr.cs.aviion.button.selector.ColorSelector;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.favorites.FavoritesActivity;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.cs.aviion.ui.notification.ActivityNotification;
import hr.cs.aviion.ui.offline.ActivityOfflineCatalogue;
import hr.cs.aviion.ui.recentlywatched.RecentlyWatchedActivity;
import hr.cs.aviion.ui.settings.SettingsActivity;
import hr.cs.aviion.ui.ugc.SendContentActivity;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.hajduk.tv.R;

public class HomeItemButton extends HomeTile {

    /**
     * Set in initLayout from the inflated layout; release writes to it directly, so release needs
     * initLayout to have run first.
     */
    protected TextView title;
    /**
     * Icon and badge stay null when the inflated layout has no view with their id, and every use
     * of them checks for null first.
     */
    protected ImageView icon;
    protected ImageView badge;

    public HomeItemButton(Context context, HomeItem item) {
        super(context, item);
    }

    /**
     * Refreshes the visible text and images from the tile type: each case sets the title from a
     * translation key and, for some types, swaps the icon drawable or shows the badge. Types
     * without an icon step keep whatever image the layout supplies, and a null or unlisted tile
     * type changes nothing. The home fragment calls this again on refresh, so it must give the
     * same result each time it runs.
     */
    @Override
    public void release() {
        if (item.getTileType() != null) {
            switch (item.getTileType()) {

                case NOW_ON_TV:
                    title.setText(TranslationRegistry.translate("home.menu.live_tv"));
                    if (icon != null) {
                        icon.setImageDrawable(ThemeDrawables.getImage("icon_tv_channel"));
                    }
                    break;

                case RADIO:
                    title.setText(TranslationRegistry.translate("home.menu.radio"));
                    if (icon != null) {
                        icon.setImageDrawable(ThemeDrawables.getImage("icon_tile_radio"));
                    }
                    break;

                case FAVOURITES:
                    title.setText(TranslationRegistry.translate("favorites.title"));
                    if (icon != null) {
                        icon.setImageDrawable(ThemeDrawables.getImage("icon_tile_favorites"));
                    }
                    break;

                case VIDEOSTORE:
                    title.setText(TranslationRegistry.translate("home.menu.videostore"));
                    if (icon != null) {
                        icon.setImageDrawable(ThemeDrawables.getImage("icon_tile_videostore"));
                    }
                    break;

                case WATCH_LATER:
                    title.setText(TranslationRegistry.translate("home.menu.watch_later"));
                    if (icon != null) {
                        icon.setImageDrawable(ThemeDrawables.getImage("icon_watch_later"));
                    }
                    break;

                case RECOMMENDATIONS:
                    title.setText(TranslationRegistry.translate("home.tile.recommended.title"));
                    break;

                case RECENTLY_WATCHED:
                    title.setText(TranslationRegistry.translate("home.menu.recently_watched"));
                    break;

                case RECORDINGS:
                    title.setText(TranslationRegistry.translate("home.menu.recordings"));
                    break;

                case EDITORS_CHOICE:
                    title.setText(TranslationRegistry.translate("home.tile.editors_choice.title"));
                    break;

                case SETTINGS:
                    title.setText(TranslationRegistry.translate("home.tile.settings.title"));
                    if (icon != null) {
                        icon.setImageDrawable(ThemeDrawables.getImage("icon_tile_settings"));
                    }
                    break;

                case MESSAGES:
                    title.setText(TranslationRegistry.translate("home.tile.messages.title"));
                    break;

                case CUSTOM_CATALOGUE:
                    // The key is built from the item's content identifier, so an identifier of 42
                    // looks up catalogue.title.42; each custom catalogue needs its own translation
                    // entry.
                    title.setText(TranslationRegistry.translate("catalogue.title." + item.getContentIdentifier()));
                    break;

                case GUIDE:
                    if (icon != null) {
                        icon.setImageDrawable(ThemeDrawables.getImage("icon_tile_guide"));
                    }
                    title.setText(TranslationRegistry.translate("home.menu.guide"));
                    break;

                case OFFLINE_CATALOGUE:
                    title.setText(TranslationRegistry.translate("home.menu.offline"));
                    break;

                case NOTIFICATION:
                    title.setText(TranslationRegistry.translate("home.menu.notifications"));
                    // Only the notifications tile makes the badge visible, and nothing here hides
                    // it again.
                    if (badge != null) {
                        badge.setVisibility(View.VISIBLE);
                    }
                    break;

                case SEND_CONTENT:
                    title.setText(TranslationRegistry.translate("ugc.send_content"));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The order matters here: the layout is chosen first, then the views are found and tinted, and
     * release runs last because it writes into the title, icon and badge found here.
     */
    @Override
    protected void initLayout() {
        // set layout
        if (item.getHomepageType() != null && item.getHomepageType() == HomeItem.HomepageType.MENU) {
            // Menu-style tiles get a ColorSelector background built from 0 and the primary
            // highlight color at 0.2 alpha.
            inflateBinding(R.layout.home_item_button_menu);
            int color = ThemeDrawables.getColorWithAlpha("highlight_primary", 0.2f);
            setBackground(new ColorSelector(getResources(), 0, color, color));
        } else {
            // Outside the menu, SMALL items use the small layout and every other dimension type
            // falls back to the medium one.
            if (item.getDimensionType() == HomeItem.DimensionType.SMALL) {
                inflateBinding(R.layout.home_item_button_small);
            } else {
                inflateBinding(R.layout.home_item_button_medium);
            }
        }

        // find views
        title = (TextView) findViewById(R.id.home_item_button_title);
        badge = (ImageView) findViewById(R.id.home_item_button_badge);
        icon = (ImageView) findViewById(R.id.home_item_button_icon);
        if (icon != null) {
            // SRC_ATOP paints the highlight color over the icon's opaque pixels only, and the
            // filter stays on the view, so drawables that release sets later are also drawn in the
            // theme color while keeping their shape.
            icon.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
        }

        release();
    }

    /**
     * Left empty: the fragment's resume pass calls bindData and its pause pass calls refreshData
     * on every tile, and this button has nothing to load or refresh.
     */
    @Override
    public void bindData() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Dispatches on tile type; a null item, a null tile type or an unlisted type does nothing.
     */
    @Override
    public void onClick(View v) {
        if (item != null && item.getTileType() != null) {
            switch (item.getTileType()) {

                case NOW_ON_TV:
                    // The cast types the null argument as a String so that overload resolution
                    // picks a String parameter.
                    openRecentChannel((String) null);
                    break;

                case RADIO:
                    // The last radio channel id that ChannelManager holds for this host is opened
                    // through the favourite-channel path.
                    String channelId = ChannelManager.getInstance().getLastRadioChannelId(host);
                    openFavouriteChannel(channelId);
                    break;

                case FAVOURITES:
                    // The screen opens only when checkAnonymousLogin returns false; SEND_CONTENT
                    // below uses the same guard.
                    if (!PlaybackRules.checkAnonymousLogin(host)) {
                        host.startActivity(new Intent(host, FavoritesActivity.class));
                    }
                    break;

                case VIDEOSTORE:
                    host.startActivity(new Intent(host, VideoStoreActivity.class));
                    break;

                case WATCH_LATER:
                    // Several tile types start no activity here; they pass a fixed action key to
                    // HomeNavigation together with the host.
                    HomeNavigation.openHomeAction(host, "action_open_watch_later");
                    break;

                case RECOMMENDATIONS:
                    HomeNavigation.openHomeAction(host, "action_open_recommendations");
                    break;

                case RECENTLY_WATCHED:
                    host.startActivity(new Intent(getContext(), RecentlyWatchedActivity.class));
                    break;

                case RECORDINGS:
                    HomeNavigation.openHomeAction(host, "action_open_recordings");
                    break;

                case EDITORS_CHOICE:
                    HomeNavigation.openHomeAction(host, "action_open_editors_choice");
                    break;

                case SETTINGS:
                    // Started for a result with request code 700, which comes back to the host's
                    // onActivityResult when settings closes.
                    host.startActivityForResult(new Intent(host, SettingsActivity.class), 700);
                    break;

                case MESSAGES:
                    HomeNavigation.openHomeAction(host, "action_open_messages");
                    break;

                case CUSTOM_CATALOGUE:
                    Intent intent = new Intent(host, VideoStoreActivity.class);
                    // Reuses the videostore screen, rooted at the item's content identifier, which
                    // is the same identifier that forms the tile's title key.
                    intent.putExtra(VideoStoreActivity.ROOT_REFERENCE_ID_EXTRA, item.getContentIdentifier());
                    host.startActivity(intent);
                    break;

                case GUIDE:
                    host.startActivity(new Intent(getContext(), EpgGridActivity.class));
                    break;

                case OFFLINE_CATALOGUE:
                    host.startActivity(new Intent(getContext(), ActivityOfflineCatalogue.class));
                    break;

                case NOTIFICATION:
                    host.startActivity(new Intent(getContext(), ActivityNotification.class));
                    break;

                case SEND_CONTENT:
                    if (!PlaybackRules.checkAnonymousLogin(host)) {
                        host.startActivity(new Intent(getContext(), SendContentActivity.class));
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
