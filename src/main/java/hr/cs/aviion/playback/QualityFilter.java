/*
 * Reduces a list of playback streams to one pick per quality band for a quality chooser, and
 * stores the viewer's chosen band in default shared preferences. filterQualities asks
 * findBestForQuality for HIGH, MEDIUM and LOW. Each of those calls sorts streams into bands with
 * classify through filterByQuality, then keeps one stream with selectBest. The stored value is the
 * enum's integer code, so getSelectedQuality and setSelectedQuality rely on those codes staying
 * fixed.
 */
package hr.cs.aviion.playback;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hr.cs.aviion.player.Stream;

import java.util.ArrayList;

public class QualityFilter {

    /**
     * Preference key under which setSelectedQuality writes and getSelectedQuality reads the
     * integer Quality code.
     */
    private static String qualityPrefKey = "selectedVideoQuality";

    /**
     * Return a list of best possible streams
     * up to 3 streams, one for each resolution, followed by a null entry for auto
     */
    public static ArrayList<Stream> filterQualities(ArrayList<Stream> availableQualities) {
        ArrayList<Stream> filtered = new ArrayList<>();

        // pick for each quality a stream
        filtered.add(findBestForQuality(availableQualities, Quality.HIGH));
        filtered.add(findBestForQuality(availableQualities, Quality.MEDIUM));
        filtered.add(findBestForQuality(availableQualities, Quality.LOW));

        // remove null streams
        while (filtered.remove(null)) {}

        // add a 'null' for auto
        filtered.add(null);

        // debug some info
        String debugMessage = "filterQualities() called with: availableQualities = " + availableQualities + "; filtered = " + filtered;

        // The remove loop drops every null, one per call, before the auto entry is added, so the
        // result holds 1 to 4 entries and the only null is the last one. Example: streams with
        // bitrates 800 and 400 give [the 800 stream, the 400 stream, null].
        return filtered;
    }

    /**
     * Keeps, in input order, the streams whose classify band equals the given one. A null stream
     * falls in AUTO, so it is kept only when AUTO is asked for.
     */
    private static ArrayList<Stream> filterByQuality(ArrayList<Stream> availableQualities, Quality quality) {
        ArrayList<Stream> filtered = new ArrayList<>();
        for (Stream stream : availableQualities) {
            if (classify(stream).equals(quality)) {
                filtered.add(stream);
            }
        }
        return filtered;
    }

    /**
     * Picks the highest bitrate, breaking ties by higher getNumber and then by higher height; on a
     * full tie the earlier stream stays. An empty list gives null. Example: (bitrate 500, number
     * 1) followed by (500, 2) selects the second.
     */
    public static Stream selectBest(ArrayList<Stream> filtered) {
        Stream best = null;
        for (Stream current : filtered) {
            boolean better = false;
            if (best != null) {
                // better is true only when current is strictly greater on the first field where
                // the two differ, because each <= is negated.
                better = !(current.getBitrate() == best.getBitrate() ? (current.getNumber() == best.getNumber() ?
                        current.getHeight() <= best.getHeight() :
                        current.getNumber() <= best.getNumber()) :
                        current.getBitrate() <= best.getBitrate());
            }

            if (best == null || better) {
                best = current;
            }
        }
        return best;
    }

    public static Stream findBestForQuality(ArrayList<Stream> availableQualities, Quality quality) {
        ArrayList<Stream> filtered = filterByQuality(availableQualities, quality);
        return selectBest(filtered);
    }

    /**
     * A missing key and any stored code that matches no option both resolve to AUTO.
     */
    public static Quality getSelectedQuality(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int code = sharedPrefs.getInt(qualityPrefKey, Quality.AUTO.getCode());
        for (Quality quality : getQualityOptions()) {
            if (quality.getCode() == code) {
                return quality;
            }
        }
        return Quality.AUTO;
    }

    public static void setSelectedQuality(Context context, Quality quality) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(qualityPrefKey, quality.getCode());
        // apply writes to disk in the background, but the in-memory value is visible to
        // getSelectedQuality at once.
        editor.apply();
    }

    /**
     * Bands a stream by comparing getBitrate with each band's minHeight, highest first. With the
     * values below, 720 or more is HIGH, 361 to 719 is MEDIUM and 0 to 360 is LOW. A negative
     * bitrate or a null stream gives AUTO.
     */
    public static Quality classify(Stream stream) {
        if (stream != null) {
            if (stream.getBitrate() >= Quality.HIGH.getMinHeight()) {
                return Quality.HIGH;
            }
            if (stream.getBitrate() >= Quality.MEDIUM.getMinHeight()) {
                return Quality.MEDIUM;
            }
            if (stream.getBitrate() >= Quality.LOW.getMinHeight()) {
                return Quality.LOW;
            }
        }
        return Quality.AUTO;
    }

    /**
     * Candidate list that getSelectedQuality matches stored codes against; AUTO comes first.
     */
    private static ArrayList<Quality> getQualityOptions() {
        ArrayList<Quality> qualities = new ArrayList<>();
        qualities.add(Quality.AUTO);
        qualities.add(Quality.HIGH);
        qualities.add(Quality.MEDIUM);
        qualities.add(Quality.LOW);
        return qualities;
    }

    /**
     * Each constant carries the code persisted in preferences and the minimum that classify
     * compares with.
     */
    public enum Quality {
        AUTO(0, -1, -1),
        LOW(1, 0, 360),
        MEDIUM(2, 361, 719),
        HIGH(3, 720, -1);

        private final int code;

        private final int minHeight;

        Quality(int code, int minHeight, int maxHeight) {
            this.code = code;
            this.minHeight = minHeight;
        }

        public int getCode() {
            return code;
        }

        public int getMinHeight() {
            return minHeight;
        }
    }

}
