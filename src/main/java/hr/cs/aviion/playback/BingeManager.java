/*
 * Holds process-wide state for back-to-back ("binge") playback in a singleton created on first
 * use. It keeps one active queue of video store items, generic items or emissions; each of the
 * three setters clears the other two lists. A full list of video store items and a recommendations
 * list are kept beside the queue. A counter of started items decides when playOrPrompt or
 * tryShowPrompt show an inactivity dialog instead of playing at once. Static helpers work out the
 * autoplay delay from the item, an app setting or a resource value.
 */
package hr.cs.aviion.playback;

import android.content.Context;
import android.content.DialogInterface;

import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class BingeManager {

    /**
     * Created by the first getInstance call and then held in this static field for as long as the
     * class stays loaded.
     */
    private static BingeManager instance;
    /**
     * Unfiltered list read only by copyWithoutItem and replaced only by setAllVideoStoreItems, so
     * changes to the active queue never touch it.
     */
    private ArrayList<VideoStoreItem> allVideoStoreItems = new ArrayList<>();
    private ArrayList<VideoStoreItem> videoStoreItems = new ArrayList<>();
    private ArrayList<GenericItem> genericItems = new ArrayList<>();
    private ArrayList<Emission> emissions = new ArrayList<>();
    private ArrayList<VideoStoreItem> recommendations = new ArrayList<>();
    /**
     * Items counted by incrementCounter since the last resetCounter; the prompt is shown only when
     * this equals exactly 2.
     */
    private int bingeCounter = 0;
    /**
     * Set by resetCounter so that the next incrementCounter call is not counted; every
     * incrementCounter call clears it again.
     */
    private boolean skipCounter;
    private VideoStoreTab.VideoStoreTabType callback;

    public static BingeManager getInstance() {
        if (instance == null)
            instance = new BingeManager();
        return instance;
    }

    /**
     * Returns a new copy of the full list with only the first item whose reference ID matches
     * removed, e.g. [A, B, A] with "A" gives [B, A]. Removing inside the for-each loop works only
     * because the loop breaks straight after the removal.
     */
    public ArrayList<VideoStoreItem> copyWithoutItem(String referenceId) {
        ArrayList<VideoStoreItem> videoStoreItems = new ArrayList<>(allVideoStoreItems);
        for (VideoStoreItem item : videoStoreItems)
            if (item.getReferenceID().equals(referenceId)) {
                videoStoreItems.remove(item);
                break;
            }
        return videoStoreItems;
    }

    /**
     * Unlike setVideoStoreItems and setEmissions this has no null check, so items must not be
     * null.
     */
    public void setGenericItems(ArrayList<GenericItem> items) {
        videoStoreItems = new ArrayList<>();
        emissions = new ArrayList<>();
        genericItems = new ArrayList<>();
        genericItems.addAll(items);
    }

    /**
     * A null argument leaves all three queues empty.
     */
    public void setVideoStoreItems(ArrayList<VideoStoreItem> items) {
        genericItems = new ArrayList<>();
        emissions = new ArrayList<>();
        videoStoreItems = new ArrayList<>();
        if (items != null) {
            videoStoreItems.addAll(items);
        }
    }

    /**
     * Copies the caller's list, so later changes to it do not change this list; allItems must not
     * be null.
     */
    public void setAllVideoStoreItems(ArrayList<VideoStoreItem> allItems) {
        allVideoStoreItems = new ArrayList<>();
        allVideoStoreItems.addAll(allItems);
    }

    public void attachView(VideoStoreTab view) {
    }

    public ArrayList<VideoStoreItem> getVideoStoreItems() {
        return videoStoreItems;
    }

    public ArrayList<VideoStoreItem> getRecommendations() {
        return recommendations;
    }

    /**
     * After a reset the next increment is skipped, so it takes three more incrementCounter calls
     * (0, 1, 2) to reach the prompt threshold again.
     */
    public void resetCounter() {
        skipCounter = true;
        bingeCounter = 0;
    }
    
    /**
     * Keeps the caller's list object itself, not a copy, so later changes made by the caller show
     * up in getRecommendations.
     */
    public void setRecommendations(ArrayList<VideoStoreItem> recommendation) {
        recommendations = recommendation;
    }

    public ArrayList<GenericItem> getGenericItems() {
        return genericItems;
    }

    public void setEmissions(ArrayList<Emission> items) {
        genericItems = new ArrayList<>();
        videoStoreItems = new ArrayList<>();
        emissions = new ArrayList<>();
        if (items != null) {
            emissions.addAll(items);
        }
    }

    /**
     * Copies the items from index to the end and makes them the video store queue. For example,
     * five items with index 2 keep items 2, 3 and 4. An index at or past the size gives an empty
     * queue, and a negative index throws from get.
     */
    public void setVideoStoreItemsFrom(ArrayList<VideoStoreItem> items, int index) {
        ArrayList<VideoStoreItem> sublist = new ArrayList<>();
        for (int i = index; i < items.size(); i++) {
            sublist.add(items.get(i));
        }
        setVideoStoreItems(sublist);
    }

    public ArrayList<Emission> getEmissions() {
        return emissions;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean isSleepyDialogEnabled(Context context) {
        boolean sleepyDialogEnabled = AppConfig.getCoreSharedPreferences(context).getBoolean("skip_sleepy_dialog", false);
        if (sleepyDialogEnabled) {
            return false;
        }
        return true;
    }

    /**
     * Looks for the season after the given one: index 2 returns the first item whose season number
     * is 3, or null if there is none.
     */
    public VideoStoreItem findItemBySeason(ArrayList<VideoStoreItem> list, int index) {
        int next = index + 1;
        for (VideoStoreItem videoStoreItem : list)
            if (videoStoreItem.getSeasonNr() == next) {
                return videoStoreItem;
            }
        return null;
    }

    /**
     * Finds the last matching item in each list first and removes it only after the loop, so
     * neither list is changed while it is being iterated. At most one item is removed from each
     * list.
     */
    public void removeItemById(String referenceId) {
        VideoStoreItem videoItem = null;
        if (videoStoreItems != null) {
            for (VideoStoreItem item : videoStoreItems)
                if (item.getReferenceID().equals(referenceId)) {
                    videoItem = item;
                }
        }
        GenericItem iterator = null;
        if (genericItems != null) {
            for (GenericItem item : genericItems)
                if (item.getReferenceId().equals(referenceId)) {
                    iterator = item;
                }
        }
        if (videoItem != null) {
            videoStoreItems.remove(videoItem);
        }
        if (iterator != null) {
            genericItems.remove(iterator);
        }
    }

    public void setCallback(VideoStoreTab.VideoStoreTabType tabType) {
        callback = tabType;
    }

    /**
     * The counter only counts up. Once it passes 2 the prompt conditions no longer match until
     * resetCounter is called.
     */
    public void incrementCounter() {
        if (!skipCounter)
            bingeCounter++;
        skipCounter = false;
    }

    public void playItem(Player player, MediaItem item) {
        player.loadItem(item);
    }

    /**
     * Plays at once unless the counter is exactly 2 and the dialog is enabled. In that case
     * loading waits until the dialog is dismissed.
     */
    public void playOrPrompt(ThemedActivity activity, Player player, MediaItem item) {
        if (bingeCounter != 2 || !isSleepyDialogEnabled(activity)) {
            playItem(player, item);
        } else {
            showPromptThenPlay(activity, player, item);
        }
    }

    private void showPromptThenPlay(ThemedActivity activity, Player player, MediaItem item) {
        // Because the dialog is not cancelable, this listener runs after either button is pressed.
        // It resets the counter before loading, so the next item does not prompt again.
        showInactivityPrompt(activity, dialog -> {
            resetCounter();
            player.loadItem(item);
        });
    }

    private void showInactivityPrompt(ThemedActivity activity, DialogInterface.OnDismissListener onDismissListener) {
        ThemedAlertBuilder dialog = new ThemedAlertBuilder(activity);
        dialog.setCancelable(false);
        dialog.setTitle(TranslationRegistry.translate("player.binge.inactivity_prompt"));
        dialog.setPositiveButton(TranslationRegistry.translate("player.binge.inactivity_prompt.dismiss"),
                (dialog1, which) -> {
                });
        // Saves the opt-out preference; the dismiss listener still runs afterwards, so the pending
        // item plays anyway.
        dialog.setNegativeButton(TranslationRegistry.translate("player.binge.inactivity_prompt.stop_asking"),
                (dialog1, which) -> AppConfig.getCoreSharedPreferences(activity).edit().putBoolean("skip_sleepy_dialog", true).apply());
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * Uses the same condition as playOrPrompt but lets the caller decide what happens on dismiss,
     * and tells it whether the dialog was shown. The counter is not reset here.
     */
    public boolean tryShowPrompt(ThemedActivity activity, DialogInterface.OnDismissListener onDismissListener) {
        boolean shouldShow = bingeCounter == 2 && isSleepyDialogEnabled(activity);
        if(shouldShow) {
            showInactivityPrompt(activity, onDismissListener);
        }
        return shouldShow;
    }

    /**
     * Converts the detection seconds to milliseconds; a null context gives 0.
     */
    public static int getDefaultDelayMillis(Context context) {
        return context != null ? getBingeDetectionSeconds(context) * 1000 : 0;
    }

    public static int getDelayMillis(MediaItem item, Context context) {
        // A positive item index is used as a delay in seconds, e.g. index 5 gives 5000 ms. A null
        // item or an index of 0 or less falls back to the default delay.
        return item != null && item.getIndex() > 0 ? item.getIndex() * 1000 : getDefaultDelayMillis(context);
    }

    /**
     * A positive app setting wins, e.g. 15 gives 15. A setting of 0 or less falls back to the
     * binge_detection_seconds resource integer.
     */
    public static int getBingeDetectionSeconds(Context context) {
        if (context != null) {
            int settingsVal = AppConfig.getIntSetting(context.getResources().getString(R.string.settings_binge_view_counter_in_seconds), 0);
            if (settingsVal > 0) {
                return settingsVal;
            } else {
                return context.getResources().getInteger(R.integer.binge_detection_seconds);
            }
        } else {
            return 0;
        }
    }

    public VideoStoreTab.VideoStoreTabType getCallback() {
        return callback;
    }
}
