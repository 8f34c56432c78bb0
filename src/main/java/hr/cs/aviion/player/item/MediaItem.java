/*
 * Holds the metadata of one playable entry (texts, artwork, stream and share addresses, chapters,
 * tags, playback records and flags) and moves it between Android components as a Parcel or through
 * Java serialization. Identity rests on key alone, because equals and hashCode ignore every other
 * field. writeToParcel and the Parcel constructor must write and read fields in exactly the same
 * order and with matching types, since a Parcel carries no field names. LiveItem and VodItem
 * differ from this class only in the kind they set in their constructors.
 */
package hr.cs.aviion.player.item;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.player.PlaybackRecord;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.engine.tags.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class MediaItem implements Serializable, Parcelable {

    private String name, description, summary;
    private String subtitle, streamUrl;
    private String thumbnailUrl;
    private String poster;
    private ArrayList<Video> chapters;
    private ArrayList<Tag> tags;
    private ArrayList<PlaybackRecord> streams;
    private String code, title, origin, genre, region, note, label, key, cdnUrl, token;
    private String shareUrl;
    private int sequence, rank, index, duration;
    /**
     * Set by the subclass constructors: 31 in LiveItem and 0 in VodItem. The public constructor
     * leaves it at 0. It is written to the parcel and read back, so the value survives
     * unparcelling even though CREATOR builds a plain MediaItem.
     */
    protected int kind;
    private boolean loop, enabled, hd, locked;
    private boolean favorite;

    public MediaItem() {
    }

    public boolean isLocked() {
        return locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a LiveItem and a VodItem with the
        // same key are equal. Two items whose keys are both null are equal as well.
        if (!(o instanceof MediaItem)) return false;
        MediaItem item = (MediaItem) o;
        return Objects.equals(key, item.key);
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public int hashCode() {
        // Returning 0 for a null key keeps hashCode consistent with equals, under which all
        // key-less items are equal, so such items all land in one hash bucket.
        if (key != null)
            return key.hashCode();
        else
            return 0;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Changing the key of an item that is already in a HashSet or used as a HashMap key changes
     * its hash, and the collection can then no longer find it.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList<PlaybackRecord> getStreams() {
        return streams;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getGenre() {
        return genre;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getKey() {
        return key;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public ArrayList<Video> getChapters() {
        return chapters;
    }

    public String getRegion() {
        return region;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHd() {
        return hd;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStreams(ArrayList<PlaybackRecord> streams) {
        this.streams = streams;
    }

    public int getDuration() {
        return duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getName() {
        return name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public int getRank() {
        return rank;
    }

    public int getSequence() {
        return sequence;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLabel() {
        return label;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public int getIndex() {
        return index;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field.
     */
    public void setFavorite(Boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public void setChapters(ArrayList<Video> chapters) {
        this.chapters = chapters;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }

    /**
     * The list is created on first use, so tags stays null until a tag is added; the same tag can
     * be added more than once.
     */
    public void addTag(Tag tag) {
        if (tags == null) tags = new ArrayList<>();
        tags.add(tag);
    }

    @Override
    public int describeContents() {
        // 0 means writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. Each write needs a read at the same
        // position in MediaItem(Parcel), so a new field must be added to both methods at the same
        // place.
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.subtitle);
        dest.writeString(this.code);
        dest.writeString(this.key);
        dest.writeString(this.description);
        dest.writeString(this.summary);
        dest.writeString(this.poster);
        dest.writeInt(this.duration);
        dest.writeInt(this.kind);
        dest.writeInt(this.rank);
        dest.writeInt(this.sequence);
        dest.writeInt(this.index);
        dest.writeString(this.title);
        dest.writeString(this.streamUrl);
        // Booleans travel as single bytes, 1 or 0, and are read back as byte != 0.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loop ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeString(this.genre);
        dest.writeString(this.note);
        dest.writeString(this.origin);
        dest.writeString(this.region);
        // writeTypedList accepts a null list and writes a marker that createTypedArrayList turns
        // back into null, so unset chapters, streams and tags stay null after the round trip.
        dest.writeTypedList(this.chapters);
        dest.writeTypedList(this.streams);
        dest.writeTypedList(this.tags);
        dest.writeString(this.shareUrl);
        dest.writeString(this.cdnUrl);
        dest.writeByte(this.hd ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeString(this.name);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads mirror writeToParcel one for one, and a single mismatched read shifts every field
     * after it. It is protected so subclasses can chain to it.
     */
    protected MediaItem(Parcel in) {
        this.thumbnailUrl = in.readString();
        this.subtitle = in.readString();
        this.code = in.readString();
        this.key = in.readString();
        this.description = in.readString();
        this.summary = in.readString();
        this.poster = in.readString();
        this.duration = in.readInt();
        this.kind = in.readInt();
        this.rank = in.readInt();
        this.sequence = in.readInt();
        this.index = in.readInt();
        this.title = in.readString();
        this.streamUrl = in.readString();
        this.enabled = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.loop = in.readByte() != 0;
        this.label = in.readString();
        this.genre = in.readString();
        this.note = in.readString();
        this.origin = in.readString();
        this.region = in.readString();
        // The CREATOR used for each list must build the same element type that writeTypedList
        // wrote for that position.
        this.chapters = in.createTypedArrayList(Video.CREATOR);
        this.streams = in.createTypedArrayList(PlaybackRecord.CREATOR);
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.shareUrl = in.readString();
        this.cdnUrl = in.readString();
        this.hd = in.readByte() != 0;
        this.token = in.readString();
        this.name = in.readString();
        this.favorite = in.readByte() != 0;
    }

    /**
     * Always returns a base MediaItem, so a parcelled LiveItem or VodItem comes back as the base
     * class with its kind value kept.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * The intro end in seconds, which PlayerItemFactory stores through setSequence.
     */
    public int getIntroEndSeconds() {
        return sequence;
    }
}
