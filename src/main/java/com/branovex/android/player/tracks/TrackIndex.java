/*
 * Holds the three-level position of a track in a stream as period, adaptation and representation
 * indices, each -1 until its setter is called. Equality and hashing use only these three indices;
 * the stream info list is stored but never compared.
 */
package com.branovex.android.player.tracks;

import com.branovex.android.player.ScreenTracker;

import java.util.List;
import java.util.Locale;

/**
 * Identifies a track on a stream
 * that is represented by a period, adaptation set and a representation.
 */
public class TrackIndex {
	
	public static Locale defaultLocale;


	private int periodIndex = -1;
	private int adaptationIndex = -1;
	private int representationIndex = -1;
	private List<StreamInfo> streamInfos;

	public int getRepresentationIndex() {
		return representationIndex;
	}

	public int getAdaptationIndex() {
		return adaptationIndex;
	}

	/**
	 * Returns the representation index, the same value getRepresentationIndex gives.
	 */
	public int getTrackIndex() {
		return representationIndex;
	}

	public int getPeriodIndex() {
		return periodIndex;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a TrackIndex never equals a
		// subclass instance such as ManifestTrack, even when all indices match.
		if (o == null || getClass() != o.getClass()) return false;
		TrackIndex trackIndex = (TrackIndex) o;
		return periodIndex == trackIndex.periodIndex &&
				adaptationIndex == trackIndex.adaptationIndex &&
				representationIndex == trackIndex.representationIndex;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// An Integer's hash is its value, so with all three indices at -1 the result runs 0, then
		// -1, then -32, then -993.
		result = 31 * result + Integer.valueOf(periodIndex).hashCode();
		result = 31 * result + Integer.valueOf(adaptationIndex).hashCode();
		result = 31 * result + Integer.valueOf(representationIndex).hashCode();
		return result;
	}

	public void applyFormats(final List<ScreenTracker> track) {


	}

	public void setRepresentationIndex(int representationIndex) {
		this.representationIndex = representationIndex;
	}

	public void setAdaptationIndex(int adaptationIndex) {
		this.adaptationIndex = adaptationIndex;
	}

	public void setStreamInfos(List<StreamInfo> streamInfos) {
		this.streamInfos = streamInfos;
	}

	public void setPeriodIndex(int periodIndex) {
		this.periodIndex = periodIndex;
	}

	public void applyTrackIndices(final int[] trackIndices) {

	}
	
}
