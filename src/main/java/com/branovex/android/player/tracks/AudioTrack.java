/*
 * Models one audio track, filled either through setters or from an ExoPlayer Format, and answers
 * display, type and playback-support questions from those values. The display name falls back from
 * a given name to the label, then to the language's display name, then to a codec name from the
 * MIME type. Type and support checks both go through resolveMimeType, which maps the stored MIME
 * type through MimeTypeUtils and treats an unmapped type as audio/x-unknown. Equality and hash mix
 * the TrackIndex base values with this class's own fields.
 */
package com.branovex.android.player.tracks;

import android.content.Context;

import com.branovex.android.drm.DrmType;
import com.branovex.android.player.AudioCapabilitiesManager;
import com.branovex.android.player.RendererFactoryProvider.TrackType;
import com.branovex.utils.LocaleUtils;
import com.branovex.utils.MimeTypeUtils;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

public class AudioTrack extends TrackIndex {
    /**
     * Position of the track, kept equal to the base class's representation index by setTrackIndex.
     */
    private int trackIndex;

    /**
     * Holds the sample rate when the track is built from a Format; -1 means unknown.
     */
    private float frameRate = -1.0F;
    private int channelCount = -1;
    /**
     * -1 means unknown; setBitrate maps any negative input to -1.
     */
    private long bitrate = -1L;
    private int roleFlags = 0;
    private String codecs;
    private String label;
    private String mimeType;
    private String description;
    private String language;
    /**
     * Not a Format object but the track's name string, which getDisplayName shows first.
     */
    private String format;
    private DrmType drmInfo;
    private String id;
    private int selectionFlags;

    public AudioTrack(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public AudioTrack(long bitrate, Format format) {
        // Starts with track index -1; the real index is assigned later through setTrackIndex.
        this(-1);
        this.format = format.label;
        // A negative bitrate, such as the -1 passed by the String constructor, is stored as -1.
        this.setBitrate(bitrate);
        this.setFrameRate((float) format.sampleRate);
        // ExoPlayer 2.14 formats name no DRM type.
        this.setDrmInfo(null);
        this.setLanguage(format.language);
        this.setChannelCount(format.channelCount);
        this.setCodecs(format.codecs);
        // The format id is kept as the description and read back through getFormatId.
        this.setDescription(format.id);
        this.setLabel(format.label);
        // The MIME type is not copied from the format, so it stays null until setMimeType is
        // called.
        this.selectionFlags = format.selectionFlags;
    }

    /** A track read back from a stored download: the name stands first in the display name. */
    public AudioTrack(String name, Format format) {
        // Builds from the format with an unknown bitrate, then replaces the label-derived name
        // with the given one.
        this(-1L, format);
        this.format = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The name given at construction, else the format's label. */
    public String getName() {
        return format;
    }

    /** The format's sample rate, kept in the frame rate. */
    public float getSampleRate() {
        return frameRate;
    }

    /** The format's id, kept as the description. */
    public String getFormatId() {
        return description;
    }

    /**
     * Sets both this class's index and the base representation index, so the two stay equal.
     */
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        setRepresentationIndex(trackIndex);
    }

    public int getSelectionFlags() {
        return selectionFlags;
    }
    /**
     * Requires the base-class equality first, then compares index, sample rate, channel count,
     * bitrate and the descriptive strings. Role flags, selection flags, id and name take no part.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        final AudioTrack that = (AudioTrack) o;
        return this.trackIndex == that.trackIndex &&
                this.frameRate == that.frameRate &&
                this.channelCount == that.channelCount &&
                this.bitrate == that.bitrate &&
                Util.areEqual(this.mimeType, that.mimeType) &&
                Util.areEqual(this.language, that.language) &&
                Util.areEqual(this.codecs, that.codecs) &&
                Util.areEqual(this.label, that.label) &&
                Util.areEqual(this.description, that.description) &&
                Util.areEqual(this.drmInfo, that.drmInfo);
    }

    public void setDrmInfo(DrmType drmInfo) {
        this.drmInfo = drmInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCodecs(String codecs) {
        this.codecs = codecs;
    }

    public void setRoleFlags(int roleFlags) {
        this.roleFlags = roleFlags;
    }


    public int getTrackIndex() {
        return trackIndex;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getBitrate() {
        return bitrate;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Integer.valueOf(trackIndex).hashCode();
        result = 31 * result + Float.valueOf(frameRate).hashCode();
        result = 31 * result + Integer.valueOf(channelCount).hashCode();
        result = 31 * result + Integer.valueOf(channelCount).hashCode();
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (codecs != null ? codecs.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
        result = 31 * result + (drmInfo != null ? drmInfo.hashCode() : 0);

        return result;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the first non-empty value of name and label. Failing those, a non-null language
     * gives its display language, in TrackIndex.defaultLocale or in the default display locale
     * when that is null; an empty language string still takes this branch. Otherwise it returns
     * the codec name for the raw MIME type, which may be null.
     */
    public String getDisplayName() {
        if (this.format != null && !this.format.isEmpty()) {
            return this.format;
        }
        if (this.label != null && !this.label.isEmpty()) {
            return this.label;
        }

        if (this.language != null) {
            Locale locale = LocaleUtils.toLocale(language);
            if (TrackIndex.defaultLocale == null) {
                return locale.getDisplayLanguage();
            }
            return locale.getDisplayLanguage(defaultLocale);
        }

        String codec = MimeTypeUtils.getCodecName(this.mimeType);
        return codec;
    }

    public String getLanguage() {
        return language;
    }

    public String getCodecs() {
        return codecs;
    }

    public String getLabel() {
        return label;
    }

    public int getRoleFlags() {
        return roleFlags;
    }

    /**
     * The MIME type is resolved first, so the DTS test sees the mapped value. Any of the four DTS
     * forms, in any letter case, gives DtsAudio; everything else gives Audio.
     */
    public TrackType getType() {
        String mimeType = resolveMimeType(this.mimeType);

        if ("audio/vnd.dts".equalsIgnoreCase(mimeType) ||
                "audio/vnd.dts.hd".equalsIgnoreCase(mimeType) ||
                "audio/vnd.dts.hd;profile=lbr".equalsIgnoreCase(mimeType) ||
                "audio/dts".equalsIgnoreCase(mimeType)) {
            return TrackType.DtsAudio;
        }
        return TrackType.Audio;
    }


    /**
     * Short-circuits in order. An unresolvable MIME type counts as supported with no decoder
     * query. Next comes audio sink support, then a MediaCodec decoder or the DTS list. A failed
     * decoder query propagates as DecoderQueryException.
     */
    public boolean isSupported() throws MediaCodecUtil.DecoderQueryException {
        return isUnknownMime() || isPlayableByAudioSink() || isDecoderSupported();
    }

    private boolean isDecoderSupported() throws MediaCodecUtil.DecoderQueryException {
        String mimeType = resolveMimeType(this.mimeType);
        // Asks for a non-secure, non-tunneling decoder.
        boolean directSupported = MediaCodecUtil.getDecoderInfo(mimeType, false, false) != null;
        // DTS types listed by MimeTypeUtils count as supported even without a platform decoder.
        boolean dtsSupported = MimeTypeUtils.DTS_MIME_TYPES.contains(mimeType);
        return directSupported || dtsSupported;
    }

    private boolean isPlayableByAudioSink() {
        // Capabilities come from a shared manager; a null result means no sink support.
        AudioCapabilities capabilities = AudioCapabilitiesManager.getInstance((Context) null).getCapabilities();
        String mimeType = resolveMimeType(this.mimeType);
        return capabilities != null && capabilities.supportsEncoding(MimeTypeUtils.getEncoding(mimeType));
    }

    /**
     * True exactly when resolveMimeType fell back to audio/x-unknown.
     */
    private boolean isUnknownMime() {
        String mimeType = resolveMimeType(this.mimeType);
        return MimeTypes.isAudio(mimeType) && "audio/x-unknown".equals(mimeType);
    }

    /**
     * Falls back to "Default" when every display name source, down to the codec name, gave null.
     */
    @Override
    public String toString() {
        String displayName = getDisplayName();
        if (displayName != null) {
            return displayName;
        }
        return "Default";
    }

    /**
     * Looks the stored type up in MimeTypeUtils.MIME_TYPES. A missing or empty mapping becomes
     * audio/x-unknown, which isSupported then accepts.
     */
    private String resolveMimeType(String fallbackMimeType) {
        String mimeType = MimeTypeUtils.MIME_TYPES.get(fallbackMimeType);
        return mimeType == null || mimeType.isEmpty() ? "audio/x-unknown" : mimeType;
    }

    /**
     * Example: -5 is stored as -1, while 0 stays 0.
     */
    public void setBitrate(long bitrate) {
        if (bitrate < 0) {
            bitrate = -1;
        }

        this.bitrate = bitrate;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public float getFrameRate() {
        return this.frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
