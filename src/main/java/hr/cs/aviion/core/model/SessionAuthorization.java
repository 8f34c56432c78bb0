/*
 * Carries the result of authorizing a session: an authorized flag plus DRM and session IDs, mapped
 * from JSON keys by Gson's SerializedName. It can also be passed between Android components as a
 * Parcelable, where writeToParcel and the Parcel constructor must handle the three fields in the
 * same order.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionAuthorization  implements Serializable, Parcelable {

    @SerializedName("Authorized")
    private boolean authorized;

    @SerializedName("DrmId")
    private String drmId;

    @SerializedName("SessionId")
    private String sessionId;

    public SessionAuthorization() {
    }

    public String getDrmId() {
        return drmId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setDrmId(String drmId) {
        this.drmId = drmId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as a single byte, 1 for true and 0 for false; the reading constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte) (this.authorized ? 1 : 0));
        dest.writeString(this.drmId);
        dest.writeString(this.sessionId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would load the DRM ID into sessionId and the session ID into drmId.
     */
    protected SessionAuthorization(Parcel in) {
        this.authorized = in.readByte() != 0;
        this.drmId = in.readString();
        this.sessionId = in.readString();
    }

    public static final Parcelable.Creator<SessionAuthorization> CREATOR = new Parcelable.Creator<SessionAuthorization>() {
        public SessionAuthorization createFromParcel(Parcel source) {
            return new SessionAuthorization(source);
        }

        public SessionAuthorization[] newArray(int size) {
            return new SessionAuthorization[size];
        }
    };
}
