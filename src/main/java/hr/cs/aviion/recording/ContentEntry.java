/*
 * Parcelable reference to one piece of content, built from a GenericItem, a VideoStoreItem or an
 * Emission. Each constructor fills only the ids that fit the source's kind: EPG and channel ids, a
 * VOD id, or series id, name and season and episode numbers. The other ids stay null or -1. The
 * three-argument constructors also attach an extra info string and a list of GenericItems.
 * writeToParcel and the Parcel constructor must use the same field order, because parcelled data
 * has no field names.
 */
package hr.cs.aviion.recording;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.PosterSelector;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ContentEntry implements Parcelable {
    private String epgReferenceId, channelReferenceId, vodReferenceId, seriesReferenceId,
            seriesName, displayName;
    /**
     * -1 means no source supplied a season or episode number.
     */
    private int seasonNumber = -1, episodeNumber = -1;
    private String extraInfo;
    private ArrayList<GenericItem> items;

    public ArrayList<GenericItem> getItems() {
        return items;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * The checks run in order, so an item reporting both EPG and VOD is handled as EPG. An item
     * matching none of them leaves every id null.
     */
    public ContentEntry(GenericItem contentItem) {
        if (contentItem.isEpg()) {
            epgReferenceId = contentItem.getReferenceId();
            channelReferenceId = contentItem.getEpgData().getChannelReferenceId();
        } else if (contentItem.isVod()) {
            vodReferenceId = contentItem.getReferenceId();
        } else if (contentItem.isSeries() && !contentItem.isEpisode()) {
            seriesReferenceId = contentItem.getReferenceId();
            seriesName = contentItem.getTitle();
            displayName = PosterSelector.pickPosterUrl(contentItem);
        } else if (contentItem.isEpisode()) {
            // Series data is read first. Integer.parseInt throws NumberFormatException if the last
            // season or episode string is not numeric.
            if(contentItem.getSeriesData() != null) {
                seriesReferenceId = contentItem.getSeriesData().getSeriesReferenceId();
                seriesName = contentItem.getSeriesData().getSeriesName();
                if (StringUtils.isNotEmpty(contentItem.getSeriesData().getLastSeasonNumber())) {
                    seasonNumber = Integer.parseInt(contentItem.getSeriesData().getLastSeasonNumber());
                }
                if (StringUtils.isNotEmpty(contentItem.getSeriesData().getLastEpisodeNumber())) {
                    episodeNumber = Integer.parseInt(contentItem.getSeriesData().getLastEpisodeNumber());
                }
            }
            // Episode data overrides the numbers from series data, so a last season of 5 followed
            // by an episode-data season of 3 leaves seasonNumber 3. It fills the series id only
            // when that id is still blank.
            if(contentItem.getEpisodeData() != null) {
                if(StringUtils.isBlank(seriesReferenceId)) {
                    seriesReferenceId = contentItem.getEpisodeData().getSeriesReferenceID();
                }
                seasonNumber = contentItem.getEpisodeData().getSeasonNr();
                episodeNumber = contentItem.getEpisodeData().getEpisodeNr();
            }
            // If neither source gave a series id, the episode's own reference id is used.
            if(StringUtils.isEmpty(seriesReferenceId))
                seriesReferenceId = contentItem.getReferenceId();
        }
    }

    public ContentEntry(GenericItem contentItem, String extraInfo, ArrayList<GenericItem> items) {
        this(contentItem);
        this.extraInfo = extraInfo;
        this.items = items;
    }

    /**
     * ASSET and VOD both map to the VOD id. Any other type leaves every id null.
     */
    public ContentEntry(VideoStoreItem contentItem) {
        if (contentItem.getType() == VideoStoreItem.Type.ASSET
                || contentItem.getType() == VideoStoreItem.Type.VOD) {
            vodReferenceId = contentItem.getReferenceID();
        } else if (contentItem.getType() == VideoStoreItem.Type.SERIES) {
            seriesReferenceId = contentItem.getReferenceID();
            seriesName = contentItem.getSeriesName();
            displayName = PosterSelector.pickPosterUrl(contentItem);
        } else if (contentItem.getType() == VideoStoreItem.Type.EPISODE) {
            seriesReferenceId = contentItem.getSeriesReferenceID();
            seriesName = contentItem.getSeriesName();
            seasonNumber = contentItem.getSeasonNr();
            episodeNumber = contentItem.getEpisodeNr();
        }
    }

    public ContentEntry(VideoStoreItem contentItem, String extraInfo, ArrayList<GenericItem> items) {
        this(contentItem);
        this.extraInfo = extraInfo;
        this.items = items;
    }

    /**
     * An Emission is always treated as a broadcast, so only the EPG and channel ids are set.
     */
    public ContentEntry(Emission contentItem) {
        epgReferenceId = contentItem.getReferenceID();
        channelReferenceId = contentItem.getChannelReferenceID();
    }

    public ContentEntry(Emission contentItem, String extraInfo, ArrayList<GenericItem> items) {
        this(contentItem);
        this.extraInfo = extraInfo;
        this.items = items;
    }

    public String getEpgReferenceId() {
        return epgReferenceId;
    }

    public String getChannelReferenceId() {
        return channelReferenceId;
    }

    public String getVodReferenceId() {
        return vodReferenceId;
    }

    public String getSeriesReferenceId() {
        return seriesReferenceId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setItems(ArrayList<GenericItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in ContentEntry(Parcel) exactly; the two ints
        // sit between displayName and extraInfo.
        dest.writeString(this.epgReferenceId);
        dest.writeString(this.channelReferenceId);
        dest.writeString(this.vodReferenceId);
        dest.writeString(this.seriesReferenceId);
        dest.writeString(this.seriesName);
        dest.writeString(this.displayName);
        dest.writeInt(this.seasonNumber);
        dest.writeInt(this.episodeNumber);
        dest.writeString(this.extraInfo);
        // A null list is written as length -1, and createTypedArrayList reads that back as null.
        dest.writeTypedList(items);
    }

    protected ContentEntry(Parcel in) {
        this.epgReferenceId = in.readString();
        this.channelReferenceId = in.readString();
        this.vodReferenceId = in.readString();
        this.seriesReferenceId = in.readString();
        this.seriesName = in.readString();
        this.displayName = in.readString();
        this.seasonNumber = in.readInt();
        this.episodeNumber = in.readInt();
        this.extraInfo = in.readString();
        this.items = in.createTypedArrayList(GenericItem.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild entries from a Parcel, including entries
     * nested in typed lists.
     */
    public static final Creator<ContentEntry> CREATOR = new Creator<ContentEntry>() {
        @Override
        public ContentEntry createFromParcel(Parcel source) {
            return new ContentEntry(source);
        }

        @Override
        public ContentEntry[] newArray(int size) {
            return new ContentEntry[size];
        }
    };
}
