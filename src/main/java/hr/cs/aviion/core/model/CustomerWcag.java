/*
 * Describes one accessibility setting of a customer as a reference id, a description and a
 * three-state enabled flag that can be null, true or false. It supports both Java serialization
 * and Android Parcel transfer. writeToParcel writes description, the enabled code and referenceId
 * in that order, and the Parcel constructor reads them back in that same order, so any new field
 * must go in the same position in both.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CustomerWcag implements Serializable, Parcelable {
    private String referenceId;
    private Boolean enabled;
    private String description;

    /**
     * Leaves all three fields null, including enabled, which the parcel code keeps distinct from
     * false.
     */
    public CustomerWcag() {
    }

    public String getDescription() {
        return description;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
        dest.writeString(this.referenceId);
    }

    protected CustomerWcag(Parcel in) {
        this.description = in.readString();
        byte tmpEnabled = in.readByte();
        // Any byte other than 0 or 1 decodes as false. For example, enabled == false is written as
        // 2, and 2 == 1 is false, so it reads back as false.
        this.enabled = tmpEnabled == 0 ? null : tmpEnabled == 1;
        this.referenceId = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<CustomerWcag> CREATOR = new Parcelable.Creator<CustomerWcag>() {
        @Override
        public CustomerWcag createFromParcel(Parcel source) {
            return new CustomerWcag(source);
        }

        @Override
        public CustomerWcag[] newArray(int size) {
            // The new array holds only null entries.
            return new CustomerWcag[size];
        }
    };
}
