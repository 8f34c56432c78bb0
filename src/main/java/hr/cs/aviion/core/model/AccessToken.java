/*
 * Holds an access token, the IP address it was issued to and its validity window, filled from JSON
 * by Gson through the SerializedName keys and passed between Android components as a Parcelable or
 * Serializable. writeToParcel and the Parcel constructor must keep one field order (token, IP
 * address, valid-from, valid-to), because Parcel values carry no names. Dates travel as epoch
 * milliseconds, with -1 marking a null date.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AccessToken implements Serializable, Parcelable {

    /**
     * Gson maps the JSON key given in each SerializedName to the field below it, so renaming a
     * Java field does not change the JSON it binds to.
     */
    @SerializedName("IpAddressIssuedTo")
    private String ipAddressIssuedTo;
    @SerializedName("Token")
    private String token;
    @SerializedName("ValidFrom")
    private Date validFrom;
    @SerializedName("ValidTo")
    private Date validTo;

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes, which is not the field declaration order:
     * token comes before the IP address.
     */
    public AccessToken(Parcel in) {
        token = in.readString();
        ipAddressIssuedTo = in.readString();
        long tmpValidFrom = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so it is turned back into null
        // here. A real date of exactly -1 ms, one millisecond before the epoch, would also come
        // back as null.
        validFrom = tmpValidFrom == -1 ? null : new Date(tmpValidFrom);
        long tmpValidTo = in.readLong();
        validTo = tmpValidTo == -1 ? null : new Date(tmpValidTo);
    }

    /**
     * @return The ipAddressIssuedTo
     */
    public String getIpAddressIssuedTo() {
        return ipAddressIssuedTo;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return The validFrom
     */
    public Date getValidFrom() {
        return validFrom;
    }

    /**
     * @return The validTo
     */
    public Date getValidTo() {
        return validTo;
    }

    /**
     * @param ipAddressIssuedTo The IpAddressIssuedTo
     */
    public void setIpAddressIssuedTo(String ipAddressIssuedTo) {
        this.ipAddressIssuedTo = ipAddressIssuedTo;
    }

    /**
     * @param token The Token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param validFrom The ValidFrom
     */
    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * @param validTo The ValidTo
     */
    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(ipAddressIssuedTo);
        // A null date is written as -1, since writeLong cannot carry null.
        dest.writeLong(validFrom == null ? -1 : validFrom.getTime());
        dest.writeLong(validTo == null ? -1 : validTo.getTime());
    }
}
