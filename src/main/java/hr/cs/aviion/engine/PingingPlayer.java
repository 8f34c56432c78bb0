/*
 * Base for a companion to Player that repeatedly requests a pinger URL carrying device, operator
 * and customer query parameters, plus a playback bookmark when a Player is given. Subclasses
 * supply play, setPlayer and reportEvent, and playItem simply calls play with a null bookmark.
 * startPinging replaces any earlier schedule with a one-thread executor that runs PingRunnable at
 * once and then every pingerTimeout milliseconds. stopPinging shuts that executor down.
 */
package hr.cs.aviion.engine;

import android.net.Uri;

import hr.cs.aviion.player.item.MediaItem;

import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class PingingPlayer {
    private ScheduledExecutorService scheduler;

    public abstract void setPlayer(Player player);
    public abstract void reportEvent(String sessionId, int action);
    /**
     * Start playing a MediaItem
     * @param mediaItem the MediaItem to play
     */
    public boolean playItem(MediaItem mediaItem) {
        return this.play(mediaItem, null);
    }
    public abstract boolean play(MediaItem mediaItem, String bookmark);

    protected void startPinging(final String device, final String operator, final String customer, final String pingerUrl, int pingerTimeout, final Player player) {
        // A zero or negative timeout schedules nothing and leaves any running ping loop as it is.
        if (pingerTimeout > 0) {
            // Shutting down the previous executor first keeps repeated calls from stacking several
            // ping loops.
            stopPinging();

            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(new PingRunnable(device, operator, customer, pingerUrl, player), 0, pingerTimeout, TimeUnit.MILLISECONDS);
        }
    }

    protected void stopPinging() {
        // shutdown stops further periodic runs. The field keeps the stopped executor until the
        // next startPinging replaces it.
        if(scheduler != null) scheduler.shutdown();
    }

    private class PingRunnable implements Runnable {
        private String device;
        private String operator;
        private String customer;
        private String url;
        private Player player = null;

        PingRunnable(String device, String operator, String customer, String url) {
            this.device = device;
            this.operator = operator;
            this.customer = customer;
            this.url = url;
        }

        PingRunnable(String device, String operator, String customer, String url, Player player) {
            this(device, operator, customer, url);
            this.player = player;
        }

        @Override
        public void run() {
            // Catching every exception inside the task matters, because scheduleAtFixedRate
            // suppresses all later runs once a run throws.
            try {
                String result;
                if(player != null) {
                    // Dividing the position by 1000 truncates it, so 95500 becomes 95.
                    int progress = (int) (player.getCurrentTime() / 1000L);
                    int duration = player.getCurrentItem() != null ? player.getCurrentItem().getDuration(): 0;

                    // A position of zero or less sends the item's duration instead, or 0 when no
                    // item is loaded. For example, progress 0 with duration 3600 sends bookmark
                    // 3600.
                    String bookmark = String.valueOf(progress > 0 ? progress : duration);
                    String pingMessage = "Ping with bookmark: " + bookmark;
                    // IOUtils.toString reads the whole response body of the GET request into a
                    // string.
                    result = org.apache.commons.io.IOUtils.toString(new URL(buildPingUrl(device, operator, customer, url, bookmark)));
                } else {
                    // Without a player the URL carries no bookmark parameter.
                    result = org.apache.commons.io.IOUtils.toString(new URL(buildPingUrl(device, operator, customer, url, null)));
                }

                if(!result.equals("OK")) {
                    String nokMessage = "Ping NOK: " + result;
                }
            } catch(Exception e) {}
        }
    }

    private String buildPingUrl(String device, String operator, String customer, String pingerUrl, String bookmark) {
        // Uri.Builder appends these parameters after any query the pinger URL already has and
        // encodes their values. The bookmark is added only when it is non-null.
        Uri.Builder builder = Uri.parse(pingerUrl)
                .buildUpon()
                .appendQueryParameter("device", device)
                .appendQueryParameter("customer", customer)
                .appendQueryParameter("operator", operator);
        if (bookmark != null) {
            builder.appendQueryParameter("bookmark", bookmark);
        }
        return builder.build().toString();
    }
}
