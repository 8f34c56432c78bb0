package com.branovex.android.player.tracks;

/**
 * One DASH descriptor of a track's adaptation set, tagged with the kind of list it came from
 * (1 essential property, 2 supplemental property, 3 accessibility).
 */
public class StreamInfo {
    public final int type;
    public final String schemeIdUri;
    public final String value;
    public final String id;

    public StreamInfo(int type, String schemeIdUri, String value, String id) {
        this.type = type;
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.id = id;
    }
}
