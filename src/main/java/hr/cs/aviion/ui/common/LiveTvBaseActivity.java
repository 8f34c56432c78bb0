/*
 * Base for live TV screens. It keeps a channel list filtered by the active favourite list or
 * category from ChannelManager and picks the first channel to open. It also builds category and
 * favourites option menus whose choices change the filter and call refreshEmissions. Subclasses
 * supply refreshEmissions and openChannelEpg, whose position argument indexes the channels list.
 * The list is built once in onCreate, and the refresh executor is shut down on pause.
 * syncNpvrIndicators passes an airing emission to onChannelEmission along with its channel's
 * index.
 */
package hr.cs.aviion.ui.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.model.Emission;
import hr.hajduk.tv.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

public abstract class LiveTvBaseActivity extends BaseActivity {

    /**
     * Built once in onCreate. Menu filter changes update ChannelManager and call refreshEmissions
     * but do not rebuild this list here.
     */
    protected ArrayList<Channel> channels;

    /**
     * Shut down on pause when set. It is not nulled, so scheduling on it afterwards is rejected
     * until a new executor is assigned.
     */
    protected ScheduledExecutorService refreshExecutor;

    private void shutdownRefreshExecutor() {
        if (refreshExecutor != null) {
            // shutdown lets tasks already queued finish but accepts no new ones.
            refreshExecutor.shutdown();
        }
    }

    /**
     * Returns a new list each call. An active favourite list wins over a category, and with
     * neither set every TV channel is used.
     */
    protected ArrayList<Channel> getChannels() {
        ArrayList<Channel> channels = new ArrayList<>();

        ArrayList<Channel> selectedChannels = ChannelManager.getInstance().getActiveFavouriteChannels();
        ChannelCategory category = ChannelManager.getInstance().getActiveCategory(this);

        if (category == null && selectedChannels == null) {
            channels.addAll(ChannelManager.getInstance().getTvChannels());
        } else if (selectedChannels != null) { // by favourite list
            channels.addAll(selectedChannels);
        } else { // by category
            for (Channel ch : ChannelManager.getInstance().getTvChannels()) {
                // Channels without a category reference never match a category.
                if (ch.getCategoryReferenceID() != null) {
                    if (category != null && ch.getCategoryReferenceID().equals(category.getReferenceID())) {
                        channels.add(ch);
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Order: the channel named in the intent, then the last used channel of the requested type,
     * then the first radio or TV channel. A named channel outside the current channels joins them,
     * so it is the one opened (and its access checked); the last used one is used only if present.
     * indexOf gives -1 when that first channel is not in the filtered list, and -1 is then passed
     * to openChannelEpg.
     */
    protected void openInitialChannel() {
        String openChannel = getIntent().getStringExtra("open_channel_reference_id");
        String channelType = getIntent().getStringExtra("open_channel_type");
        String lastChannelRef;
        // The intent's channel type picks which last-used channel ID to read. Anything other than
        // "radio", including null, means TV.
        if (channelType != null && channelType.equals("radio")) {
            lastChannelRef = ChannelManager.getInstance().getLastRadioChannelId(this);
        } else {
            lastChannelRef = ChannelManager.getInstance().getLastTvChannelId(this);
        }
        if (StringUtils.isNotEmpty(openChannel) && ChannelManager.getInstance().getChannelById(openChannel) != null) {
            if (!hasChannel(openChannel)) {
                // Appended at the end, so its position is channels.size() - 1.
                channels.add(ChannelManager.getInstance().getChannelById(openChannel));
            }
            selectChannelByRef(openChannel);
        } else if (StringUtils.isNotEmpty(lastChannelRef) && hasChannel(lastChannelRef)) {
            selectChannelByRef(lastChannelRef);
        } else if (StringUtils.isNotEmpty(channelType) && channelType.equals("radio")) {
            if (!ChannelManager.getInstance().getRadioChannels().isEmpty()) {
                openChannelEpg(channels.indexOf(ChannelManager.getInstance().getRadioChannels().get(0)));
            }
        } else {
            if (!ChannelManager.getInstance().getTvChannels().isEmpty()) {
                openChannelEpg(channels.indexOf(ChannelManager.getInstance().getTvChannels().get(0)));
            }
        }
        // Runs on every path, even when no channel was opened.
        refreshEmissions();
    }


    /**
     * Category menu items use their list index as the item ID (see onCreateOptionsMenu), so the ID
     * maps straight back to the category. The size check drops IDs outside the list.
     */
    protected void onCategorySelected(MenuItem item) {
        ArrayList<ChannelCategory> categories = ChannelManager.getInstance().getCategoriesWithChannels();
        if (item.getItemId() == R.id.live_category_all) {
            filterByCategory((ChannelCategory) null);
        } else if (item.getItemId() < categories.size()) {
            filterByCategory(categories.get(item.getItemId()));
        }
        invalidateOptionsMenu();
    }

    protected void onFavoritesSelected(MenuItem item) {
        ArrayList<ChannelFavouriteList> lists = ChannelManager.getInstance().getFavouriteLists();
        // The category is cleared first, so only the favourite filter stays active.
        ChannelManager.getInstance().setActiveCategory(this, (ChannelCategory) null);
        if (item.getItemId() == R.id.live_favorites_all) {
            // The "all" entry stands for the first list, index 0, which is the one given
            // R.id.live_favorites_all in the menu.
            filterByFavourites(lists.get(0));
        } else if (item.getItemId() < lists.size()) {
            filterByFavourites(lists.get(item.getItemId()));
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channels = getChannels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is added while finishing, but super still runs.
        if (!isFinishing()) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_live_tv, menu);
            MenuItem item = menu.findItem(R.id.action_category);

            ArrayList<ChannelCategory> categories = ChannelManager.getInstance().getCategoriesWithChannels();
            ChannelCategory selectedCategory = ChannelManager.getInstance().getActiveCategory(this);
            boolean favoritesActive = false;
            ArrayList<ChannelFavouriteList> favFolder = ChannelManager.getInstance().getFavouriteLists();
            // Any active favourite list leaves the "All categories" entry unchecked.
            if (favFolder != null && !favFolder.isEmpty()) {
                for (ChannelFavouriteList lista : favFolder) {
                    if (lista.getActive()) {
                        favoritesActive = true;
                        break;
                    }
                }
            }

            if (categories == null || categories.isEmpty()) {
                item.setVisible(false);
            } else {
                // Group 212 holds the categories: "All" at order 0, then category i with ID i at
                // order i+1.
                item.getSubMenu().add(212, R.id.live_category_all, 0, TranslationRegistry.translate("livetv.category.all")).setChecked(selectedCategory == null && favoritesActive == false);
                int i = 0;
                item.getSubMenu().getItem();
                for (i = 0; i < categories.size(); i++) {
                    item.getSubMenu().add(212, i, i + 1, categories.get(i).getLocalizedName()).setChecked(categories.get(i).equals(selectedCategory));
                }
                // Exclusive checkable, so only one entry in the group shows as checked.
                item.getSubMenu().setGroupCheckable(212, true, true);
            }

            item = menu.findItem(R.id.action_favorites);

            // Hidden unless there are at least two lists, since the first one serves as "all".
            if (favFolder == null || favFolder.size() <= 1) {
                item.setVisible(false);
            } else {
                int i = 0;
                for (i = 0; i < favFolder.size(); i++) {
                    // Example: lists L0, L1, L2 get IDs live_favorites_all, 1, 2 at orders 1, 2,
                    // 3.
                    item.getSubMenu().add(213, (i == 0 ? R.id.live_favorites_all : i), i + 1, favFolder.get(i).getName()).setChecked(favFolder.get(i).getActive());
                }
                item.getSubMenu().setGroupCheckable(213, true, true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        if (item.getGroupId() == 212) {
            onCategorySelected(item);
            // Marked after handling. invalidateOptionsMenu has already asked for the menu to be
            // rebuilt.
            item.setChecked(true);
            return true;
        } else if (item.getGroupId() == 213) {
            onFavoritesSelected(item);
            item.setChecked(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause so no scheduled refresh is still being queued while paused.
        shutdownRefreshExecutor();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles are translated each time the menu is prepared.
        MenuItem guideItem = menu.findItem(R.id.action_grid);
        if (guideItem != null) {
            guideItem.setTitle(TranslationRegistry.translate("home.menu.guide"));
        }

        MenuItem favoritesItem = menu.findItem(R.id.action_favorites);
        if (favoritesItem != null) {
            favoritesItem.setTitle(TranslationRegistry.translate("favorites.title"));
        }

        MenuItem categoryItem = menu.findItem(R.id.action_category);
        if (categoryItem != null) {
            categoryItem.setTitle(TranslationRegistry.translate("livetv.category"));
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Opens the first channel with this reference. Nothing happens when none matches.
     */
    public void selectChannelByRef(String channelRef) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getReferenceID().equals(channelRef)) {
                openChannelEpg(i);
                break;
            }
        }
    }

    protected boolean hasChannel(String channelRef) {
        for (Channel ch : channels) {
            if (ch.getReferenceID().equals(channelRef)) {
                return true;
            }
        }
        return false;
    }

    protected abstract void refreshEmissions();

    /**
     * position indexes the channels list.
     */
    protected abstract void openChannelEpg(int position);

    protected void filterByCategory(ChannelCategory channelCategory) {
        ChannelManager.getInstance().setActiveCategory(this, channelCategory);
        refreshEmissions();
    }


    protected void filterByFavourites(ChannelFavouriteList channelFavouriteList) {
        getApi().removeFavouriteList(channelFavouriteList.getReferenceID()).execute();
        // A list with an empty reference ID makes the first favourite list active instead.
        if (StringUtils.isEmpty(channelFavouriteList.getReferenceID())) {
            ChannelManager.getInstance().activateFirstFavouriteList();
        } else {
            ChannelManager.getInstance().setActiveFavouriteList(channelFavouriteList);
        }
        refreshEmissions();
    }


    /**
     * Empty hook that subclasses may override. It receives the channel's index in channels.
     */
    protected void onChannelEmission(int position, Emission currentEmission) {

    }

    @Override
    public void syncNpvrIndicators(Emission... emissions) {
        super.syncNpvrIndicators(emissions);
        // Only the first emission is checked, only while it is airing, and the search stops at the
        // first channel whose reference matches.
        if (emissions != null && emissions.length != 0) {
            Emission emission = emissions[0];
            if (ChannelManager.getInstance().isAiring(emission)) {
                for (int i = 0; i < channels.size(); i++) {
                    if (channels.get(i).getReferenceID().equals(emission.getChannelReferenceID())) {
                        onChannelEmission(i, emission);
                        return;
                    }
                }
            }
        }
    }
}
