package hr.cs.aviion.download.adapter;

import android.content.Context;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.ChannelEpgTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Emission list that loads neighbouring EPG days as the user scrolls towards the edges of what is
 * already loaded.
 */
public abstract class EpgAdapter<VH extends ViewDataBinding> extends SelectableListAdapter<Emission, VH> {
    private Context context;



    public EpgAdapter(Context context, ArrayList<Emission> emissions, ApiGateway api) {
        super(emissions);
        this.context = context;
        setSelectionType(SelectionType.SINGLE_CHECKBOX);
    }

    public void refreshEpg() {
        onEpgUpdated();
    }

    // Loads the next day for late emissions or the list end, the previous day for early emissions or the list start
    @Override
    public void onViewAttachedToWindow(BindingViewHolder<VH> vh) {
        Emission emission = items.get(vh.getAdapterPosition());
        DateTime day = new DateTime(emission.getTimeStart());
        // Example with 30 items: an 18:00 emission at position 10 returns without fetching. A
        // 02:00 emission, or any emission in the first four positions, loads the previous day. An
        // emission starting after 20:59, or one in the last three positions, loads the next day.
        if (new DateTime(emission.getTimeStart()).hourOfDay().get() <= 20 && vh.getAdapterPosition() <= items.size()-4) {
            if (day.hourOfDay().get() >= 4 && vh.getAdapterPosition() >= 4) {
                return;
            }
            day = day.minusDays(1);
            fetchEpgForDay(day);
        } else {
            day = day.plusDays(1);
            fetchEpgForDay(day);
        }
    }

    private class EpgResponseListener implements ServiceListener<RootWrapperReduced> {
        @Override
        public void onError(CloudServiceException e) {
            if (recyclerView.getContext() != null)
                Toast.makeText(recyclerView.getContext(), TranslationRegistry.translate("livetv.warnings.no_epg.message"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(RootWrapperReduced result) {
            // The snapshot is taken before the merge, so each index whose item was not present
            // before, compared by equals, is passed to notifyItemInserted.
            if (result != null && result.response != null && result.response.getResult() != null) {
                ArrayList<Emission> oldItems = new ArrayList<>(items);
                // The TV player's programme strip and radio row hold a copy of their channel's list
                // (EpgAdapter2.setEmissions, resetItems) while their cards open the channel's list at
                // the card's position: the merge grows the channel's list, so such a copy takes the
                // grown list and both keep the same order.
                ArrayList<Emission> channelEpg = ChannelManager.getInstance().getChannelEpg(items.isEmpty() ? null : items.get(0));
                boolean copy = channelEpg != items && items.equals(channelEpg);
                ChannelManager.getInstance().mergeEpg(result.response.getResult());
                if (copy) {
                    items.clear();
                    items.addAll(channelEpg);
                }
                for (int i = 0; i < items.size(); i++) {
                    if (!oldItems.contains(items.get(i))) {
                        notifyItemInserted(i);
                    }
                }
                onEpgUpdated();
            } else {
                // A response without a result is handled like a failure and shows the no-EPG
                // toast.
                onError((CloudServiceException)null);
            }

        }
    }

    /**
     * Days outside the configured window are skipped. The window runs from the start of the day N
     * past days back to 23:59 M days ahead, and both settings default to 0, with exclusive bounds.
     * A day is marked loaded before the request is sent, and nothing here unmarks it when the
     * request fails.
     */
    private void fetchEpgForDay(DateTime day) {
        DateTime now = DateTime.now();
        Date minDate = now.minusDays(AppConfig.getIntSetting(recyclerView.getResources().getString(R.string.setting_epg_days_available_past),0)).withTimeAtStartOfDay().toDate();
        Date maxDate = DateTime.now().plusDays(AppConfig.getIntSetting(recyclerView.getResources().getString(R.string.setting_epg_days_available_future),0)).withHourOfDay(23).withMinuteOfHour(59).toDate();
        if (ChannelManager.getInstance().isDayLoaded(day.toDate()) || day.getMillis() <= minDate.getTime() || day.getMillis() >= maxDate.getTime()) {
            return;
        }
        ChannelManager.getInstance().addLoadedDay(day.toDate());
        ChannelEpgTask task = new ChannelEpgTask(
                day.withTimeAtStartOfDay().toDate(),
                day.withHourOfDay(23).withMinuteOfHour(59).toDate(),
                ChannelManager.getInstance().
                        getAllChannelIds(), new EpgResponseListener(),
                AppConfig.getBooleanSetting(
                        context.getResources().getString(R.string.settings_channel_epg_file_download_enabled),false)
        );
        task.execute();
    }


    /**
     * Hook called after a refresh or a merge. It does nothing by default.
     */
    protected void onEpgUpdated() {

    }

    /**
     * Hook for adapters that page further; nothing here calls it (the list end loads the next day
     * in onViewAttachedToWindow).
     */
    protected void onListEndReached() {
    }
}
