/*
 * A Parcelable tab in the video store, identified by type, title and optional key, and able to
 * carry a loaded result and item. equals and hashCode use the same three fields. fromName builds
 * titled tabs for a fixed set of type names. parentType is set separately and is left out of both
 * equality and parceling.
 */
package hr.cs.aviion.ui.common;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;

public class VideoStoreTab implements Parcelable {

    private String title;
    private String key;

    private VideoStoreItemsResult result;
    private VideoStoreTabType type;
    private VideoStoreTabType parentType;
    private VideoStoreItem item;

    /**
     * Creates a tab with no key.
     */
    public VideoStoreTab(String title, VideoStoreTabType type) {
        this(title, type, null);
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public VideoStoreTabType getParentType() {
        return parentType;
    }

    /**
     * Compares only type, title and key, with null equal to null. For example, two FAVORITES tabs
     * titled "Favorites" with null keys are equal even if their result, item or parentType differ.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoStoreTab))return false;

        VideoStoreTab that = (VideoStoreTab)other;
        if(this.type == that.type
                && ((this.title == null && that.title == null) || (this.title != null && this.title.equals(that.title)))
                && ((this.key == null && that.key == null) || (this.key != null && this.key.equals(that.key)))) {
            return true;
        }
        return false;
    }

    public enum VideoStoreTabType {
        ROOT, CATALOGUE, RECOMMENDATIONS, WATCH_LATER, EDITORS_CHOICE, FAVORITES, RECENTLY_WATCHED, ALL, SEASON, SIMILAR, SEARCH_RESULT, RECORDINGS
    }

    public VideoStoreTabType getType() {
        return type;
    }

    public VideoStoreItemsResult getResult() {
        return result;
    }

    /**
     * Combines the same three fields as equals, so equal tabs get equal hashes in sets and maps.
     */
    @Override
    public int hashCode() {
        int result = (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The type is written as its ordinal, or -1 for null, and read back with values()[ordinal], so
     * reordering the enum constants changes which type a written value maps to. The field order
     * must match VideoStoreTab(Parcel), and parentType is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.title);
        dest.writeString(this.key);
        dest.writeParcelable(this.item, 0);
        dest.writeSerializable(this.result);
    }

    public VideoStoreTab(String title, VideoStoreTabType type, String key) {
        this.title = title;
        this.type = type;
        this.key = key;
    }

    public void setParentType(VideoStoreTabType parentType) {
        this.parentType = parentType;
    }

    /**
     * Matching is case-insensitive through toUpperCase. For example, "favorites" gives FAVORITES
     * with its translated title. Only five types produce a tab; a valid name such as "catalogue"
     * falls to default and returns null. An unknown name makes valueOf throw
     * IllegalArgumentException, which is caught, so null is returned. A null name throws
     * NullPointerException, which is not caught.
     */
    public static VideoStoreTab fromName(String name) {
        VideoStoreTab section = null;

        try {
            VideoStoreTabType type = VideoStoreTabType.valueOf(name.toUpperCase());
            switch (type) {
                case WATCH_LATER:
                    section = new VideoStoreTab(TranslationRegistry.translate("videostore.tab.watch_later"), type);
                    break;
                case RECOMMENDATIONS:
                    section = new VideoStoreTab(TranslationRegistry.translate("videostore.tab.recommendation"), type);
                    break;
                case EDITORS_CHOICE:
                    section = new VideoStoreTab(TranslationRegistry.translate("videostore.tab.editors_choice"), type);
                    break;
                case RECENTLY_WATCHED:
                    section = new VideoStoreTab(TranslationRegistry.translate("videostore.tab.recently_watched"), type);
                    break;
                case FAVORITES:
                    section = new VideoStoreTab(TranslationRegistry.translate("videostore.tab.favorites"), type);
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException ex) {
            String message = "Wrong tab type returned form operator setting method: " + name;
        }
        return section;
    }

    protected VideoStoreTab(Parcel in) {
        int tmpType = in.readInt();
        // -1 stands for a null type, as written by writeToParcel.
        this.type = tmpType == -1 ? null : VideoStoreTabType.values()[tmpType];
        this.title = in.readString();
        this.key = in.readString();
        this.item = in.readParcelable(VideoStoreItem.class.getClassLoader());
        this.result = (VideoStoreItemsResult)in.readSerializable();
    }

    public static final Creator<VideoStoreTab> CREATOR = new Creator<VideoStoreTab>() {
        public VideoStoreTab createFromParcel(Parcel source) {
            return new VideoStoreTab(source);
        }

        public VideoStoreTab[] newArray(int size) {
            return new VideoStoreTab[size];
        }
    };
}
