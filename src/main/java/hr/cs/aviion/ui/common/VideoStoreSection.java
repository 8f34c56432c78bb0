/*
 * A Parcelable group of VideoStoreTab items with a selected tab, an id and an optional title. One
 * constructor takes the tabs, and the other takes only an id and the expanded flag, leaving the
 * tabs and selection null.
 */
package hr.cs.aviion.ui.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoStoreSection implements Parcelable {

    private String title;
    private String id;
    private boolean expanded;

    private VideoStoreTab selected;
    private ArrayList<VideoStoreTab> items;

    public VideoStoreSection(ArrayList<VideoStoreTab> items, VideoStoreTab selected, String id) {
        this.items = items;
        this.selected = selected;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public VideoStoreTab getSelected() {
        return selected;
    }

    public ArrayList<VideoStoreTab> getItems() {
        return items;
    }

    public String getId() {
        return id;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order title, items, selected, id must match the read order in
     * VideoStoreSection(Parcel). expanded is not written, so it reads back as false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(items);
        dest.writeParcelable(this.selected, flags);
        dest.writeString(this.id);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(VideoStoreTab selected) {
        this.selected = selected;
    }

    /**
     * Items and selected stay null here, so callers of getItems must handle null.
     */
    public VideoStoreSection(String id, boolean expanded) {
        this.id = id;
        this.expanded = expanded;
    }

    /**
     * createTypedArrayList and readParcelable use VideoStoreTab's CREATOR and class loader to
     * rebuild the nested tabs.
     */
    protected VideoStoreSection(Parcel in) {
        this.title = in.readString();
        this.items = in.createTypedArrayList(VideoStoreTab.CREATOR);
        this.selected = in.readParcelable(VideoStoreTab.class.getClassLoader());
        this.id = in.readString();
    }

    public static final Creator<VideoStoreSection> CREATOR = new Creator<VideoStoreSection>() {
        public VideoStoreSection createFromParcel(Parcel source) {
            return new VideoStoreSection(source);
        }

        public VideoStoreSection[] newArray(int size) {
            return new VideoStoreSection[size];
        }
    };
}
