/*
 * Builds the vertical list of catalog rows. Each row gets a titled horizontal grid filled by a
 * VideoTileAdapter or a ChannelTileAdapter. Click and key handlers on each grid open video
 * details, start playback or set channel reminders, going through rating and PIN checks. The
 * adapter keeps only the most recently bound channel adapter. startRefresh re-binds that adapter's
 * tiles once right away and then at each minute boundary, so the live progress stays current.
 * stopRefresh ends that schedule.
 */
package hr.cs.aviion.tv.home.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.recyclerview.SpacingItemDecoration;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.tv.home.tiles.HomeTileData;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.databinding.HorizontalListBaseBinding;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class CatalogRowAdapter extends RecyclerView.Adapter<CatalogRowAdapter.RowViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show up at the next bind or
     * count.
     */
    private final ArrayList<HomeTileData> rows;
    private final BaseActivity activity;

    /**
     * Set by bindChannelRow each time a channel row binds, so only the last bound channel row is
     * reachable here. Until a channel row binds it is null, and setChannels would then throw.
     */
    private ChannelTileAdapter channelAdapter;
    /**
     * Single-thread scheduler for the minute refresh. It is null when no refresh is running.
     */
    private ScheduledExecutorService refreshExecutor;
    private RowListener listener;

    public CatalogRowAdapter(BaseActivity act, ArrayList<HomeTileData> rows) {
        this.activity = act;
        this.rows = rows;
    }

    public void setListener(RowListener listener) {
        this.listener = listener;
    }

    public void setChannels(ArrayList<Channel> items) {
        // Replaces the contents of the last bound channel row only.
        channelAdapter.setChannels(items);
    }

    public void stopRefresh() {
        // Shutting down stops later runs. Clearing the field lets startRefresh create a fresh
        // scheduler, and calling this twice does nothing the second time.
        if (refreshExecutor != null && !refreshExecutor.isShutdown()) {
            refreshExecutor.shutdown();
            refreshExecutor = null;
        }
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {

        // A non-empty name is used as the title. Otherwise the row's title is used. Either one
        // goes through TranslationRegistry.translate as a key.
        if (StringUtils.isNotEmpty(rows.get(position).getName())) {
            holder.binding.title.setText(TranslationRegistry.translate(rows.get(position).getName()));
        } else {
            holder.binding.title.setText(TranslationRegistry.
                    translate(rows.get(position).getTitle()));
        }

        // Video items win when a row has both lists. A row with neither has its adapter cleared.
        if (rows.get(position).getVideoStoreItems() != null) {
            bindVideoRow(holder, rows.get(position).getVideoStoreItems(),
                    rows.get(position).isEnabled());
        } else if (rows.get(position).getChannels() != null) {
            bindChannelRow(holder, rows.get(position).getChannels(),
                    rows.get(position).isEnabled());
        } else {
            holder.binding.gridView.setAdapter(null);
        }

        // Holders are recycled and bound many times, so the spacing decoration is added only once.
        // Adding it on each bind would stack the gaps.
        if (holder.binding.gridView.getItemDecorationCount() == 0) {
            holder.binding.gridView.addItemDecoration(new SpacingItemDecoration(20));
        }

        holder.binding.gridView.setHasFixedSize(true);
        holder.binding.gridView.setWindowAlignmentOffsetPercent(0.1f);
        // The offset is three quarters of one item height (height × 3 / 2 / 2). For example, a 200
        // px item height gives 200 × 3 = 600, then / 2 = 300, then / 2 = 150 px.
        holder.binding.gridView.setWindowAlignmentOffset(
                (int) (holder.binding.getRoot().getContext().getResources()
                        .getDimension(R.dimen.tv_content_item_height) * 3f / 2 / 2));
    }

    public HomeTileData getRow(int targetIndex) {
        // Returns null for any index outside 0..size-1 instead of throwing.
        if (targetIndex < 0 || targetIndex >= rows.size()) {
            return null;
        }

        return rows.get(targetIndex);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HorizontalListBaseBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_content_catalog, parent, false);
        return new RowViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void bindVideoRow(RowViewHolder holder,
                              ArrayList<VideoStoreItem> items,
                              boolean showBadge) {
        // Each bind makes a new adapter over the row's list. The row's enabled flag becomes the
        // adapter's watched-badge switch.
        holder.binding.gridView.setAdapter(new VideoTileAdapter(items, showBadge));

        ItemClickHelper h = ItemClickHelper.of(holder.binding.gridView);
        // Focus landing on any tile in this row tells the listener that focus has left its
        // previous place.
        h.setOnItemFocusListener((parent, position, view, hasFocus) -> {
            if (hasFocus && listener != null) {
                listener.onFocusLeave();
            }
        });
        h.setOnItemClickListener((parent, position, view) -> {
            // The click sets the binge queue to all items in this row except the clicked one,
            // found by reference ID. It then asks for details behind the rating check.
            TileAdapter<VideoStoreItem> adapter = (VideoTileAdapter) parent.getAdapter();
            if (adapter == null) {
                return;
            }

            VideoStoreItem item = adapter.getItems().get(position);
            BingeManager.getInstance().setVideoStoreItems(adapter.getItems());
            BingeManager.getInstance().removeItemById(item.getReferenceID());
            PinDialogFragment.PinAction action =
                    PinDialogFragment.PinAction.DETAILS;
            PlaybackRules.playWithRatingCheck(item.getContentRating(), item, action, activity);
        });
        h.setOnItemKeyListener((parent, position, view, event) -> {
            // Only key release is handled, so each key press runs at most once.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BUTTON_Y:
                    // The menu and Y keys open a full-screen dialog with a transparent background
                    // and a single play button. This happens only on Fire TV devices, and
                    // elsewhere these keys do nothing.
                    if(DeviceUtils.isFireTv(activity)) {
                        LayoutInflater li = activity.getLayoutInflater();
                        //Creating the layout
                        View alert_menu = li.inflate(R.layout.menu_dialog, null);
                        //Creating alert
                        Dialog menu_dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                        menu_dialog.setContentView(alert_menu);
                        menu_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        Button playMenuButton = (Button) menu_dialog.findViewById(R.id.play_menu_button);
                        TextView text_view = (TextView) menu_dialog.findViewById(R.id.menu_options);
                        //Creating the dialog
                        menu_dialog.create();
                        playMenuButton.setText(TranslationRegistry.translate("vod.buttons.play"));
                        text_view.setText(TranslationRegistry.translate("player.more_options"));
                        //OnClickListener to button
                        playMenuButton.setOnClickListener(buttonView -> {
                            activity.showProgress();
                            // Uses the item at this position in the row's list captured at bind
                            // time, not the adapter's current list.
                            openVideo(items.get(position), view, position, parent);
                            menu_dialog.dismiss();
                        });
                        menu_dialog.show();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // openVideo hides the progress indicator that is shown here once it has
                    // dispatched the item.
                    activity.showProgress();
                    openVideo(items.get(position), view, position, parent);
                    break;
                default:
                    break;
            }
        });
    }

    private void bindChannelRow(RowViewHolder holder,
                                ArrayList<Channel> items,
                                boolean showBadge) {
        // Replaces channelAdapter, so setChannels and startRefresh act on this row from now on.
        channelAdapter = new ChannelTileAdapter(items, showBadge);

        holder.binding.gridView.setAdapter(channelAdapter);

        RecyclerView.ItemAnimator ia = holder.binding.gridView.getItemAnimator();
        // Change animations are turned off so the minute-by-minute notifyItemChanged calls re-bind
        // tiles in place instead of cross-fading them.
        if (ia instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) ia).setSupportsChangeAnimations(false);
        }

        ItemClickHelper h = ItemClickHelper.of(holder.binding.gridView);
        h.setOnItemFocusListener((parent, position, view, hasFocus) -> {
            if (hasFocus && listener != null) {
                listener.onFocusLeave();
            }
        });
        h.setOnItemClickListener((parent, position, view) -> {
            openChannel(parent, position);
        });
        h.setOnItemKeyListener((parent, position, view, event) -> {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BUTTON_Y:
                    if(DeviceUtils.isFireTv(activity)) {
                        LayoutInflater li = activity.getLayoutInflater();
                        //Creating the layout
                        View alert_menu = li.inflate(R.layout.menu_dialog, null);
                        //Creating alert
                        Dialog menu_dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                        menu_dialog.setContentView(alert_menu);
                        menu_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        Button playMenuButton = (Button) menu_dialog.findViewById(R.id.play_menu_button);
                        TextView text_view = (TextView) menu_dialog.findViewById(R.id.menu_options);
                        //Creating the dialog
                        menu_dialog.create();
                        playMenuButton.setText(TranslationRegistry.translate("vod.buttons.play"));
                        text_view.setText(TranslationRegistry.translate("player.more_options"));
                        //OnClickListener to button
                        playMenuButton.setOnClickListener(buttonView -> {
                            // openChannel does not touch the progress indicator, so it is shown
                            // and hidden around the call here.
                            activity.showProgress();
                            openChannel(parent, position);
                            activity.hideProgress();
                            menu_dialog.dismiss();
                        });
                        menu_dialog.show();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    activity.showProgress();
                    openChannel(parent, position);
                    activity.hideProgress();
                    break;
                default:
                    break;
            }
        });
    }

    public int indexOfTitle(String title) {
        // Returns the first row whose title equals the given one, or -1 if there is none.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getTitle().equals(title)) return i;
        }

        return -1;
    }

    public int indexOfId(String id) {
        for (int i = 0; i < rows.size(); i++) {
            // Matches the id against each row's subtitle and skips rows whose subtitle is null.
            // Returns the first match or -1.
            if (rows.get(i).getSubtitle() != null && rows.get(i).getSubtitle().equals(id)) return i;
        }

        return -1;
    }

    public void startRefresh(ArrayList<Channel> channels) {
        // Any earlier schedule is stopped first, so at most one refresh runs at a time. A null or
        // empty list only stops the old schedule and starts no new one.
        if (refreshExecutor != null && !refreshExecutor.isShutdown()) {
            refreshExecutor.shutdown();
            refreshExecutor = null;
        }

        // The first run is delayed 60 - secondOfMinute seconds so it lands on a minute boundary,
        // and later runs repeat every 60 s. For example, at second 45 the first run comes 15 s
        // later. At second 0 it comes a full 60 s later.
        int secondOfMinute = DateTime.now().getSecondOfMinute();
        if (channels != null && !channels.isEmpty()) {
            if (channelAdapter != null) {
                for (int i = 0; i < channels.size(); i++) {
                    // Re-binds positions 0..channels.size()-1 at once, so progress bars are
                    // current before the first scheduled run.
                    channelAdapter.notifyItemChanged(i);
                }
            }

            // Refreshes the channel tiles at the start of every minute
            refreshExecutor = Executors.newScheduledThreadPool(1);
            // The scheduler thread hands the work to the UI thread, because adapter notifications
            // must run there. channelAdapter is read again on each run, so a channel row bound
            // later is the one refreshed.
            refreshExecutor.scheduleAtFixedRate(() -> activity.runOnUiThread(() -> {
                for (int i = 0; i < channels.size(); i++) {
                    ChannelTileAdapter adapter = channelAdapter;
                    if (adapter != null) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }), 60 - secondOfMinute, 60, TimeUnit.SECONDS);
        }
    }

    private void openChannel(RecyclerView parent, int position) {
        // Does nothing when the grid has no adapter or the slot holds a null channel.
        ChannelTileAdapter adapter = (ChannelTileAdapter) parent.getAdapter();
        if (adapter == null) {
            return;
        }

        Channel channel = adapter.getItems().get(position);
        if (channel == null) {
            return;
        }

        // If the channel has a current emission, a reminder is set for that emission. Otherwise
        // the reminder is set for the channel itself.
        Emission emission =
                ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
        if (emission != null) {
            PlaybackLauncher.setEmissionReminder(emission, activity);
        } else {
            PlaybackLauncher.setChannelReminder(channel, activity);
        }
    }

    private void openVideo(VideoStoreItem videoStoreItem, View anchor, int position,
                           RecyclerView parent) {
        // The item's kind decides the action. VOD plays behind a rating check and passes the
        // poster and title views. A series or episode loads the binge queue and opens details. An
        // EPG item plays like VOD. Any other kind only hides the progress indicator.
        GenericItem item = GenericItemConverter.toGenericItem(videoStoreItem);
        if (item.isVod()) {
            PinDialogFragment.PinAction action = PinDialogFragment.PinAction.PLAY;
            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), item, action,
                    activity, anchor.findViewById(R.id.generic_item_poster),
                    anchor.findViewById(R.id.generic_item_title));
        } else if (item.isSeries() || item.isEpisode()) {
            TileAdapter<VideoStoreItem> adapter = (VideoTileAdapter) parent.getAdapter();
            if (adapter == null) {
                return;
            }

            VideoStoreItem vsi = adapter.getItems().get(position);
            BingeManager.getInstance().setVideoStoreItems(adapter.getItems());
            BingeManager.getInstance().removeItemById(vsi.getReferenceID());
            PinDialogFragment.PinAction action = PinDialogFragment.PinAction.DETAILS;
            PlaybackRules.playWithRatingCheck(vsi.getContentRating(), vsi, action, activity);
        } else if(item.isEpg()) {
            PinDialogFragment.PinAction action = PinDialogFragment.PinAction.PLAY;
            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), item, action,
                    activity, anchor.findViewById(R.id.generic_item_poster),
                    anchor.findViewById(R.id.generic_item_title));
        }
        activity.hideProgress();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        HorizontalListBaseBinding binding;

        RowViewHolder(HorizontalListBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Called whenever any tile in any row gains focus.
     */
    public interface RowListener {
        void onFocusLeave();
    }
}
