/*
 * Reacts to any broadcast it receives by loading today's EPG for all channels, once ChannelManager
 * has channels and at least one with EPG. Listeners get onEpgStarted right away and onEpgLoaded
 * after a successful merge. loadEpg skips days already marked in ChannelManager and days outside
 * the configured past/future window. It marks the day before the asynchronous request starts.
 */
package hr.cs.aviion.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.ChannelEpgTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

public class EpgUpdateReceiver extends BroadcastReceiver {

    private ArrayList<EpgUpdateListener> listeners = new ArrayList<>();

    public void removeListener(EpgUpdateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without a channel list, or with no channel that has EPG, the load is skipped.
        if (ChannelManager.getInstance().getChannels() != null && ChannelManager.getInstance().getFirstChannelWithEpg() != null) {
            loadEpg(new DateTime(new Date()), context);
        }

        // Fires on every broadcast, even when no load was started, so listeners cannot assume
        // onEpgLoaded follows.
        for (EpgUpdateListener listener : listeners) {
            if (listener != null) {
                listener.onEpgStarted();
            }
        }
    }

    public void addListener(EpgUpdateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private void loadEpg(DateTime day, Context context) {

        // Window start is 00:00 of N days ago, N from settings (default 0): with N=2 on the 10th
        // it is 00:00 on the 8th. The end is 23:59 of M days ahead, so M=0 means 23:59 today.
        Date fpd = DateTime.now().minusDays(AppConfig.getIntSetting(context.getResources().getString(R.string.setting_epg_days_available_past), 0)).withTimeAtStartOfDay().toDate();
        Date maxDate = DateTime.now().plusDays(AppConfig.getIntSetting(context.getResources().getString(R.string.setting_epg_days_available_future), 0)).withHourOfDay(23).withMinuteOfHour(59).toDate();

        // Both bounds are strict. With both settings at 0, a day stamped at 10:00 today falls
        // inside, while one stamped exactly at 00:00 today does not.
        if (!ChannelManager.getInstance().isDayLoaded(day.toDate()) && day.getMillis() > fpd.getTime() && day.getMillis() < maxDate.getTime()) {
            // The day is marked before the request, so a second broadcast during the fetch starts
            // no duplicate. A failed fetch leaves the day marked, so this receiver does not retry
            // it.
            ChannelManager.getInstance().addLoadedDay(day.toDate());

            Date from = day.withTimeAtStartOfDay().toDate();
            // The request covers 00:00 through 23:59 of the given day.
            Date to = day.withHourOfDay(23).withMinuteOfHour(59).toDate();

            new ChannelEpgTask(from, to, ChannelManager.getInstance().getAllChannelIds(), new ServiceListener<RootWrapperReduced>() {
                @Override
                public void onSuccess(RootWrapperReduced response) {
                    // An incomplete response is routed to onError, which is empty, so listeners
                    // get no onEpgLoaded.
                    if (response == null || response.response == null || response.response.getResult() == null) {
                        onError(null);
                        return;
                    }

                    // The fetched channels are merged into ChannelManager before listeners are
                    // notified, so they read the merged data.
                    ChannelManager.getInstance().mergeEpg(response.response.getResult());

                    for (EpgUpdateListener listener : listeners) {
                        if (listener != null) {
                            listener.onEpgLoaded();
                        }
                    }
                }

                @Override
                public void onError(CloudServiceException error) {

                }
            }, AppConfig.getBooleanSetting(context.getResources().getString(R.string.settings_channel_epg_file_download_enabled), false)).execute();
        }
    }

    public interface EpgUpdateListener {

        void onEpgStarted();

        void onEpgLoaded();
    }
}
