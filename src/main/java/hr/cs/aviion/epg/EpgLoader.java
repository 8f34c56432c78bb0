/*
 * Builds a channel list with today's EPG in one blocking call, so it must run off the main thread.
 * It fetches channels, then recordings, which it stores in ChannelManager, then EPG for all
 * channel ids over the day. Returned emissions are attached to matching channels and tagged with
 * channel details and a recorded indicator, with duplicates removed. No channels, or any
 * exception, gives null.
 */
package hr.cs.aviion.epg;

import android.content.Context;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.skin.ChannelEpgTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class EpgLoader {

    private ApiGateway service;
    private Context context;

    public EpgLoader(Context context, ApiGateway service) {
        this.service = service;
        this.context = context;
    }

    /**
     * Returns null for an empty channel list or on any exception. Channels missing from the EPG
     * response are still returned, with their lists untouched.
     */
    public RootWrapperReduced load() throws Exception {
        try {
            ArrayList<Channel> channels = service.fetchChannels().execute();

            if (channels == null || channels.isEmpty()) {
                return null;
            }

            DateTimeZone zoneId = DateTimeZone.forOffsetHours(AppConfig.getCurrentProfileId());

            Date fromDate = DateTime.now(zoneId).withTimeAtStartOfDay().toDate();
            // The day spans from 00:00 to 23:59 in the chosen zone.
            Date toDate = DateTime.now(zoneId).withHourOfDay(23).withMinuteOfHour(59).toDate();

            ArrayList<Emission> emissions = service.fetchRecordings().execute();

            // Null recordings become an empty list. This keeps the contains checks below valid and
            // gives ChannelManager a non-null list.
            if (emissions == null) {
                emissions = new ArrayList<>();
            }

            ChannelManager.getInstance().setRecordedEmissions(emissions);

            ArrayList<String> channelIds = new ArrayList<>();
            for (Channel channel : channels) {
                channelIds.add(channel.getReferenceID());
            }

            ChannelEpgTask task = new ChannelEpgTask(context, service, fromDate, toDate, channelIds, AppConfig.getBooleanSetting(context.getResources().getString(R.string.settings_channel_epg_file_download_enabled), false));
            RootWrapperReduced epg = task.fetchEpg();

            if (epg != null && epg.response != null && epg.response.getResult() != null) {
                ArrayList<Channel> channelsWithEpg = epg.response.getResult();

                // Channels are matched to EPG entries by reference id with nested loops. A null
                // reference id on a fetched channel throws, and the catch below then returns null.
                for (int i = 0; i < channelsWithEpg.size(); i++) {
                    for (Channel channel : channels) {
                        if (channel.getReferenceID().equals(channelsWithEpg.get(i).getReferenceID())) {
                            ArrayList<Emission> unique = new ArrayList<>();
                            for (Emission emission : channelsWithEpg.get(i).getEpgList()) {
                                emission.setChannelReferenceID(channel.getReferenceID());
                                emission.setChannelIcon(channel.getIcon());
                                emission.setChannelName(channel.getName());

                                // Emissions found in the recordings list, by equals, get indicator
                                // 2; all others get 0.
                                emission.setNPVRIndicator((emissions.contains(emission)) ? 2 : 0);

                                // Removes duplicates by equals and keeps the first copy, e.g. A,
                                // B, A becomes A, B. Each contains is linear, so the cost grows
                                // with the square of the list size.
                                if (!unique.contains(emission)) {
                                    unique.add(emission);
                                }
                            }
                            channel.setEpgList(unique);
                        }
                    }
                }
            }
            // Wraps every fetched channel, not only those that received EPG.
            return new RootWrapperReduced(channels);
        } catch (Exception e) {}
        return null;
    }
}
