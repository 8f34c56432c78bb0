package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data model for the home screen items.
 * Items have a TileType, a HomepageType and a DimensionType, and can contain a list of TileImage items and a list of VideoStoreItem items.
 * Items are sorted according to order number.
 */
public class HomeItem implements Serializable, Parcelable, Comparable {

    /**
     * Type of the tile
     */
    private TileType tileType;
    /**
     * Layout type in which the item is displayed
     */
    private HomepageType homepageType;
    /**
     * Order of the item; lower values come first
     */
    private int orderNumber;
    /**
     * Size of the item
     */
    private DimensionType dimensionType;
    private int refreshRate;
    private String contentIdentifier;
    /**
     * Both lists stay null until they are set or parceled in; the empty constructor does not
     * create them.
     */
    private ArrayList<VideoStoreItem> contents;
    private ArrayList<TileImage> tileImages;
    /**
     * Image used for displaying the tile
     */
    private String tileImage;

    /**
     * @see Parcelable
     */
    public static final Creator<HomeItem> CREATOR = new Creator<HomeItem>() {
        @Override
        public HomeItem createFromParcel(Parcel in) {
            return new HomeItem(in);
        }

        @Override
        public HomeItem[] newArray(int size) {
            return new HomeItem[size];
        }
    };

    /**
     * Enumerates different types of items that can be displayed.
     */
    public enum TileType {
        /**
         * Gson maps the server's numeric strings to these constants. A code with no constant here,
         * such as 15, 16 or 18, becomes null.
         */
        @SerializedName("0")
        VIDEOSTORE,
        @SerializedName("1")
        RADIO,
        @SerializedName("2")
        EDITORS_CHOICE,
        @SerializedName("3")
        RECOMMENDATIONS,
        @SerializedName("4")
        FAVOURITES,
        @SerializedName("5")
        MARKETING,
        @SerializedName("6")
        WEATHER,
        @SerializedName("7")
        RECORDINGS,
        @SerializedName("8")
        NOW_ON_TV,
        @SerializedName("9")
        CUSTOM_CATALOGUE,
        @SerializedName("10")
        WATCH_LATER,
        @SerializedName("11")
        MESSAGES,
        @SerializedName("12")
        SETTINGS,
        @SerializedName("13")
        RECENTLY_WATCHED,
        @SerializedName("14")
        GUIDE,
        /**
         * From here on the ordinal and the code differ: PROMO is code 17 but ordinal 15, and
         * parceling stores the ordinal.
         */
        @SerializedName("17")
        PROMO,
        @SerializedName("19")
        OFFLINE_CATALOGUE,
        @SerializedName("20")
        NOTIFICATION,
        @SerializedName("21")
        SEND_CONTENT
    }

    /**
     * Enumerates different dimensions of items that can be displayed.
     */
    public enum DimensionType {
        @SerializedName("0")
        SMALL,
        @SerializedName("1")
        MEDIUM,
        @SerializedName("2")
        LARGE
    }

    /**
     * Enumerates different layout types in which items can be displayed.
     */
    public enum HomepageType {
        @SerializedName("0")
        TILE,
        @SerializedName("1")
        CAROUSEL,
        @SerializedName("2")
        MENU
    }

    /**
     * Empty constructor used for instantiation of the object
     */
    public HomeItem() {
    }

    /**
     * Used for sorting the items according to orderNumber
     *
     * @param object    The compared object
     * @return          Returns -1 if this.orderNumber is less than object.orderNumber,
     *                  returns 0 if this.orderNumber is equal to object.orderNumber and
     *                  returns 1 if this.orderNumber is bigger than object.orderNumber.
     *                  Returns -1 if the object is not a HomeItem
     */
    @Override
    public int compareTo(Object object) {
        if (object instanceof HomeItem) {
            HomeItem comparedHomeItem = (HomeItem) object;
            // Uses < and == instead of subtraction, so extreme values such as Integer.MIN_VALUE
            // cannot overflow the result.
            return this.orderNumber < comparedHomeItem.getOrderNumber() ? -1 : this.orderNumber == comparedHomeItem.getOrderNumber() ? 0 : 1;
        } else {
            return -1;
        }
    }

    /**
     * Returns the content identifier of the item
     *
     * @return  The content identifier for the item
     */
    public String getContentIdentifier() {
        return contentIdentifier;
    }

    /**
     * Returns the list of VideoStore items
     *
     * @return  List of VideoStore items
     */
    public ArrayList<VideoStoreItem> getContents() {
        // Returns the stored list itself, so changes made by callers affect this item.
        return contents;
    }

    /**
     * Returns the dimensionType of the item.
     *
     * @return  The dimensionType of the item.
     */
    public DimensionType getDimensionType() {
        return dimensionType;
    }

    /**
     * Returns the homepageType of the item.
     *
     * @return  The homepageType of the item.
     */
    public HomepageType getHomepageType() {
        return homepageType;
    }

    /**
     * Returns the orderNumber. Lower valued orderNumber items come first.
     *
     * @return  The orderNumber of the item.
     */
    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * Returns the refreshRate.
     *
     * @return  The refreshRate of the item.
     */
    public int getRefreshRate() {
        return refreshRate;
    }

    /**
     * Returns the reference to the tile image
     *
     * @return  The tile image
     */
    public String getTileImage() {
        return tileImage;
    }

    /**
     * Return a list of the TileImages
     *
     * @return  The TileImages used in this item
     */
    public ArrayList<TileImage> getTileImages() {
        return tileImages;
    }

    /**
     * Returns the type of the tile
     *
     * @return  The type of tile
     */
    public TileType getTileType() {
        return tileType;
    }

    /**
     * Sets the content identifier of the item.
     *
     * @param contentIdentifier     The content identifier of the item.
     */
    public void setContentIdentifier(String contentIdentifier) {
        this.contentIdentifier = contentIdentifier;
    }

    /**
     * Sets the contents of the item
     *
     * @param contents  The contents of the item
     */
    public synchronized void setContents(ArrayList<VideoStoreItem> contents) {
        this.contents = contents;
    }

    /**
     * Sets the dimensionType of the item.
     *
     * @param dimensionType The dimensionType of the item.
     */
    public void setDimensionType(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    /**
     * Sets the homepageType of the item.
     *
     * @param homepageType The homepageType of the item.
     */
    public void setHomepageType(HomepageType homepageType) {
        this.homepageType = homepageType;
    }

    /**
     * Sets the orderNumber of the item
     *
     * @param orderNumber The orderNumber of the item.
     */
    public void setOrderNumber(int orderNumber) {
        // Changing this after a list is sorted leaves that list out of order until it is sorted
        // again.
        this.orderNumber = orderNumber;
    }

    /**
     * Sets the refreshRate of the item.
     *
     * @param refreshRate The refreshRate of the item.
     */
    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    /**
     * Sets the image shown on the tile.
     *
     * @param tileImage    Image used for the tile
     */
    public void setTileImage(String tileImage) {
        this.tileImage = tileImage;
    }

    /**
     * Sets the list of the tile images
     *
     * @param tileImages The list of the tile images
     */
    public void setTileImages(ArrayList<TileImage> tileImages) {
        this.tileImages = tileImages;
    }

    /**
     * Sets the type of the tile.
     *
     * @param tileType The tileType of the item.
     */
    public void setTileType(TileType tileType) {
        this.tileType = tileType;
    }

    /**
     * @see Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null enum is written as -1, since ordinal() would throw on null. The constructor turns
        // -1 back into null.
        dest.writeInt(this.tileType == null ? -1 : this.tileType.ordinal());
        dest.writeInt(this.dimensionType == null ? -1 : this.dimensionType.ordinal());
        dest.writeInt(this.homepageType == null ? -1 : this.homepageType.ordinal());
        // Write order must match the Parcel constructor exactly, because a Parcel stores no field
        // names.
        dest.writeInt(this.orderNumber);
        dest.writeInt(this.refreshRate);
        dest.writeString(this.tileImage);
        // Null lists are written as length -1 and read back as null rather than empty.
        dest.writeTypedList(this.contents);
        dest.writeTypedList(this.tileImages);
        dest.writeString(this.contentIdentifier);
    }

    /**
     * @see Parcelable
     */
    protected HomeItem(Parcel in) {
        int tmpTileType = in.readInt();
        // values()[ordinal] only holds while writer and reader share the same constant order. Any
        // other value throws ArrayIndexOutOfBoundsException.
        this.tileType = tmpTileType == -1 ? null : TileType.values()[tmpTileType];
        int tmpDimensionType = in.readInt();
        this.dimensionType = tmpDimensionType == -1 ? null : DimensionType.values()[tmpDimensionType];
        int tmpHomepageType = in.readInt();
        this.homepageType = tmpHomepageType == -1 ? null : HomepageType.values()[tmpHomepageType];
        this.orderNumber = in.readInt();
        this.refreshRate = in.readInt();
        this.tileImage = in.readString();
        // The element types must match the ones written, or every later read is misaligned.
        this.contents = in.createTypedArrayList(VideoStoreItem.CREATOR);
        this.tileImages = in.createTypedArrayList(TileImage.CREATOR);
        this.contentIdentifier = in.readString();
    }
}
