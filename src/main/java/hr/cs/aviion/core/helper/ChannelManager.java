/*
 * Holds the app's in-memory channel state in one lazily created instance: all channels, split into
 * TV, pay-per-view and radio lists, plus categories, favourite lists, recorded emissions and the
 * EPG days already loaded. setChannels should run before setCategories and before favourite lists
 * are built, because both read the current channel lists. Fetched guide data is merged into the
 * existing channels by mergeEpg, and channel lookups by reference ID scan the channel list in
 * order. The last TV and radio channel IDs and the active category ID are kept in the core shared
 * preferences. The EPG helpers compare emission start and end times with the current clock.
 */
package hr.cs.aviion.core.helper;

import android.content.Context;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.model.ContentRating;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.generic.EpgData;
import hr.cs.aviion.core.model.generic.GenericItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.joda.time.DateTime;

/**
 * Only one instance is used; the constructor is private and getInstance creates it.
 */
public final class ChannelManager {

    /**
     * Set on the first getInstance call and reused for the rest of the process.
     */
    private static ChannelManager instance;

    /**
     * Loaded EPG days are stored as "yyyyMMdd" strings, so any two times on the same calendar day
     * count as one entry, and the set drops duplicates.
     */
    private final TreeSet<String> loadedDays = new TreeSet<>();
    /**
     * Tracked separately from loadedDays, so the same day can be marked in both sets
     * independently.
     */
    private final TreeSet<String> loadedDaysExtra = new TreeSet<>();

    /**
     * setChannels clears and refills these four lists in place, so lists returned earlier by the
     * getters show the new data. clearChannels instead swaps in new lists, so references handed
     * out earlier keep their old contents.
     */
    private ArrayList<Channel> channels = new ArrayList<>();
    private ArrayList<Channel> tvChannels = new ArrayList<>();
    private ArrayList<Channel> ppvChannels = new ArrayList<>();
    private ArrayList<Channel> radioChannels = new ArrayList<>();
    /**
     * Categories that at least one channel in channels refers to; rebuilt by setCategories.
     */
    private ArrayList<ChannelCategory> categoriesWithChannels;
    private ArrayList<ChannelCategory> categories;
    private ArrayList<Emission> recordedEmissions;
    private ArrayList<Emission> boughtEmissions;

    /**
     * Cached active category; getActiveCategory fills it lazily from preferences.
     */
    private ChannelCategory activeCategory;

    /**
     * When set through setFavouriteLists, index 0 holds the generated all-channels list.
     */
    private ArrayList<ChannelFavouriteList> favouriteLists;

    /**
     * Epoch milliseconds of the last refresh; isRefreshDue compares it with a one-hour window.
     */
    private long lastRefreshTime;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public boolean addLoadedDay(Date day) {
        return addLoadedDay(day, false);
    }

    /**
     * Returns true only when the day was not recorded yet, because TreeSet.add returns false for a
     * duplicate. For example, 10:00 and 22:00 of the same day both reduce to one key.
     */
    public boolean addLoadedDay(Date day, boolean extra) {
        String formatedDay = DateHelper.formatDate(day, "yyyyMMdd");

        if (extra) {
            return loadedDaysExtra.add(formatedDay);
        }
        return loadedDays.add(formatedDay);
    }

    /**
     * Removes from the regular set only; extra days stay until clearLoadedDays.
     */
    public boolean removeLoadedDay(Date day) {
        return loadedDays.remove(DateHelper.formatDate(day, "yyyyMMdd"));
    }

    public boolean isDayLoaded(Date day) {
        return isDayLoaded(day, false);
    }

    public boolean isDayLoaded(Date day, boolean extra) {
        String formatedDay = DateHelper.formatDate(day, "yyyyMMdd");

        if (extra) {
            return loadedDaysExtra.contains(formatedDay);
        }
        return loadedDays.contains(formatedDay);
    }

    public ArrayList<ChannelFavouriteList> getFavouriteLists() {
        return favouriteLists;
    }

    /**
     * Resolves the first list whose active flag is set against the current channels, so IDs with
     * no matching channel are skipped. Returns null when the lists are unset or none is active.
     */
    public ArrayList<Channel> getActiveFavouriteChannels() {
        if (favouriteLists != null) {
            for (ChannelFavouriteList l : favouriteLists) {
                if (l.getActive()) {
                    return getChannelsByIds(l.getChannelReferenceID());
                }
            }
        }
        return null;
    }

    /**
     * The filtered list keeps the input order and adds each category at most once, because the
     * inner loop breaks at the first matching channel. If no channels are set yet,
     * categoriesWithChannels ends up empty.
     */
    public void setCategories(ArrayList<ChannelCategory> categories) {
        this.categories = categories;
        ArrayList<ChannelCategory> categoriesWithChannels = new ArrayList<>();
        for(ChannelCategory category : categories) {
            for(Channel channel : channels) {
                if(category.getReferenceID().equals(channel.getCategoryReferenceID())) {
                    categoriesWithChannels.add(category);
                    break;
                }
            }
        }
        this.categoriesWithChannels = categoriesWithChannels;
    }

    /**
     * A null argument leaves every list unchanged. The radio flag is checked first, so a channel
     * that is both radio and PPV goes only to radioChannels. BooleanUtils.isTrue treats null as
     * false, so a channel with both flags null lands in tvChannels.
     */
    public void setChannels(ArrayList<Channel> channels) {
        if (channels != null) {
            tvChannels.clear();
            ppvChannels.clear();
            radioChannels.clear();
            this.channels.clear();
            this.channels.addAll(channels);
            for (Channel c : channels) {
                if (org.apache.commons.lang3.BooleanUtils.isTrue(c.getRadio())) {
                    radioChannels.add(c);
                } else {
                    if (org.apache.commons.lang3.BooleanUtils.isTrue(c.getIsPPVChannel())) {
                        ppvChannels.add(c);
                    } else {
                        tvChannels.add(c);
                    }
                }
            }
        }
    }

    public void setRecordedEmissions(ArrayList<Emission> recordedEmissions) {
        this.recordedEmissions = recordedEmissions;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<Channel> getRadioChannels() {
        return radioChannels;
    }

    public ArrayList<Channel> getTvChannels() {
        return tvChannels;
    }

    /**
     * Returns the first channel, in list order, whose EPG list is non-empty, or null if there is
     * none.
     */
    public Channel getFirstChannelWithEpg() {
        Channel channel = null;
        for (int i = 0; i < channels.size(); i++) {
            ArrayList<Emission> epg = channels.get(i).getEpgList();
            if (epg != null && !epg.isEmpty()) {
                channel = channels.get(i);
                break;
            }
        }
        return channel;
    }

    /**
     * Activating index 0 also deactivates every other list, through setActiveFavouriteList.
     */
    public void activateFirstFavouriteList() {
        if (favouriteLists != null && !favouriteLists.isEmpty()) {
            setActiveFavouriteList(favouriteLists.get(0));
        }
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /**
     * Picks a default name from the translated base text. Each list named exactly the base adds
     * one to the number, and a purely numeric suffix raises the number to at least suffix + 1. For
     * example, "<base>" then "<base> 3" gives 1 and then 4, so the result is "<base> 4".
     * Processing "<base> 3" first gives 4 and then 5, so the result depends on list order.
     */
    public String generateNewListName() {
        String newListName = TranslationRegistry.translate("favorites.new_list");
        int number = 0;
        for (ChannelFavouriteList l : ChannelManager.getInstance().getFavouriteLists()) {
            String startingWord = l.getName();
            if (startingWord.startsWith(newListName)) {
                // Removes the base text and trims the rest, so "<base> 3" leaves "3".
                String lastPart = startingWord.replace(newListName, "").trim();
                if (lastPart.isEmpty()) {
                    number++;
                } else {
                    // The digits-only copy equals lastPart only when the suffix is all digits, so
                    // a suffix like "2a" is ignored.
                    String numberFiltered = lastPart.replaceAll("[\\D]", "");
                    if (!numberFiltered.isEmpty() && numberFiltered.equals(lastPart)) {
                        // A digit string too long for an int throws here and is skipped.
                        try {
                            int favoriteListNumber = Integer.parseInt(numberFiltered);
                            if (favoriteListNumber + 1 > number) {
                                number = favoriteListNumber + 1;
                            }
                        } catch (NumberFormatException ignore) {
                        }
                    }
                }
            }
        }
        // Zero means no existing name starts with the base text, so the plain base text is
        // returned.
        if (number != 0) {
            return String.format("%s %s", newListName, number);
        }
        return newListName;
    }

    /**
     * Creates an empty list on first access, so this getter does not return null.
     */
    public ArrayList<Emission> getRecordedEmissions() {
        if (recordedEmissions == null) {
            recordedEmissions = new ArrayList<>();
        }
        return recordedEmissions;
    }

    public ArrayList<String> getRadioChannelIds() {
        return toReferenceIds(ChannelManager.getInstance().getRadioChannels());
    }

    public ArrayList<String> getTvChannelIds() {
        return toReferenceIds(ChannelManager.getInstance().getTvChannels());
    }

    public boolean isRefreshDue() {
        return isRefreshDue(System.currentTimeMillis());
    }

    /**
     * Categories, favourite lists, recordings and loaded days are left as they are.
     */
    public void clearChannels() {
        channels = new ArrayList<>();
        tvChannels = new ArrayList<>();
        ppvChannels = new ArrayList<>();
        radioChannels = new ArrayList<>();
    }


    /**
     * Collects reference IDs in input order. Despite the parameter name, it is used for any
     * channel list.
     */
    private ArrayList<String> toReferenceIds(ArrayList<Channel> radioChannels) {
        ArrayList<String> ids = new ArrayList<>();
        for (Channel channel : radioChannels) {
            ids.add(channel.getReferenceID());
        }
        return ids;
    }

    public ArrayList<ChannelCategory> getCategoriesWithChannels() {
        return categoriesWithChannels;
    }

    /**
     * Replaces the stored recordings, then copies each recording's NPVR indicator onto the EPG
     * entry with the same reference ID in that recording's channel. Recordings whose channel is
     * not loaded are skipped.
     */
    public void applyRecordings(ArrayList<Emission> recordings) {
        this.recordedEmissions = recordings;
        if (recordedEmissions != null) {
            for (Emission emission : recordedEmissions) {
                updateChannelEmission(emission);
            }
        }
    }

    /**
     * Returns null when the categories or the ID are missing, or when no category matches.
     */
    public String getCategoryImagePath(String categoryId) {
        if (categories != null && categoryId != null) {
            for (ChannelCategory category : categories) {
                if (categoryId.equals(category.getReferenceID())) {
                    return category.getImagePath();
                }
            }
        }
        return null;
    }

    public void clearLoadedDays() {
        loadedDays.clear();
        loadedDaysExtra.clear();
    }

    /**
     * The match is exact, and a null or empty ID returns null without scanning.
     */
    public Channel getChannelById(String channelId) {
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(channelId)) {
            for (Channel channel : channels) {
                if (channel.getReferenceID().equals(channelId)) {
                    return channel;
                }
            }
        }

        return null;
    }

    /**
     * Prefers the localized name and falls back to the plain name.
     */
    public String getCategoryName(String currentCategoryId) {
        if (categories != null && currentCategoryId != null) {
            for (ChannelCategory category : categories) {
                if (currentCategoryId.equals(category.getReferenceID())) {
                    return category.getLocalizedName() != null ? category.getLocalizedName() : category.getName();
                }
            }
        }
        return null;
    }

    /**
     * Once a category is found it stays cached. If the stored ID is empty (setActiveCategory(null)
     * stores "") or matches nothing, this returns null and looks again on the next call. The loop
     * does not break, so with duplicate IDs the last match wins.
     */
    public ChannelCategory getActiveCategory(Context context) {
        if (activeCategory == null) {
            String activeCategoryId = AppConfig.getCoreSharedPreferences(context).getString("activeChannelCategoryId", null);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(activeCategoryId)) {
                if (categories != null && !categories.isEmpty()) {
                    for (ChannelCategory category : categories) {
                        if (category.getReferenceID().equals(activeCategoryId)) {
                            activeCategory = category;
                        }
                    }
                }
            }
        }

        return activeCategory;
    }

    public String getLastRadioChannelId(Context context) {
        return AppConfig.getCoreSharedPreferences(context).getString("lastChannelRadio", null);
    }

    public ArrayList<String> getAllChannelIds() {
        return toReferenceIds(ChannelManager.getInstance().getChannels());
    }

    public boolean isAiring(Emission e) {
        return isAiring(new Date(), e);
    }

    public String getLastTvChannelId(Context context) {
        return AppConfig.getCoreSharedPreferences(context).getString("lastChannelTv", null);
    }

    /**
     * If the removed list was active, the first remaining list is activated so that one list stays
     * active whenever any remain.
     */
    public void removeFavouriteList(ChannelFavouriteList l) {
        favouriteLists.remove(l);
        if (l.getActive()) {
            activateFirstFavouriteList();
        }
    }

    /**
     * For each incoming channel that has EPG data, its emissions are stamped with the channel ID,
     * icon and name, flagged for recording and purchase, and de-duplicated. Entries the existing
     * channel already has are then dropped, and the rest are inserted as one block. Incoming
     * channels not found in channels are ignored.
     */
    public void mergeEpg(ArrayList<Channel> tempChannels) {
        for (Channel channel : tempChannels) {
            if (channel.getEpgList() == null) {
                continue;
            }
            ArrayList<Emission> emissions = new ArrayList<>();
            for (Emission e : channel.getEpgList()) {
                e.setChannelReferenceID(channel.getReferenceID());
                e.setChannelIcon(channel.getIcon());
                e.setChannelName(channel.getName());

                if (recordedEmissions != null) {
                    // Recording state is found with Emission.equals: 2 marks a recorded emission
                    // and 0 an unrecorded one. The flag is left untouched while no recordings are
                    // known.
                    e.setNPVRIndicator(recordedEmissions.contains(e) ? 2 : 0);
                }
                if (e.getIsPPVEvent()) {
                    e.setIsBought(boughtEmissions != null && boughtEmissions.contains(e));
                }

                // Drops duplicates within the incoming list, so the later contains checks see each
                // emission once.
                if (!emissions.contains(e)) {
                    emissions.add(e);
                }
            }

            Channel presentChannel = getChannelById(channel.getReferenceID());
            // Nothing is merged when the channel is unknown, its EPG list is null, or no emissions
            // remain.
            if (presentChannel != null && presentChannel.getEpgList() != null && !emissions.isEmpty()) {
                if (!presentChannel.getEpgList().isEmpty()) {
                    // Walks backward so that removing an entry does not shift the entries still to
                    // be checked.
                    for (int k = emissions.size(); k > 0; k--) {
                        if (presentChannel.getEpgList().contains(emissions.get(k - 1))) {
                            emissions.remove(emissions.get(k - 1));
                        }
                    }
                    if (!emissions.isEmpty()) {
                        // The last element's end time is taken as the end of the whole new block.
                        Date checkDateEnd = emissions.get(emissions.size() - 1).getTimeEnd();
                        // Inserts the block before the first existing emission that starts at or
                        // after the block's end. For example, existing 10–11 and 14–15 plus new
                        // 11–12 and 12–13: the end 13:00 is not at or before 10:00, but is at or
                        // before 14:00, so the block goes in at index 1, giving 10–11, 11–12,
                        // 12–13, 14–15.
                        for (int k = 0; k < presentChannel.getEpgList().size(); k++) {
                            Emission existing = presentChannel.getEpgList().get(k);
                            if (checkDateEnd.getTime() <= existing.getTimeStart().getTime()) {
                                presentChannel.getEpgList().addAll(k, emissions);
                                break;
                            }
                            // If no existing emission starts at or after the block's end, the
                            // block is appended.
                            if (k == presentChannel.getEpgList().size() - 1) {
                                presentChannel.getEpgList().addAll(emissions);
                                break;
                            }
                        }
                    }
                } else {
                    /* if there are no epg items yet, add them all */
                    presentChannel.getEpgList().addAll(emissions);
                }
            }
        }
    }


    /**
     * Uses a strict "after now", so an emission starting this instant counts as started.
     */
    public boolean hasNotStarted(Emission e) {
        return e != null && e.getTimeStart() != null && e.getTimeStart().after(new Date());
    }

    /**
     * Splits the IDs on commas and ignores surrounding spaces, so " a , b" yields "a" and "b".
     * Unknown channels, and channels with nothing airing now, are skipped, so the result can be
     * shorter than the ID list.
     */
    public ArrayList<Emission> getCurrentEmissions(String channels) {
        ArrayList<Emission> currentEmissions = new ArrayList<>();
        if (getChannels() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(channels)) {
            String[] channelIds = channels.trim().split("\\s*,\\s*");
            for (String channelId : channelIds) {
                Channel waitingForEpg = getChannelById(channelId);
                if (waitingForEpg != null) {
                    Emission currentEmission = getCurrentEmission(waitingForEpg.getEpgList());
                    if (currentEmission != null) {
                        currentEmissions.add(currentEmission);
                    }
                }
            }
        }
        return currentEmissions;
    }

    public ArrayList<ChannelCategory> getCategories() {
        return categories;
    }

    private void updateChannelEmission(Emission emission) {
        Channel channel = getChannelById(emission.getChannelReferenceID());
        if (channel != null) {
            updateNpvrIndicator(channel, emission);
        }
    }

    public Channel getLastRadioChannel(Context context) {
        return getChannelById(getLastRadioChannelId(context));
    }

    /**
     * SharedPreferences.apply writes in the background without reporting failure.
     */
    public void setLastTvChannelId(Context context, String channelId) {
        AppConfig.getCoreSharedPreferences(context).edit().putString("lastChannelTv", channelId).apply();
    }

    /**
     * Deactivates every favourite list first, so a category and a favourite list are not active
     * together; favouriteLists must already be set. A null category stores "", which
     * getActiveCategory treats as none.
     */
    public void setActiveCategory(Context context, ChannelCategory active) {
        activeCategory = active;
        setActiveFavouriteList((ChannelFavouriteList) null);
        if (active != null) {
            AppConfig.getCoreSharedPreferences(context).edit().putString("activeChannelCategoryId", active.getReferenceID()).apply();
            for (ChannelFavouriteList list : favouriteLists) {
                list.setActive(false);
            }
        } else {
            AppConfig.getCoreSharedPreferences(context).edit().putString("activeChannelCategoryId", "").apply();
        }
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /**
     * Returns the index of the first emission airing now or, failing that, the first one starting
     * later. For example, with 9–10, 10–11 and 12–13 at 11:30, the result is 2. Returns 0 for a
     * null list, an empty list, or a list entirely in the past.
     */
    public int findCurrentEmissionIndex(List<Emission> channelEpg) {
        if (channelEpg != null) {
            Date current = new Date();
            for (int i = 0; i < channelEpg.size(); i++) {
                Emission emission = channelEpg.get(i);
                if (emission.getTimeStart() != null && emission.getTimeEnd() != null) {
                    if ((emission.getTimeStart().before(current) && emission.getTimeEnd().after(current)) || emission.getTimeStart().after(current)) {
                        return i;
                    }
                }
            }
        }
        return 0;

    }

    /**
     * An empty name gets the translated all-channels label. The list has an empty reference ID, is
     * visible on all devices and cannot be deleted by the customer. Its channel IDs come from the
     * current TV list, with radio IDs appended when includeRadio is set.
     */
    private ChannelFavouriteList createFavouriteList(String name, boolean includeRadio) {
        ChannelFavouriteList all = new ChannelFavouriteList();
        all.setName(!org.apache.commons.lang3.StringUtils.isNotEmpty(name) ? TranslationRegistry.translate("favorites.all_channels") : name);
        all.setReferenceID("");
        all.setVisibleOnAllDevices(true);
        all.setDeleteEnabledByCustomer(false);
        all.setChannelReferenceID(getTvChannelIds());
        if (includeRadio) {
            all.addChannelReferenceIds(getRadioChannelIds());
        }
        return all;
    }

    /**
     * indexOf relies on Emission.equals, and an emission not found in its channel gives an empty
     * result. Every later entry is checked on its own, so each one starting before the 12-hour
     * mark is included.
     */
    public ArrayList<Emission> getUpcomingEmissions(Emission lastEmission) {
        ArrayList<Emission> upcoming = new ArrayList<>();
        if (lastEmission != null) {
            Channel channel = getChannelById(lastEmission.getChannelReferenceID());
            if (channel != null) {
                int lastOfIndex = channel.getEpgList().indexOf(lastEmission);
                if (lastOfIndex >= 0) {
                    Date in12H = DateTime.now().plusHours(12).toDate();
                    for (int i = lastOfIndex + 1; i < channel.getEpgList().size(); i++) {
                        Emission e = channel.getEpgList().get(i);
                        if (e.getTimeStart() != null && e.getTimeStart().before(in12H)) {
                            upcoming.add(e);
                        }
                    }
                }
            }
        }
        return upcoming;
    }

    /**
     * Inserts the generated list at index 0 of the caller's list and keeps that same list object.
     * The first list is activated only when no list is active and no category is active, so an
     * active category leaves all lists inactive.
     */
    public void setFavouriteLists(Context context, ArrayList<ChannelFavouriteList> favouriteLists, String translationString, boolean includeRadio) {
        favouriteLists.add(0, ChannelManager.getInstance().createFavouriteList(translationString, includeRadio));
        this.favouriteLists = favouriteLists;
        boolean hasActive = false;
        for (ChannelFavouriteList l : this.favouriteLists) {
            if (l.getActive()) {
                hasActive = true;
                break;
            }
        }
        if (!hasActive && getActiveCategory(context) == null) {
            this.favouriteLists.get(0).setActive(true);
        }
    }

    /**
     * Maps each emission to an EPG-type item whose EpgData carries the channel, rating and time
     * fields; a null input gives an empty list.
     */
    public ArrayList<GenericItem> toGenericItems(ArrayList<Emission> list) {
        ArrayList<GenericItem> genericItems = new ArrayList<>();

        if (list != null) {
            for (Emission e : list) {
                GenericItem item = new GenericItem();
                item.setReferenceId(e.getReferenceID());
                item.setTitle(e.getTitle());
                item.setType(GenericItem.GenericItemType.EPG);
                item.setPosterLandscape(e.getImagePath());

                EpgData epgData = new EpgData();
                epgData.setCategoryReferenceId(e.getCategoryReferenceID());
                epgData.setChannelIcon(e.getChannelIcon());
                epgData.setChannelName(e.getChannelName());
                epgData.setChannelReferenceId(e.getChannelReferenceID());
                epgData.setContentRating(e.getContentRating());
                epgData.setAdultContent(e.getAdultContent());
                epgData.setTimeStart(e.getTimeStart());
                epgData.setTimeEnd(e.getTimeEnd());

                item.setEpgData(epgData);

                genericItems.add(item);
            }
        }
        return genericItems;
    }

    /**
     * Only the list equal to the argument becomes active, and null deactivates all of them;
     * favouriteLists must be set.
     */
    public void setActiveFavouriteList(ChannelFavouriteList favourite) {
        for (ChannelFavouriteList list : favouriteLists) {
            list.setActive(list.equals(favourite));
        }
    }

    /**
     * The list with the given reference ID is skipped, so keeping a list's own name passes. The
     * name comparison is case-sensitive.
     */
    public boolean isFavouriteNameUnique(String newName, String referenceId) {
        for (ChannelFavouriteList f : ChannelManager.getInstance().getFavouriteLists()) {
            if (!f.getReferenceID().equals(referenceId)) {
                if (f.getName().equals(newName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the order of the IDs and skips IDs that match no channel.
     */
    public ArrayList<Channel> getChannelsByIds(ArrayList<String> ids) {
        ArrayList<Channel> result = new ArrayList<>();
        for (String id : ids) {
            Channel channel = getChannelById(id);
            if (channel != null) {
                result.add(channel);
            }
        }
        return result;
    }

    /**
     * The radio flag decides which preference key receives the channel ID.
     */
    public void setLastChannel(Context context, Channel channel) {
        if (channel.getRadio()) {
            setLastRadioChannelId(context, channel.getReferenceID());
        } else {
            setLastTvChannelId(context, channel.getReferenceID());
        }
    }

    /**
     * Keeps emissions in the item's category whose rating is below the adult threshold, and stops
     * at 20 matches. A rating that cannot be parsed counts as 0 and passes. Emissions are skipped
     * when either category ID is null.
     */
    private ArrayList<Emission> filterSimilarEmissions(ArrayList<Emission> emissions, GenericItem genericItem) {
        ArrayList<Emission> filteredEmission = new ArrayList<>();
        if (emissions != null && !emissions.isEmpty()) {
            for (Emission emission : emissions) {
                int contentRating = 0;
                try {
                    contentRating = Integer.parseInt(emission.getContentRating());
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

                if (emission.getCategoryReferenceID() != null && genericItem.getEpgData().getCategoryReferenceId() != null) {
                    if (emission.getCategoryReferenceID().equals(genericItem.getEpgData().getCategoryReferenceId()) &&
                            contentRating < ContentRating.ADULT_CONTENT_RATING_VALUE) {
                        filteredEmission.add(emission);
                        if (filteredEmission.size() == 20) {
                            return filteredEmission;
                        }
                    }
                }
            }
            return filteredEmission;
        }
        return filteredEmission;
    }

    public void setLastRadioChannelId(Context context, String channelId) {
        AppConfig.getCoreSharedPreferences(context).edit().putString("lastChannelRadio", channelId).apply();
    }

    // region Epg helpers

    public boolean isRefreshDue(long checkNow) {
        // 3600000 ms is one hour. For example, a last refresh at 1,000,000 makes a refresh due
        // from 4,600,000 on, and a time of 0 makes it due at once.
        return checkNow >= lastRefreshTime + 3600000L;
    }

    /**
     * Both bounds are strict, so an emission starting or ending exactly now does not count.
     */
    public Emission getCurrentEmission(List<Emission> channelEpg) {
        if (channelEpg != null) {
            Date current = new Date();
            for (Emission emission : channelEpg) {
                if (emission.getTimeStart() != null && emission.getTimeEnd() != null &&
                        emission.getTimeStart().before(current) && emission.getTimeEnd().after(current)) {
                    return emission;
                }
            }
        }
        return null;
    }

    public boolean isAiring(Date date, Emission e) {
        return date != null && e != null && e.getTimeStart() != null && e.getTimeEnd() != null &&
                e.getTimeStart().before(date) && e.getTimeEnd().after(date);
    }

    public boolean isUpcoming(GenericItem item) {
        return item != null && item.getEpgData() != null && item.getEpgData().getTimeStart() != null &&
                item.getEpgData().getTimeStart().after(new Date());
    }

    /**
     * Copies the indicator onto the first EPG entry with the same reference ID; if nothing
     * matches, nothing changes.
     */
    public void updateNpvrIndicator(Channel channel, Emission emission) {
        if (emission == null || channel == null || channel.getEpgList() == null) {
            return;
        }

        for (Emission e : channel.getEpgList()) {
            if (!e.getReferenceID().equals(emission.getReferenceID())) {
                continue;
            }

            e.setNPVRIndicator(emission.getNPVRIndicator());
            return;
        }
    }

    /**
     * Keeps emissions that start strictly after midnight and end strictly before 23:59, where the
     * seconds and milliseconds of now are kept. Emissions that cross midnight or start exactly at
     * midnight are left out. Results are grouped channel by channel.
     */
    public ArrayList<Emission> getEmissionsForDay(ArrayList<Channel> channels, DateTime now) {
        ArrayList<Emission> emissions = new ArrayList<>();

        Date presentDayStart = now.withTimeAtStartOfDay().toDate();
        Date presentDayEnd = now.withHourOfDay(23).withMinuteOfHour(59).toDate();

        if(channels!= null && !channels.isEmpty()){
            for(Channel channel: channels){
                if(channel != null && channel.getEpgList() != null && !channel.getEpgList().isEmpty()){
                    for(Emission emission: channel.getEpgList()){
                        if(emission != null){
                            if(emission.getTimeStart().after(presentDayStart) && emission.getTimeEnd().before(presentDayEnd)){
                                emissions.add(emission);
                            }
                        }
                    }
                }
            }
        }

        return emissions;
    }
    /**
     * Returns an empty list for a null emission or an unknown channel; a channel without an EPG
     * list yields null.
     */
    public ArrayList<Emission> getChannelEpg(Emission emission) {
        ArrayList<Emission> epg = new ArrayList<>();
        if (emission != null) {
            Channel channel = getChannelById(emission.getChannelReferenceID());
            if (channel != null) {
                epg = channel.getEpgList();
            }
        }
        return epg;
    }

    // endregion


    public ArrayList<Emission> getEmissionsEndingAfter(ArrayList<Emission> presentDayEpg, Emission currentEmission) {
        // Keeps emissions that end strictly after the current one ends, in input order.
        ArrayList<Emission> futureEpg = new ArrayList<>();
        if (presentDayEpg != null && currentEmission != null) {
            for (Emission emission : presentDayEpg) {
                if (emission.getTimeEnd() != null && currentEmission.getTimeEnd() != null && emission.getTimeEnd().after(currentEmission.getTimeEnd())) {
                    futureEpg.add(emission);
                }
            }
        }
        return futureEpg;
    }

    /**
     * Returns the first emission whose reference ID equals the given one, or null.
     */
    public Emission findEmissionById(ArrayList<Emission> currentDatesEpg, String toFindId) {
        if (currentDatesEpg != null) {
            for (Emission emission : currentDatesEpg) {
                if (emission.getReferenceID().equals(toFindId)) {
                    return emission;
                }
            }
        }
        return null;
    }

    /**
     * The 20-item cap in filterSimilarEmissions applies before sorting, so the result is the first
     * 20 matches in channel order, sorted by start time, not the 20 earliest.
     */
    public ArrayList<GenericItem> getSimilarGenericItems(ArrayList<Channel> channels, GenericItem genericItem) {
        ArrayList<Emission> emissions = getEmissionsForDay(channels, new DateTime(new Date()));
        ArrayList<Emission> filtered = new ArrayList<>();
        if (!emissions.isEmpty()) {
            filtered.addAll(filterSimilarEmissions(emissions, genericItem));
            Collections.sort(filtered, (emission, t1) -> emission.getTimeStart().compareTo(t1.getTimeStart()));
        }
        return toGenericItems(filtered);
    }

    /**
     * Sets the geoblocked flag on each EPG entry whose ID is in the list; it never clears existing
     * flags. Returns the same channel object.
     */
    public Channel markGeoblocked(Channel channel, List<String> blockedEmissionIds) {
        if(channel != null && channel.getEpgList() != null && !channel.getEpgList().isEmpty() &&
                blockedEmissionIds != null && !blockedEmissionIds.isEmpty()) {
            for (Emission e : channel.getEpgList()) {
                for(int i = 0; i < blockedEmissionIds.size(); i++) {
                    if(e.getReferenceID().equals(blockedEmissionIds.get(i))) {
                        e.setGeoblocked(true);
                    }
                }
            }
        }
        return channel;
    }
}
