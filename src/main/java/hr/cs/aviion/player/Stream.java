/*
 * Describes one media stream by number, bitrate, height, aspect ratio, codec, language and label,
 * and can be passed through a Parcel. Equality, hashing and the string form all depend on the
 * codec alone. A nested Builder collects values fluently and copies them into a new Stream through
 * its setters.
 */
package hr.cs.aviion.player;

import android.os.Parcel;
import android.os.Parcelable;

public class Stream implements Parcelable {

    private int number;
    private int bitrate;
    private int height;

    private float ratio;

    private String codec;
    private String language;
    private String label;

    public Stream(String label) {
    }

    public int getNumber() {
        return number;
    }

    /**
     * Compares only codec, with two null codecs counting as equal. Streams that differ in bitrate,
     * height or language but share a codec are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Stream)) return false;

        Stream stream = (Stream) o;

        return !(codec != null ? !codec.equals(stream.codec) : stream.codec != null);

    }

    /**
     * Uses the same single field as equals, so equal streams always hash alike; a null codec
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return codec != null ? codec.hashCode() : 0;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Returns an empty string rather than "null" when no codec is set.
     */
    @Override
    public String toString() {
        return codec == null ? "" : codec;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly: three ints, a float, then three
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.number);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.height);
        dest.writeFloat(this.ratio);
        dest.writeString(this.codec);
        dest.writeString(this.language);
        dest.writeString(this.label);
    }

    public Stream() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Stream(Parcel in) {
        this.number = in.readInt();
        this.bitrate = in.readInt();
        this.height = in.readInt();
        this.ratio = in.readFloat();
        this.codec = in.readString();
        this.language = in.readString();
        this.label = in.readString();
    }

    public int getHeight() {
        return height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel source) {
            return new Stream(source);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    /**
     * Any value not supplied before build stays at zero or null.
     */
    public static class Builder {
        private String tag;
        private int bitrate;
        private int height;
        private int width;
        private float ratio;

        private String codec;
        private String language;
        private String label;

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder withRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Creates the stream and copies each builder value across through setters; width is stored
         * as the stream's number.
         */
        public Stream build() {
            Stream stream = new Stream(tag);
            stream.setBitrate(bitrate);
            stream.setCodec(codec);
            stream.setHeight(height);
            stream.setLanguage(language);
            stream.setLabel(label);
            stream.setRatio(ratio);
            stream.setNumber(width);
            return stream;
        }
    }

}
