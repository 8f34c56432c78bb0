/*
 * Holds the tracks known for playback: manifest track groups, audio, text and thumbnail tracks,
 * subtitles added from outside, and the current video quality. The add methods stamp each track's
 * period index as it is stored; for audio the index counts only earlier tracks of the same type.
 * Getters hand out read-only views of the live lists. selectVideoTrack searches the groups for a
 * quality matching a format and records it. Equality and hash look only at the group, audio and
 * text lists.
 */
package com.branovex.android.player.tracks;

import com.branovex.utils.Logger;
import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TrackSelectionModel {

    private final List<ManifestTrack> trackGroups = new ArrayList<ManifestTrack>();
    private final List<AudioTrack> audioTracks = new ArrayList<AudioTrack>();

    private final List<TextTrack> textTracks = new ArrayList<TextTrack>();

    private final List<ThumbnailTrack> thumbnailTracks = new ArrayList<ThumbnailTrack>();

    /**
     * Kept apart from textTracks; these tracks get no period index.
     */
    private final List<TextTrack> sideloadedSubtitles = new ArrayList<TextTrack>();

    /**
     * Set by selectVideoTrack or setSelectedVideoTrack; null when no quality matched.
     */
    private VideoTrackQuality selectedVideoTrack;

    /**
     * The period index is the list size before adding, so the first group gets 0 and the second
     * gets 1.
     */
    public void addTrackGroup(ManifestTrack trackGroup) {
        trackGroup.setPeriodIndex(this.trackGroups.size());
        this.trackGroups.add(trackGroup);
    }

    public VideoTrackQuality getSelectedVideoTrack() {
        return this.selectedVideoTrack;
    }


    /**
     * Only forced tracks count as enabled here. The result is a new list, so it does not follow
     * later changes.
     */
    public List<TextTrack> getEnabledTextTracks() {
        List<TextTrack> enabled = new ArrayList<TextTrack>();
        for (TextTrack track : this.textTracks) {
            if (track.isForced()) {
                enabled.add(track);
            }
        }
        return Collections.unmodifiableList(enabled);
    }

    /**
     * Read-only view of the live list, so later adds show through it.
     */
    public List<TextTrack> getTextTracks() {
        return Collections.unmodifiableList(this.textTracks);
    }

    public List<ThumbnailTrack> getThumbnailTracks() {
        return Collections.unmodifiableList(this.thumbnailTracks);
    }

    /**
     * Compares the group, audio and text lists element by element in order. Thumbnails, sideloaded
     * subtitles and the selected video track are ignored, as they are in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || TrackSelectionModel.class != o.getClass()) {
            return false;
        }

        TrackSelectionModel that = (TrackSelectionModel) o;

        if (!Arrays.equals(
                this.trackGroups.toArray(new ManifestTrack[this.trackGroups.size()]),
                that.trackGroups.toArray(new ManifestTrack[that.trackGroups.size()]))) {
            return false;
        }
        if (!Arrays.equals(
                this.audioTracks.toArray(new AudioTrack[this.audioTracks.size()]),
                that.audioTracks.toArray(new AudioTrack[that.audioTracks.size()]))) {
            return false;
        }

        return Arrays.equals(
                this.textTracks.toArray(new TextTrack[this.textTracks.size()]),
                that.textTracks.toArray(new TextTrack[that.textTracks.size()]));
    }

    public List<ManifestTrack> getTrackGroupsList() {
        return Collections.unmodifiableList(this.trackGroups);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + this.trackGroups.hashCode();
        result = 31 * result + this.audioTracks.hashCode();
        result = 31 * result + this.textTracks.hashCode();

        return result;
    }

    /**
     * Example: with Audio, DtsAudio and Audio already stored, a new Audio track gets index 2 and a
     * new DtsAudio track gets 1. getType resolves the MIME type on every call, once for each
     * stored track.
     */
    public void addAudioTrack(AudioTrack audioTrack) {
        // Index within the tracks of the same type
        int trackIndex = 0;
        for (AudioTrack track : this.audioTracks) {
            if (track.getType() == audioTrack.getType()) {
                trackIndex++;
            }
        }
        audioTrack.setPeriodIndex(trackIndex);
        this.audioTracks.add(audioTrack);
    }

    public void addTextTrack(TextTrack textTrack) {
        textTrack.setPeriodIndex(this.textTracks.size());
        this.textTracks.add(textTrack);
    }

    public void addThumbnailTrack(ThumbnailTrack thumbnailTrack) {
        this.thumbnailTracks.add(thumbnailTrack);
    }

    /**
     * Removes the tracks not marked valid, keeps the valid ones, then appends the new collection
     * without filtering duplicates.
     */
    public void replaceThumbnailTracks(Collection<ThumbnailTrack> sprites) {
        for (Iterator<ThumbnailTrack> iterator = thumbnailTracks.iterator(); iterator.hasNext(); ) {
            ThumbnailTrack track = iterator.next();
            if (!track.isValid()) {
                iterator.remove();
            }
        }
        this.thumbnailTracks.addAll(sprites);
    }

    public List<AudioTrack> getAudioTracks() {
        return Collections.unmodifiableList(this.audioTracks);
    }

    /**
     * The first match wins, scanning groups in insertion order and each group's qualities in the
     * order getQualities returns them.
     */
    public VideoTrackQuality selectVideoTrack(Format format) {
        for (ManifestTrack groupList : this.trackGroups) {
            for (VideoTrackQuality quality : groupList.getQualities()) {
                if (quality.matchesFormat(format)) {
                    this.selectedVideoTrack = quality;
                    return quality;
                }
            }
        }
        // A miss clears any earlier selection as well as logging an error.
        this.selectedVideoTrack = null;
        Logger.e("PlayerModel", "Video track change triggered, but no track matches the given format!");
        return null;
    }

    public void setSelectedVideoTrack(VideoTrackQuality selectedVideoTrack) {
        this.selectedVideoTrack = selectedVideoTrack;
    }

    public void addSideloadedSubtitle(TextTrack track) {
        sideloadedSubtitles.add(track);
    }

    public List<TextTrack> getSideloadedSubtitles() {
        return Collections.unmodifiableList(sideloadedSubtitles);
    }
}
