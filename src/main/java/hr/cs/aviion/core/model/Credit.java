package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Model for Credit details.
 */
public class Credit implements Serializable, Parcelable {
    private static final long serialVersionUID = -7968871119826786449L;

    private String value;
    private String role;

    public static final Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {
        @Override
        public Credit createFromParcel(Parcel in) {
            return new Credit(in);
        }

        @Override
        public Credit[] newArray(int size) {
            return new Credit[size];
        }
    };

    /**
     * Creates an empty Credit.
     */
    public Credit() {

    }

    public String getRole() {
        return role;
    }

    /**
     * Gets the raw comma-separated value.
     * 
     * @see #prepareValue(String)
     */
    public String getValue() {
        return value;
    }

    /**
     * Removes a trailing comma from the value and adds a space after each comma.
     * 
     * @param value Unprepared value
     * @return Prepared String value.
     */
    public String prepareValue(String value) {
        // Works on the argument, not the stored value; an empty string throws
        // StringIndexOutOfBoundsException and null throws NullPointerException.
        String result = value;
        String lastLetter = value.substring(value.length() - 1);

        // Only one trailing comma is dropped: "a,b," becomes "a, b", while "a,," becomes "a, ".
        if (lastLetter.equals(",")) {
            result = value.substring(0, value.length() - 1);
        }

        return result.replace(",", ", ");
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Role is written before value; the Parcel constructor must read them in that same order.
        dest.writeString(this.role);
        dest.writeString(this.value);
    }

    protected Credit(Parcel in) {
        super();
        this.role = in.readString();
        this.value = in.readString();
    }
}
