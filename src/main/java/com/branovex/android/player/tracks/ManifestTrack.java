/*
 * Extends the period, adaptation and representation position of TrackIndex with a start time,
 * label, language and a list of video qualities, and folds all of these into equality and hashing.
 * The quality list is handed out only as a read-only view, so only this class or a subclass can
 * fill it, through the protected field.
 */
package com.branovex.android.player.tracks;

import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes a track that is embedded in the manifest
 */
public class ManifestTrack extends TrackIndex {

	private String label;
	private String language;

	private long startTimeUs;

	protected final List<VideoTrackQuality> qualities = new ArrayList<>();

	public ManifestTrack() {
		this(-1L);
	}

	public ManifestTrack(long startTimeUs) {
		setStartTimeUs(startTimeUs);
	}

	public void setStartTimeUs(long startTimeUs) {
		// Every negative input is stored as -1, so tracks built with -5 and with -1 hold the same
		// value and compare equal.
		this.startTimeUs = startTimeUs < 0? -1L: startTimeUs;
	}


	/**
	 * @return All resolutions that are available for this track
	 */
	public List<VideoTrackQuality> getQualities() {
		// The view follows the live list, so later changes made by a subclass show through, but
		// any add or remove by a caller throws UnsupportedOperationException.
		return Collections.unmodifiableList(qualities);
	}


	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) return false;
		// The cast cannot fail because the superclass check already demands the exact same class.
		ManifestTrack that = (ManifestTrack) o;
		if (startTimeUs != that.startTimeUs) return false;
		if (!Util.areEqual((Object) this.label, (Object) that.label)) return false;
		if (!Util.areEqual((Object) this.language, (Object) that.language)) return false;
		// Arrays.equals compares element by element in order, so the same qualities in a different
		// order make two tracks unequal, in line with the order-sensitive List.hashCode used
		// below.
		VideoTrackQuality[] thisArray = qualities.toArray(new VideoTrackQuality[qualities.size()]);
		VideoTrackQuality[] thatArray = that.qualities.toArray(new VideoTrackQuality[that.qualities.size()]);
		return Arrays.equals(thisArray, thatArray);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + Long.valueOf(startTimeUs).hashCode();
		result = 31 * result + (label != null ? label.hashCode() : 0);
		result = 31 * result + (language != null ? language.hashCode() : 0);
		result = 31 * result + qualities.hashCode();
		return result;
	}

	/** The track is known by its adaptation (group) index. */
	public int getTrackId() {
		return getAdaptationIndex();
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
