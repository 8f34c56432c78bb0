/*
 * Prepares channel schedules for the guide grid and its time header. buildChannelsForWindow
 * returns one new Channel per input channel, in input order, with a rebuilt emission list whose
 * shape depends on the view mode. In classic mode it uses createGapEmission to fill empty time.
 * splitIntoHalfHours produces the header times for a window.
 */
package hr.cs.aviion.core.tv.grid;

import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class EpgChannelBuilder {

    /*
    Classic mode: clips each channel's emissions to the selected time window
    and fills the gaps in the epg schedule with placeholder emissions.
    Modern mode: keeps only emissions within the channel's historic EPG hours.
     */
    public static ArrayList<Channel> buildChannelsForWindow(ArrayList<Channel> channels,
                                                            TvEpgGuideView.ViewMode mode,
                                                            Date windowStart,
                                                            Date windowEnd) {

        final ArrayList<Channel> result = new ArrayList<>();

        for (Channel channel : channels) {
            final ArrayList<Emission> workingEmissionList = new ArrayList<>();
            ArrayList<Emission> currentEmissionList = channel.getEpgList();

            if (mode == TvEpgGuideView.ViewMode.CLASSIC) {

                // A channel with no emissions becomes a single gap spanning the whole window.
                if (currentEmissionList == null || currentEmissionList.isEmpty()) {
                    workingEmissionList.add(createGapEmission(windowStart, windowEnd));
                } else {
                    for (int i = 0; i < currentEmissionList.size(); i++) {
                        Emission e = currentEmissionList.get(i);

                        // Example: window 00:00–23:59 with emissions 06:00–07:00 and 07:30–08:00
                        // gives gap 00:00–06:00, the first emission, gap 07:00–07:30, the second
                        // emission, then gap 08:00–23:59. A single emission passes both the first
                        // and the last check.
                        if (i == 0) {
                            if (windowStart.before(e.getTimeStart())) {
                                workingEmissionList.add(0, createGapEmission(windowStart, e.getTimeStart()));
                            } else {
                                // A first emission starting at or before the window start has its
                                // start moved to the window start instead of getting a leading
                                // gap.
                                e.setTimeStart(windowStart);
                            }
                        }

                        workingEmissionList.add(e);

                        if (i + 1 < currentEmissionList.size()) {
                            Emission nextEmission = currentEmissionList.get(i + 1);

                            // Any gap between one end and the next start is filled with a gap
                            // emission.
                            if (e.getTimeEnd().before(nextEmission.getTimeStart())) {
                                workingEmissionList.add(createGapEmission(e.getTimeEnd(), nextEmission.getTimeStart()));
                            }
                        }

                        if (i == currentEmissionList.size() - 1) {
                            if (windowEnd.after(e.getTimeEnd())) {
                                workingEmissionList.add(createGapEmission(e.getTimeEnd(), windowEnd));
                            } else {
                                // A last emission ending at or after the window end is cut back to
                                // it. Only the first and last emissions are clipped.
                                e.setTimeEnd(windowEnd);
                            }
                        }
                    }
                }
            } else {

                if (currentEmissionList != null && !currentEmissionList.isEmpty()) {
                    for (int i = 0; i < currentEmissionList.size(); i++) {
                        Emission emission = currentEmissionList.get(i);

                        // Modern mode adds no gaps and drops emissions with a null start; a null
                        // or empty list stays empty.
                        if (emission.getTimeStart() != null) {
                            Duration duration = new Duration(emission.getTimeStart().getTime(), System.currentTimeMillis());
                            // Keeps emissions that started less than the channel's historic hours
                            // ago, in whole minutes. Future starts give a negative duration and
                            // pass whenever the limit is zero or more. Example: 24 historic hours
                            // give a limit of 1440 minutes, so an emission that started 30 hours
                            // (1800 minutes) ago is dropped.
                            if (duration.getStandardMinutes() < channel.getHistoricEPGHours() * 60L) {
                                workingEmissionList.add(emission);
                            }
                        }
                    }
                }
            }

            // The rebuilt list goes on a new Channel built from the original; the original is not
            // given the new list.
            Channel workingChannel = new Channel(channel);
            workingChannel.setEpgList(workingEmissionList);
            result.add(workingChannel);
        }

        return result;
    }

    /**
     * Steps by 30 minutes from start's own minute, so a start at 00:10 gives 00:10, 00:40 and so
     * on. The do-while always returns start, even when end is not after it. Example: 00:00 to
     * 01:10 gives 00:00, 00:30 and 01:00.
     */
    public static ArrayList<DateTime> splitIntoHalfHours(Date start, Date end) {
        final ArrayList<DateTime> result = new ArrayList<>();

        org.joda.time.DateTime startTime = new DateTime(start);
        final org.joda.time.DateTime endTime = new DateTime(end);

        do {
            result.add(startTime);
            startTime = startTime.plusMinutes(30);
        } while (startTime.isBefore(endTime));

        return result;
    }

    /**
     * A gap has only a time span and a null reference ID; the guide view's focus code skips
     * emissions whose reference ID is null.
     */
    private static Emission createGapEmission(Date start, Date end) {
        final Emission gapEmission = new Emission();
        gapEmission.setTimeStart(start);
        gapEmission.setTimeEnd(end);
        gapEmission.setReferenceID(null);
        return gapEmission;
    }
}
