/*
 * Models one subtitle track. It is either built from an ExoPlayer Format, which supplies the MIME
 * type, codecs and a language kept as the id, or created empty for a subtitle added outside the
 * manifest. The display name falls back from the format's label to the set label, then to the id
 * read as a language, then to "Unknown". A track index of -1 marks a track with no assigned
 * position, which isSelectable reports. Equality and hash mix the TrackIndex base values with the
 * forced flag, the descriptive strings and the index.
 */
package com.branovex.android.player.tracks;

import com.branovex.utils.LocaleUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

public class TextTrack extends TrackIndex {
    /**
     * Null for tracks made with the no-argument constructor; getDisplayName and getFormatId check
     * for this.
     */
    private final Format format;

    private String mimeType;
    private String id;
    private String codecs;
    private String label;
    private String description;

    /**
     * -1 until a position is assigned.
     */
    private int trackIndex = -1;

    private boolean forced;

    /**
     * Set for a subtitle file the app adds by url rather than one the manifest lists.
     */
    private String url;
    private String name;
    /**
     * Independent of id: the Format constructor puts the format's language into id, not into this
     * field.
     */
    private String language;
    private boolean sideloaded;

    public TextTrack() {
        this.format = null;
        this.trackIndex = -1;
    }

    /**
     * Format, url, name, language and the sideloaded flag take no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }

        final TextTrack that = (TextTrack) o;
        return this.forced == that.forced &&
                Util.areEqual(this.id, that.id) &&
                Util.areEqual(this.codecs, that.codecs) &&
                Util.areEqual(this.label, that.label) &&
                Util.areEqual(this.mimeType, that.mimeType) &&
                Util.areEqual(this.description, that.description) &&
                this.trackIndex == that.trackIndex;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDisplayName() {
        // A non-empty format label wins over any label set through setLabel.
        if (this.format != null && this.format.label != null && !this.format.label.isEmpty()) {
            return this.format.label;
        }
        if (this.label != null && !this.label.isEmpty()) {
            return this.label;
        }
        // The id is read as a language tag, matching the Format constructor, which stores the
        // format language there.
        if (this.id != null) {
            Locale locale = LocaleUtils.toLocale(this.id);
            if (defaultLocale == null) {
                return locale.getDisplayLanguage();
            }
            return locale.getDisplayLanguage(defaultLocale);
        }
        return "Unknown";
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Boolean.valueOf(forced).hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (codecs != null ? codecs.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
        result = 31 * result + Integer.valueOf(this.trackIndex).hashCode();
        return result;
    }

    public String getCodecs() {
        return codecs;
    }

    public String getLabel() {
        return label;
    }

    public boolean isForced() {
        return forced;
    }

    public String getDescription() {
        return description;
    }

    /**
     * False until setTrackIndex gives a value other than -1.
     */
    public boolean isSelectable() {
        return getTrackIndex() != -1;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    /**
     * The index starts at -1, so the track is not selectable until one is assigned.
     */
    public TextTrack(Format format) {
        this.format = format;
        this.trackIndex = -1;

        setMimeType(format.sampleMimeType);
        setCodecs(format.codecs);

        // The language goes into id, which getDisplayName reads as a locale; the language field is
        // left unset.
        setId(format.language);
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCodecs(String codecs) {
        this.codecs = codecs;
    }

    public void setLabel(String displayName) {
        this.label = displayName;
    }

    /**
     * Null when there is no backing format.
     */
    public String getFormatId() {
        return format != null ? format.id : null;
    }

    public Format getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSideloaded() {
        return sideloaded;
    }

    public void setSideloaded(boolean sideloaded) {
        this.sideloaded = sideloaded;
    }
}
