/*
 * Describes one video variant (bitrate, size, ratios, frame rates, codecs, MIME type and DRM
 * data), builds it from an ExoPlayer Format or turns it back into one, tests whether a Format
 * matches it, and carries it across processes as a Parcelable. Numeric fields hold -1 when unset,
 * except the two ratios, which start at 1.0. Sorting puts the highest bitrate first, while
 * equality covers most fields but not label, rotation or the SAR fields.
 */
package com.branovex.android.player.tracks;

import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.LicenseState;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.util.Util;

/**
 * Describes a quality/variant in a track
 */
public class VideoTrackQuality implements Comparable<VideoTrackQuality>, Parcelable {

	/**
	 * For the int fields and both frame rates, -1 marks "unset". The two ratio fields default to
	 * 1.0, which is also the pixel ratio a Format has when none is set.
	 */
	private int bitrate = -1;
	private int width = -1;
	private int height = -1;
	private float pixelRatio = 1.0f;
	private float pictureRatio = 1.0f;
	private float frameRate = -1.0f;
	private float averageFrameRate = -1.0f;
	private String codecs;
	private String mimeType;

	/**
	 * Backs both getName, which returns it unchanged, and getLabel, which falls back to the
	 * dimensions.
	 */
	private String label;
	private DrmType drmScheme;
	private DrmInitData drmInitData;
	private LicenseState keyStatus;
	private String trackId;
	private int rotation = -1;
	private int sarWidth = -1;
	private int sarHeight = -1;

	/**
	 * @param bitrate The bitrate in bits per second
	 */
	public VideoTrackQuality(int bitrate) {
		// All other fields keep their declared defaults, so a quality built from a bitrate alone
		// reports width and height of -1.
		this.bitrate = bitrate;
	}

	public void setDrmScheme(DrmType drmScheme) {
		this.drmScheme = drmScheme;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getId() {
		return trackId;
	}

	/**
	 * Writes the same field as setTrackId, so getId, the Format id and the parceled id are always
	 * one value.
	 */
	public void setId(String id) {
		setTrackId(id);
	}

	/** The label as set, with no "width x height" default. */
	public String getName() {
		return label;
	}

	public void setName(String name) {
		this.label = name;
	}

	/** The track selector stores the group index through setSarHeight. */
	public int getGroupIndex() {
		return sarHeight;
	}

	/** The track selector stores the format index through setSarWidth. */
	public int getTrackIndex() {
		return sarWidth;
	}

	/**
	 * Returns sarWidth by way of getTrackIndex.
	 */
	public int getFormatIndex() {
		return getTrackIndex();
	}
	public void setPictureRatio(float pictureRatio) {
		this.pictureRatio = pictureRatio;
	}

	public void setPixelRatio(float pixelRatio) {
		this.pixelRatio = pixelRatio;
	}

	public DrmType getDrmScheme() {
		return drmScheme;
	}

	/**
	 * @return The bitrate in bits per second. -1 if unconstrained.
	 */
	public int getBitrate() {
		return bitrate;
	}

	/**
	 * @return The width in pixels. -1 if unconstrained.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return The height in pixels. -1 if unconstrained.
	 */
	public int getHeight() {
		return height;
	}

	public String getCodecs() {
		return codecs;
	}

	/**
	 * @return The frame rate in frames per second. The default value is -1.
	 */
	public float getFrameRate() {
		return frameRate;
	}

	/**
	 * @return The label of this quality, or "width x height" if no label is set.
	 */
	public String getLabel() {
		// A null or empty label gives the dimensions. For example, width 1280 and height 720 give
		// "1280 x 720", and with neither set the result is "-1 x -1".
		if (label == null || label.isEmpty()) {
			// default
			return width + " x " + height;
		} else {
			return label;
		}
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getSarHeight() {
		return sarHeight;
	}

	public int getSarWidth() {
		return sarWidth;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// An exact class check, so a subclass instance never equals a plain VideoTrackQuality.
		if (o == null || VideoTrackQuality.class != o.getClass()) return false;
		VideoTrackQuality that = (VideoTrackQuality) o;
		// Label, rotation, sarWidth and sarHeight are left out, so two qualities that differ only
		// in those count as equal, and hashCode also ignores them.
		return bitrate == that.bitrate &&
				width == that.width &&
				height == that.height &&
				pixelRatio == that.pixelRatio &&
				pictureRatio == that.pictureRatio &&
				frameRate == that.frameRate &&
				averageFrameRate == that.averageFrameRate &&
				Util.areEqual((Object) codecs, (Object) that.codecs) &&
				Util.areEqual((Object) mimeType, (Object) that.mimeType) &&
				Util.areEqual((Object) trackId, (Object) that.trackId) &&
				Util.areEqual(drmScheme, that.drmScheme) &&
				Util.areEqual(keyStatus, that.keyStatus) &&
				Util.areEqual(drmInitData, that.drmInitData);
	}

	public DrmInitData getDrmInitData() {
		return drmInitData;
	}

	public LicenseState getKeyStatus() {
		return keyStatus;
	}

	@Override
	public int hashCode() {
		// Hashes the same thirteen fields that equals compares, in the same order.
		int result = 0;
		result = 31 * result + Integer.valueOf(bitrate).hashCode();
		result = 31 * result + Integer.valueOf(width).hashCode();
		result = 31 * result + Integer.valueOf(height).hashCode();
		result = 31 * result + Float.valueOf(pixelRatio).hashCode();
		result = 31 * result + Float.valueOf(pictureRatio).hashCode();
		result = 31 * result + Float.valueOf(frameRate).hashCode();
		result = 31 * result + Float.valueOf(averageFrameRate).hashCode();
		result = 31 * result + (codecs != null ? codecs.hashCode() : 0);
		result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
		result = 31 * result + (trackId != null ? trackId.hashCode() : 0);
		result = 31 * result + (drmScheme != null ? drmScheme.hashCode() : 0);
		result = 31 * result + (keyStatus != null ? keyStatus.hashCode() : 0);
		result = 31 * result + (drmInitData != null ? drmInitData.hashCode() : 0);
		return result;
	}

	/**
	 * @return a format constructed from this {@link VideoTrackQuality}.
	 */
	public Format toFormat() {
		// DRM data, DRM scheme, key status, rotation and the SAR fields are not passed on.
		// ExoPlayer 2.14 formats carry no picture ratio or average frame rate.
		return new Format.Builder()
				.setId(trackId)
				.setLabel(label)
				.setSampleMimeType(mimeType)
				.setCodecs(codecs)
				.setAverageBitrate(bitrate)
				.setWidth(width)
				.setHeight(height)
				.setPixelWidthHeightRatio(pixelRatio)
				.setFrameRate(frameRate)
				.build();
	}

	@Override
	public String toString() {
		return "VideoTrackQuality {" +
				"bitrate = " + bitrate +
				", width = " + width +
				", height = " + height +
				", pixel ratio = " + pixelRatio +
				", picture ratio = " + pictureRatio +
				", frameRate = " + frameRate +
				", frameRate = " + averageFrameRate +
				", codecs = " + codecs +
				", mimeType = " + mimeType +
				", id = " + trackId +
				", keyStatus = " + keyStatus +
				'}';
	}

	/**
	 * @return The clockwise rotation that should be applied to the video, or -1 if not set.
	 */
	public int getRotation() {
		return rotation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor field for
		// field. Adding or moving one write without the matching read shifts every later value.
		dest.writeInt(this.bitrate);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeFloat(this.pixelRatio);
		dest.writeFloat(this.pictureRatio);
		dest.writeFloat(this.frameRate);
		dest.writeFloat(this.averageFrameRate);
		dest.writeString(this.codecs);
		dest.writeString(this.mimeType);
		dest.writeString(this.label);
		dest.writeParcelable(this.drmInitData, 0);
		dest.writeInt(this.rotation);
		dest.writeInt(this.sarWidth);
		dest.writeInt(this.sarHeight);
		dest.writeString(this.trackId);
		// The two enums go last as their constant names, with null written as a null string.
		writeDrmScheme(dest);
		writeKeyStatus(dest);
	}

	/**
	 * Called by CREATOR; reads fields in exactly the order writeToParcel writes them.
	 */
	protected VideoTrackQuality(Parcel in) {
		this.bitrate = in.readInt();
		this.width = in.readInt();
		this.height = in.readInt();
		this.pixelRatio = in.readFloat();
		this.pictureRatio = in.readFloat();
		this.frameRate = in.readFloat();
		this.averageFrameRate = in.readFloat();
		this.codecs = in.readString();
		this.mimeType = in.readString();
		this.label = in.readString();
		// The class loader of DrmInitData is passed so the nested parcelable can be instantiated
		// on the reading side.
		this.drmInitData = in.readParcelable(DrmInitData.class.getClassLoader());
		this.rotation = in.readInt();
		this.sarWidth = in.readInt();
		this.sarHeight = in.readInt();
		this.trackId = in.readString();
		this.drmScheme = readDrmScheme(in);
		this.keyStatus = readKeyStatus(in);
	}

	/**
	 * Android's Parcelable mechanism finds this public static field by name to rebuild instances
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<VideoTrackQuality> CREATOR = new Parcelable.Creator<VideoTrackQuality>() {
		@Override
		public VideoTrackQuality createFromParcel(Parcel source) {
			return new VideoTrackQuality(source);
		}

		@Override
		public VideoTrackQuality[] newArray(int size) {
			return new VideoTrackQuality[size];
		}
	};

	private void writeDrmScheme(Parcel dest) {
		dest.writeString(this.drmScheme != null ? this.drmScheme.name() : null);
	}

	private void writeKeyStatus(Parcel dest) {
		dest.writeString(this.keyStatus != null ? this.keyStatus.name() : null);
	}

	private DrmType readDrmScheme(Parcel in) {
		String tmpDrmType = in.readString();
		// valueOf throws IllegalArgumentException when the stored name matches no DrmType
		// constant, for example if the writing and reading sides disagree on the constant names.
		return tmpDrmType == null ? null : DrmType.valueOf(tmpDrmType);
	}

	private LicenseState readKeyStatus(Parcel in) {
		String tmpKeyStatus = in.readString();
		// A name with no matching LicenseState constant throws IllegalArgumentException, in the
		// same way as readDrmScheme.
		return tmpKeyStatus == null ? null : LicenseState.valueOf(tmpKeyStatus);
	}

	public void setKeyStatus(LicenseState keyStatus) {
		this.keyStatus = keyStatus;
	}

	public void setAverageFrameRate(float averageFrameRate) {
		this.averageFrameRate = averageFrameRate;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setSarWidth(int sarWidth) {
		this.sarWidth = sarWidth;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setSarHeight(int sarHeight) {
		this.sarHeight = sarHeight;
	}

	public void setFrameRate(float frameRate) {
		this.frameRate = frameRate;
	}

	public void setCodecs(String codecs) {
		this.codecs = codecs;
	}

	/**
	 * Floats are compared exactly, so a value of -1 matches only a format carrying -1 as well. The
	 * MIME check is skipped when the container type is the HLS playlist type
	 * "application/x-mpegURL". Picture ratio and average frame rate are not in a 2.14 format.
	 */
	public boolean matchesFormat(Format format) {
		// Format.bitrate is the peak bitrate when one is set and the average bitrate otherwise, so
		// a Format from toFormat, which sets only the average, compares on the same number. Unset
		// -1 fields line up with Format.NO_VALUE, which is also -1. Label, id, DRM data and key
		// status are not checked.
		return this.bitrate == format.bitrate &&
				this.width == format.width &&
				this.height == format.height &&
				this.pixelRatio == format.pixelWidthHeightRatio &&
				this.frameRate == format.frameRate &&
				Util.areEqual((Object) this.codecs, (Object) format.codecs) &&
				(Util.areEqual((Object) this.mimeType, (Object) format.sampleMimeType) || "application/x-mpegURL".equals(format.containerMimeType));
	}

	@Override
	@SuppressWarnings("ALL")
	public int compareTo(VideoTrackQuality that) {
		// Subtracting this from that sorts higher bitrates first. For this at 3000000 and that at
		// 5000000 the result is 2000000, so this sorts after that. Equal bitrates compare as 0
		// whatever the other fields hold.
		return that.bitrate - this.bitrate;
	}

	public VideoTrackQuality(Format format) {
		// Copies what the Format provides. Rotation, the SAR fields, picture ratio, average frame
		// rate, DRM scheme and key status keep their defaults.
		this(format.bitrate);
		this.label = format.label;
		this.drmInitData = format.drmInitData;

		setTrackId(format.id);
		setWidth(format.width);
		setHeight(format.height);
		setCodecs(format.codecs);
		setFrameRate(format.frameRate);
		setMimeType(format.sampleMimeType);
		setPixelRatio(format.pixelWidthHeightRatio);
	}

	public float getPixelRatio() {
		return pixelRatio;
	}

	public float getPictureRatio() {
		return pictureRatio;
	}
}
