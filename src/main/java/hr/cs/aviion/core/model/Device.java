/*
 * Holds one device's name, reference ID, serial, raw type code, serial change date and a selected
 * flag. The type code is kept as a string, and two getters interpret it. getDeviceTypeInt folds it
 * into a TYPE_ constant, and getDeviceTypeName turns it into a label translated through
 * TranslationRegistry. Both use an exact-match switch with a numeric fallback for codes of 100 and
 * above. Objects can travel by Java serialization or in Android Parcels, where writeToParcel and
 * the Parcel constructor must handle the fields in the same order.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import hr.cs.aviion.core.common.TranslationRegistry;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused")
public class Device implements Serializable, Parcelable {
    /**
     * These are the values getDeviceTypeInt returns, and several string codes share one constant:
     * "6" and "7" both give TYPE_COMPUTER. TYPE_UNKNOWN is returned for null or unmatched codes.
     */
    public static final int TYPE_SMARTPHONE = 0;
    public static final int TYPE_TABLET = 1;
    public static final int TYPE_COMPUTER = 2;
    public static final int TYPE_STB = 3;
    public static final int TYPE_SMART_TV = 4;
    public static final int TYPE_CHROMECAST = 5;
    public static final int TYPE_APPLE_TV = 6;
    public static final int TYPE_ANDROID_TV = 7;
    public static final int TYPE_GENERIC_BROWSER = 100;
    public static final int TYPE_UNKNOWN = -1;

    /**
     * Java deserialization rejects a stream whose stored serialVersionUID differs from this value.
     */
    private static final long serialVersionUID = -1993727826989375308L;

    private String name;
    private String referenceID;
    private String serial;
    /**
     * This is either a number such as "11" or a word such as "webostv", and setDeviceType stores
     * it unchecked.
     */
    private String deviceType;
    /**
     * This may be null; in a Parcel a null date travels as -1.
     */
    private Date serialChangeDate;

    private boolean selected;

    /**
     * Leaves every string and the date null and selected false, so getDeviceTypeInt gives
     * TYPE_UNKNOWN and getDeviceTypeName gives "" until setDeviceType is called.
     */
    public Device() {
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Matching uses String.equals, so codes are case-sensitive: "webostv" gives TYPE_SMART_TV,
     * while "WebOSTV" reaches the default branch, fails isNumeric and gives TYPE_UNKNOWN.
     */
    public int getDeviceTypeInt() {
        if (deviceType == null) {
            return TYPE_UNKNOWN;
        } else {
            switch (deviceType) {
                case "50":
                case "60":
                case "hd_stb_art":
                case "13":
                case "14":
                case "15":
                case "16":
                case "17":
                case "19":
                    //stb
                    return TYPE_STB;
                case "8":
                case "18":
                case "webostv":
                case "tizentv":
                case "hbbtv":
                    //tv
                    return TYPE_SMART_TV;
                case "1":
                case "2":
                case "3":
                case "5":
                case "11":
                    //phone
                    return TYPE_SMARTPHONE;
                case "10":
                case "12":
                    //tablet
                    return TYPE_TABLET;
                case "7":
                    //mac
                    return TYPE_COMPUTER;
                case "6":
                    //PC
                    return TYPE_COMPUTER;
                case "20":
                    //chromecast
                    return TYPE_CHROMECAST;
                case "200":
                    //Apple TV
                    return TYPE_APPLE_TV;
                case "201":
                    //Android TV
                    return TYPE_ANDROID_TV;
                // "200" and "201" are matched above, so they never reach this rule. Because &&
                // short-circuits, parseInt runs only after StringUtils.isNumeric returns true. When that check
                // passes, "150" gives TYPE_GENERIC_BROWSER and "99" gives TYPE_UNKNOWN.
                default:
                    // numeric codes from 100 upwards denote browsers
                    if (StringUtils.isNumeric(deviceType) && Integer.parseInt(deviceType) >= 100) {
                        return TYPE_GENERIC_BROWSER;
                    } else {
                        return TYPE_UNKNOWN;
                    }
            }
        }
    }

    /**
     * Returns a translated label for known codes and "" for null or unmatched ones. Its case list
     * differs from getDeviceTypeInt's, so "1" gives TYPE_SMARTPHONE there but "" here.
     */
    public String getDeviceTypeName() {
        if (deviceType == null) {
            return "";
        } else {
            switch (deviceType) {
                case "2":
                    //iOS
                    return TranslationRegistry.translate("deviceDetails.type.phone.ios");
                case "11":
                case "21":
                    //Android
                    return TranslationRegistry.translate("deviceDetails.type.phone.android");
                case "10":
                    return TranslationRegistry.translate("deviceDetails.type.tablet.ios");
                case "12":
                case "22":
                    return TranslationRegistry.translate("deviceDetails.type.tablet.android");
                case "6":
                    //PC
                    return TranslationRegistry.translate("deviceDetails.type.computer.pc");
                case "7":
                    //mac
                    return TranslationRegistry.translate("deviceDetails.type.computer.mac");
                case "8":
                case "tizentv":
                    //tv Samsung TV
                    return TranslationRegistry.translate("deviceDetails.type.tv.samsung");
                case "18":
                case "webostv":
                    //tv LG TV
                    return TranslationRegistry.translate("deviceDetails.type.tv.lg");
                case "20":
                    //chromecast
                    return TranslationRegistry.translate("deviceDetails.type.chromecast");
                case "hd_stb_art":
                case "13":
                case "14":
                case "15":
                case "16":
                case "17":
                case "19":
                case "50":
                case "60":
                    //stb
                    return TranslationRegistry.translate("deviceDetails.type.stb.stb");
                case "200":
                    //Apple TV
                    return TranslationRegistry.translate("deviceDetails.type.appletv");
                case "201":
                    //Android TV
                    return TranslationRegistry.translate("deviceDetails.type.androidtv");
                case "hbbtv":
                    //HbbTV
                    return TranslationRegistry.translate("deviceDetails.type.hbbtv");
                default:
                    // numeric codes from 100 upwards denote browsers
                    if (StringUtils.isNumeric(deviceType) && Integer.parseInt(deviceType) >= 100) {
                        return TranslationRegistry.translate("deviceDetails.type.browser");
                    } else {
                        return "";
                    }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public String getSerial() {
        return serial;
    }

    public Date getSerialChangeDate() {
        return serialChangeDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSerialChangeDate(Date serialChangeDate) {
        this.serialChangeDate = serialChangeDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.referenceID);
        dest.writeString(this.serial);
        dest.writeString(this.deviceType);
        // The constructor turns -1 back into a null date.
        dest.writeLong(this.serialChangeDate != null ? this.serialChangeDate.getTime() : -1);
        // A boolean is written as byte 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * CREATOR calls this to rebuild a Device from data that writeToParcel produced.
     */
    protected Device(Parcel in) {
        this.name = in.readString();
        this.referenceID = in.readString();
        this.serial = in.readString();
        this.deviceType = in.readString();
        long tmpSerialChangeDate = in.readLong();
        this.serialChangeDate = tmpSerialChangeDate == -1 ? null : new Date(tmpSerialChangeDate);
        this.selected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by name to unparcel Device objects; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
