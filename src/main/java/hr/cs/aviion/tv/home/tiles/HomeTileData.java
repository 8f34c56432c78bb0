/*
 * Plain holder for a tile's title, subtitle, name, enabled flag and optional lists of video store
 * items and channels. The full constructor fills the text fields and flag; the title-only one
 * leaves subtitle and name null and enabled false. Both lists start null and are stored by
 * reference when set.
 */
package hr.cs.aviion.tv.home.tiles;

import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.VideoStoreItem;

import java.util.ArrayList;

/**
 * Custom model class for tile representation.
 */
public class HomeTileData {

    /**
     * Tile title string.
     */
    private String title;

    /**
     * Tile subtitle string.
     */
    private String subtitle;

    private ArrayList<VideoStoreItem> videoStoreItems;

    private ArrayList<Channel> channels;

    /**
     * Tile identifier name.
     */
    private String name;

    /**
     * Tile option state.
     */
    private boolean enabled;

    public HomeTileData(String title, boolean enabled, String name, String subtitle) {
        this.title = title;
        this.enabled = enabled;
        this.name = name;
        this.subtitle = subtitle;
    }

    /**
     * Other fields keep Java defaults: null strings and false.
     */
    public HomeTileData(String title){
        this.title = title;
    }

    /**
     * Stores the caller's list itself, so later changes to it appear through getChannels.
     */
    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public void setVideoStoreItems(ArrayList<VideoStoreItem> videoStoreItems) {
        this.videoStoreItems = videoStoreItems;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList<VideoStoreItem> getVideoStoreItems() {
        return videoStoreItems;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
