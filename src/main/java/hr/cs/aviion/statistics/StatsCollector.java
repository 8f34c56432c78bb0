package hr.cs.aviion.statistics;

import android.content.Context;

import hr.cs.aviion.core.common.AppConfig;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects statistics.
 *
 */
public class StatsCollector {
    private Context context;
    private ArrayList<StatsEvent> events;
    /**
     * Read once at construction, so later setting changes do not affect this instance. A value of
     * 0 disables recording.
     */
    private final int eventLimit;

    /**
     * Creates a collector for the given context.
     * @param context
     *         context
     */
    public StatsCollector(Context context) {
        this.context = context;
        this.events = new ArrayList<>();
        this.eventLimit = this.readEventLimit();
    }

    /**
     * Builds JSON payload from the collected events.
     * @return JSON object
     */
    private JSONObject buildPayload() {
        JSONArray array = new JSONArray();
        try {
            for (StatsEvent e : this.events) {
                array.put(e.toJson());
            }
            JSONObject json = new JSONObject();
            json.put("events", array);

            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Loads stored events.
     * @return JSON object
     */
    private JSONObject loadStoredPayload() {
        String json = AppConfig.getCoreSharedPreferences(this.context).getString("eventsJSON", "");
        if (StringUtils.isNotEmpty(json)) {
            try {
                // Malformed stored JSON yields null instead of throwing, so flush skips reading
                // and still clears.
                return new JSONObject(json);
            } catch (JSONException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Tells whether is statistics collection enabled.
     * @return true if is enabled; otherwise, false
     */
    private boolean isEnabled() {
        String settingCollect = AppConfig.getSettings().get(this.context.getResources().getString(R.string.setting_statistics_collection));
        // Only the exact string "1" enables collection. The cast throws ClassCastException if the
        // setting is not a String.
        return StringUtils.isNotEmpty(settingCollect) && settingCollect.equals("1");
    }

    /**
     * Returns the configured limit of events.
     * @return limit (default 0)
     */
    private int readEventLimit() {
        String settingEventLimit = AppConfig.getSettings().get(this.context.getResources().getString(R.string.setting_statistics_events_number));
        if (StringUtils.isNotEmpty(settingEventLimit)) {
            int limit;
            try {
                // Non-numeric text such as "10a" falls back to 0. That value, like any negative
                // one, disables recording through shouldRecord.
                limit = Integer.parseInt(settingEventLimit);
            } catch (Exception e) {
                limit = 0;
            }

            return limit;
        }
        return 0;
    }

    /**
     * Tells whether we should record statistics.
     * @return true if we should; otherwise, false
     */
    private boolean shouldRecord() {
        return this.isEnabled() && this.eventLimit > 0;
    }

    /**
     * Reads the pending events, either stored or collected, and clears them.
     * @param useStored whether to read the stored events instead of the collected ones
     */
    public void flush(boolean useStored) {
        // When recording is off, this returns before clearing, so both in-memory and stored events
        // are kept.
        if (!this.shouldRecord()) {
            return;
        }

        JSONObject json = null;
        if (useStored) {
            json = this.loadStoredPayload();
        } else {
            json = this.buildPayload();
        }
        if (json != null) {
            try {
                JSONArray array = json.getJSONArray("events");
                int count = array.length();
            } catch (JSONException e) {}
        }

        // Clears both sources whatever useStored was, so flush(true) also drops the in-memory
        // events. The preference removal is applied asynchronously.
        this.clearEvents();
    }

    /**
     * Clears previous events.
     */
    private void clearEvents() {
        this.events.clear();
        AppConfig.getCoreSharedPreferences(this.context).edit().remove("eventsJSON").apply();
    }
}
