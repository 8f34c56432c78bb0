/*
 * Describes an external track, a subtitle or thumbnail file at a URL, as an immutable value that
 * can be compared, hashed and sent through a Parcel. Instances come from the public constructor,
 * which rejects a null type or URL, or from SubtitleBuilder and ThumbnailBuilder, whose build
 * calls create and so reaches the same constructor. Subtitle descriptors carry language and codecs
 * with -1 times. Thumbnail descriptors carry times and an index, with no language, codecs or
 * label.
 */
package com.branovex.android.player.tracks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.util.Util;

public class TrackDescriptor implements Parcelable {
    public final TrackType type;
    public final String url;
    public final String name;
    public final long startTimeUs;
    public final long endTimeUs;
    public final long durationUs;
    public final int index;
    public final String language;
    public final String codecs;
    public final String label;

    /**
     * Only type and url are checked; the other strings may be null.
     */
    public TrackDescriptor(TrackType type, String url, String name, long startTimeUs, long endTimeUs,
                    long durationUs, int index, String language, String codecs, String label) {
        if (type == null) {
            throw new IllegalArgumentException("Track type can't be null");
        }
        if (url == null) {
            throw new IllegalArgumentException("Url can't be null");
        }
        this.type = type;
        this.url = url;
        this.name = name;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.durationUs = durationUs;
        this.index = index;
        this.language = language;
        this.codecs = codecs;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Requires an exact class match, so an instance of any subclass never equals a
        // TrackDescriptor.
        if (o == null || TrackDescriptor.class != o.getClass()) {
            return false;
        }

        TrackDescriptor that = (TrackDescriptor) o;

        return this.type == that.type &&
                Util.areEqual(this.url, that.url) &&
                Util.areEqual(this.name, that.name) &&
                this.startTimeUs == that.startTimeUs &&
                this.endTimeUs == that.endTimeUs &&
                this.durationUs == that.durationUs &&
                this.index == that.index &&
                Util.areEqual(this.language, that.language) &&
                Util.areEqual(this.codecs, that.codecs) &&
                Util.areEqual(this.label, that.label);
    }

    /**
     * Uses the enum ordinal, so the hash depends on the declaration order of TrackType.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + Integer.valueOf(type.ordinal()).hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + Long.valueOf(startTimeUs).hashCode();
        result = 31 * result + Long.valueOf(endTimeUs).hashCode();
        result = 31 * result + Long.valueOf(durationUs).hashCode();
        result = 31 * result + Integer.valueOf(index).hashCode();
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (codecs != null ? codecs.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The enum is written as a Serializable, and the Parcel constructor reads the fields back in
     * this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.type);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeLong(this.startTimeUs);
        dest.writeLong(this.endTimeUs);
        dest.writeLong(this.durationUs);
        dest.writeInt(this.index);
        dest.writeString(this.language);
        dest.writeString(this.codecs);
        dest.writeString(this.label);
    }

    /**
     * Does not repeat the null checks of the public constructor.
     */
    protected TrackDescriptor(Parcel in) {
        this.type = (TrackType) in.readSerializable();
        this.url = in.readString();
        this.name = in.readString();
        this.startTimeUs = in.readLong();
        this.endTimeUs = in.readLong();
        this.durationUs = in.readLong();
        this.index = in.readInt();
        this.language = in.readString();
        this.codecs = in.readString();
        this.label = in.readString();
    }

    public static final Parcelable.Creator<TrackDescriptor> CREATOR = new Parcelable.Creator<TrackDescriptor>() {
        @Override
        public TrackDescriptor createFromParcel(Parcel source) {
            return new TrackDescriptor(source);
        }

        @Override
        public TrackDescriptor[] newArray(int size) {
            return new TrackDescriptor[size];
        }
    };

    /**
     * Self-typed so that setLabel and setUrl return the concrete builder and its own setters stay
     * available in a chain, as in new SubtitleBuilder().setUrl(u).setLanguage(l).
     */
    public static abstract class Builder<T extends TrackDescriptor.Builder<T>> {
        protected String url;
        protected String label;

        public T setLabel(String label) {
            this.label = label;
            // Unchecked cast, which holds as long as each subclass passes itself as T.
            return (T) this;
        }

        public T setUrl(String url) {
            this.url = url;
            return (T) this;
        }

        /**
         * Throws IllegalArgumentException from the constructor if no URL was set.
         */
        public TrackDescriptor build() {
            return this.create();
        }

        protected abstract TrackDescriptor create();

        /**
         * Private, so only classes nested in TrackDescriptor can extend the builder.
         */
        private Builder() {
        }
    }

    public static final class SubtitleBuilder extends Builder<SubtitleBuilder> {
        private String language;
        private String codecs;
        private String trackLabel;

        public SubtitleBuilder() {
        }

        @Override
        protected TrackDescriptor create() {
            // The builder's label becomes the descriptor's name; start, end and duration are -1,
            // and the index is 0.
            return new TrackDescriptor(TrackType.SUBTITLE, this.url, this.label, -1L, -1L, -1L, 0,
                    this.language, this.codecs, this.trackLabel);
        }

        public SubtitleBuilder setCodecs(String codecs) {
            this.codecs = codecs;
            return this;
        }

        public SubtitleBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }
    }

    public static final class ThumbnailBuilder extends Builder<ThumbnailBuilder> {
        private long endTimeUs;
        private long durationUs;
        private long startTimeUs;
        private int index;

        public ThumbnailBuilder() {
        }

        public ThumbnailBuilder setDurationUs(long durationUs) {
            this.durationUs = durationUs;
            return this;
        }

        public ThumbnailBuilder setEndTimeUs(long endTimeUs) {
            this.endTimeUs = endTimeUs;
            return this;
        }

        public ThumbnailBuilder setStartTimeUs(long startTimeUs) {
            this.startTimeUs = startTimeUs;
            return this;
        }

        public ThumbnailBuilder setIndex(int index) {
            this.index = index;

            return this;
        }

        @Override
        protected TrackDescriptor create() {
            // Times and index left unset are 0; language, codecs and label are null.
            return new TrackDescriptor(TrackType.THUMBNAIL, this.url, this.label, this.startTimeUs,
                    this.endTimeUs, this.durationUs, this.index, (String) null, (String) null,
                    (String) null);
        }
    }

    public enum TrackType {
        SUBTITLE,
        THUMBNAIL;

    }
}
