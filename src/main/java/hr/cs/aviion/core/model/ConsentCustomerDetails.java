/*
 * Holds one consent item: an integer id, a title, text, a version, and whether the item is
 * mandatory and accepted. It is filled from JSON through Gson's SerializedName keys, or built from
 * just an id and an accepted flag. It moves between Android components as a Parcel, with
 * writeToParcel and the Parcel constructor using one fixed field order.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds consent data that can be accepted by a customer.
 */
public class ConsentCustomerDetails implements Serializable, Parcelable {
    /**
     * JSON keys are capitalised, such as "Id" and "IsAccepted". Renaming a Java field leaves the
     * JSON mapping unchanged, but changing an annotation breaks it.
     */
    @SerializedName("Id")
    private int id;

    @SerializedName("IsMandatory")
    private boolean isMandatory;

    @SerializedName("Version")
    private String version;

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("IsAccepted")
    private boolean isAccepted;

    /**
     * Sets only the id and acceptance. Version, title and text stay null, and isMandatory stays
     * false.
     */
    public ConsentCustomerDetails(int id, boolean isAccepted) {
        this.id = id;
        this.isAccepted = isAccepted;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAccepted(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Each boolean goes out as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte(this.isMandatory ? (byte) 1 : (byte) 0);
        // These strings may be null. A null written with writeString reads back as null.
        dest.writeString(this.version);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeByte(this.isAccepted ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel writes: id, mandatory flag, version, title, text,
     * accepted flag.
     */
    protected ConsentCustomerDetails(Parcel in) {
        this.id = in.readInt();
        this.isMandatory = in.readByte() != 0;
        this.version = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.isAccepted = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConsentCustomerDetails> CREATOR = new Parcelable.Creator<ConsentCustomerDetails>() {
        @Override
        public ConsentCustomerDetails createFromParcel(Parcel source) {
            return new ConsentCustomerDetails(source);
        }

        @Override
        public ConsentCustomerDetails[] newArray(int size) {
            return new ConsentCustomerDetails[size];
        }
    };
}
