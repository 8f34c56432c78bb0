/*
 * Describes one playable item, built from an Asset, an Emission or a Channel, and passed between
 * Android components as a Parcelable; it is also Serializable. Each source constructor copies only
 * its own subset of fields and sets concurrencyType to a literal string; the Emission and Channel
 * constructors also fix assetType. Fields a source does not set keep Java defaults: null, 0 or
 * false. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel carries no field names.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PlayItem implements Serializable, Parcelable {

    private String referenceId;
    private String title;
    private int bookmark;
    private String concurrencyType;
    private String assetType;
    private String fileName;
    private boolean scrubbingDisabled;
    private String posterPortlet;
    private String posterLandscape;
    private boolean watchLater;
    private boolean commercial;
    private boolean trailer;
    /**
     * Held by reference from the Asset or the setter; only the Asset, setter and Parcel paths fill
     * it, so it is null for items built from an Emission or a Channel.
     */
    private List<AssetSubtitle> subtitles;

    /**
     * Leaves every field at its default, for filling through the setters.
     */
    public PlayItem() {
    }

    public String getAssetType() {
        return assetType;
    }

    public int getBookmark() {
        return bookmark;
    }

    public String getConcurrencyType() {
        return concurrencyType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPosterLandscape() {
        return posterLandscape;
    }

    public String getPosterPortlet() {
        return posterPortlet;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public List<AssetSubtitle> getSubtitles() {
        return subtitles;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCommercial() {
        return commercial;
    }

    public boolean isScrubbingDisabled() {
        return scrubbingDisabled;
    }

    public boolean isTrailer() {
        return trailer;
    }

    public boolean isWatchLater() {
        return watchLater;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public void setCommercial(boolean commercial) {
        this.commercial = commercial;
    }

    public void setConcurrencyType(String concurrencyType) {
        this.concurrencyType = concurrencyType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPosterLandscape(String posterLandscape) {
        this.posterLandscape = posterLandscape;
    }

    public void setPosterPortlet(String posterPortlet) {
        this.posterPortlet = posterPortlet;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setScrubbingDisabled(boolean scrubbingDisabled) {
        this.scrubbingDisabled = scrubbingDisabled;
    }

    public void setSubtitles(List<AssetSubtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrailer(boolean trailer) {
        this.trailer = trailer;
    }

    public void setWatchLater(boolean watchLater) {
        this.watchLater = watchLater;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: it must match the read order in PlayItem(Parcel)
        // field for field, or every later field is read from the wrong bytes.
        dest.writeString(this.referenceId);
        dest.writeString(this.title);
        dest.writeInt(this.bookmark);
        dest.writeString(this.concurrencyType);
        dest.writeString(this.assetType);
        dest.writeString(this.fileName);
        // Each boolean is written as a single byte, 1 or 0, to pair with readByte() != 0 on the
        // reading side.
        dest.writeByte(this.scrubbingDisabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.posterPortlet);
        dest.writeString(this.posterLandscape);
        dest.writeByte(this.watchLater ? (byte) 1 : (byte) 0);
        dest.writeByte(this.commercial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trailer ? (byte) 1 : (byte) 0);
        // writeTypedList requires AssetSubtitle to be Parcelable, and the list is rebuilt on the
        // other side through AssetSubtitle.CREATOR.
        dest.writeTypedList(this.subtitles);
    }

    /**
     * The Asset's portrait poster goes into posterPortlet; all four flags and the subtitles come
     * from the asset, so this is the only source constructor that fills them.
     */
    public PlayItem(Asset asset) {
        this.referenceId = asset.getReferenceID();
        this.title = asset.getTitle();
        this.bookmark = asset.getBookmark();
        // The || binds before ?:, so the result is "SVOD" when the asset is flagged SVOD or lists
        // at least one SVOD videostore. For example, getIsSVOD() false with a one-element
        // videostore list still gives "SVOD"; false with a null or empty list gives "TVOD".
        this.concurrencyType = asset.getIsSVOD() || (asset.getSVODVideostores() != null && !asset.getSVODVideostores().isEmpty()) ? "SVOD" : "TVOD";
        this.fileName = asset.getFileName();
        this.scrubbingDisabled = asset.getScrubbingDisabled();
        this.posterLandscape = asset.getPosterLandscape();
        this.posterPortlet = asset.getPosterPortrait();
        this.watchLater = asset.getWatchLater();
        this.commercial = asset.getIsCommercial();
        this.trailer = asset.getTrailer();
        this.assetType = asset.getType();
        this.subtitles = asset.getSubtitles();
    }

    /**
     * concurrencyType is "live" but assetType is "epg". The channel icon fills the portrait poster
     * slot and the emission image the landscape one; scrubbing, watch-later, commercial, trailer
     * and subtitles stay unset.
     */
    public PlayItem(Emission emission) {
        this.referenceId = emission.getReferenceID();
        this.title = emission.getTitle();
        this.bookmark = emission.getBookmark();
        this.concurrencyType = "live";
        this.fileName = emission.getFileName();
        this.posterPortlet = emission.getChannelIcon();
        this.posterLandscape = emission.getImagePath();
        this.assetType = "epg";
    }

    /**
     * Both concurrencyType and assetType are "live", and the streaming URL takes the place of
     * fileName. No bookmark or landscape poster is set, so bookmark stays 0 and posterLandscape
     * stays null.
     */
    public PlayItem(Channel channel) {
        this.referenceId = channel.getReferenceID();
        this.title = channel.getName();
        this.concurrencyType = "live";
        this.fileName = channel.getStreamingURL();
        this.posterPortlet = channel.getIcon();
        this.assetType = "live";
    }



    /**
     * Reached through CREATOR; it reads fields in exactly the order writeToParcel wrote them.
     */
    protected PlayItem(Parcel in) {
        this.referenceId = in.readString();
        this.title = in.readString();
        this.bookmark = in.readInt();
        this.concurrencyType = in.readString();
        this.assetType = in.readString();
        this.fileName = in.readString();
        this.scrubbingDisabled = in.readByte() != 0;
        this.posterPortlet = in.readString();
        this.posterLandscape = in.readString();
        this.watchLater = in.readByte() != 0;
        this.commercial = in.readByte() != 0;
        this.trailer = in.readByte() != 0;
        this.subtitles = in.createTypedArrayList(AssetSubtitle.CREATOR);
    }

    /**
     * Android finds this public static field by name to rebuild PlayItem instances from a Parcel;
     * newArray only allocates an array with null entries.
     */
    public static final Creator<PlayItem> CREATOR = new Creator<PlayItem>() {
        @Override
        public PlayItem createFromParcel(Parcel source) {
            return new PlayItem(source);
        }

        @Override
        public PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }
    };
}
