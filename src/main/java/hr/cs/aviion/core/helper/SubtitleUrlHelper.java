/*
 * Derives a subtitle file URL from the "path" query parameter of a video URL. The path's extension
 * is swapped for the requested format, every "SLO" in the path becomes "SLV", and the result is
 * appended directly to the given base URL.
 */
package hr.cs.aviion.core.helper;

import android.net.Uri;

import hr.cs.aviion.core.model.AssetSubtitle;

public class SubtitleUrlHelper {

    public static String buildSubtitleUrl(String subsMediaBaseUrl, String videoUrl, SubtitleFormat subtitleFormat) {
        String transcoderBaseUrl = subsMediaBaseUrl;
        // Returns null when the video URL has no "path" parameter.
        String subtitlePath = Uri.parse(videoUrl).getQueryParameter("path");
        if (subtitlePath != null) {
            if (subtitlePath.contains(".")) {
                // For example, path "/m/SLO/film.mp4" with VTT gives base + "/m/SLV/film.vtt"; a
                // path with no dot just gets ".vtt" appended.
                return transcoderBaseUrl + replaceSloWithSlv(replaceExtension(subtitlePath, subtitleFormat));
            } else {
                return transcoderBaseUrl + replaceSloWithSlv(subtitlePath) + subtitleFormat.getExtension();
            }
        }
        return null;
    }

    public static String buildSubtitleUrl(String subsMediaBaseUrl, AssetSubtitle subtitle, SubtitleFormat subtitleFormat) {
        return buildSubtitleUrl(subsMediaBaseUrl, subtitle.getSubtitleURL(), subtitleFormat);
    }

    private static String replaceSloWithSlv(String subtitlePath) {
        return subtitlePath.replace("SLO", "SLV");
    }

    public static String replaceExtension(String inputPath, SubtitleFormat subtitleFormat) {
        int lastIndexOfDot = inputPath.lastIndexOf(".");
        // Cuts at the last dot anywhere in the string, including a dot in a directory name. With
        // no dot, lastIndexOf returns -1 and substring throws, so the caller checks contains(".")
        // first.
        String pathWithoutExtension = inputPath.substring(0, lastIndexOfDot);
        String pathWithNewExtension = pathWithoutExtension + subtitleFormat.getExtension();
        return pathWithNewExtension;
    }

    public enum SubtitleFormat {
        SRT(".srt"),
        TTML(".ttml"),
        VTT(".vtt");

        private String extension;

        SubtitleFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
