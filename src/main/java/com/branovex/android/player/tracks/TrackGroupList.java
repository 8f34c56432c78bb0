/*
 * Collects the video qualities of one track group and keeps them sorted and numbered by position;
 * renderer support and a group id are stored alongside for callers.
 */
package com.branovex.android.player.tracks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents all qualities for a specific trackgroup.
 */
public class TrackGroupList extends ManifestTrack {

    private int[] rendererSupport;
    private String groupId;

    public void setRendererSupport(int[] rendererSupport) {
        this.rendererSupport = rendererSupport;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Re-sorts on every add and renumbers each quality by its sorted position. For example, adding
     * a third quality gives the three values 0, 1 and 2 in sort order.
     */
    public void addVideoTrack(VideoTrackQuality track) {
        qualities.add(track);
        Collections.sort(qualities);
        for (int i = 0; i < qualities.size(); i++) {
            qualities.get(i).setRotation(i);
        }
    }

    @Override
    public List<VideoTrackQuality> getQualities() {
        // Returns an unmodifiable copy, so later adds do not show in it.
        return Collections.unmodifiableList(new ArrayList(qualities));
    }
}
