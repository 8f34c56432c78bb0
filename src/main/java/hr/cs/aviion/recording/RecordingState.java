/*
 * Parcelable pair of a recording status and title, with a priority set separately. equals and
 * hashCode look only at status, so states with different titles or priorities compare equal; in a
 * HashSet, only one RECORDED entry would remain. The status is parcelled as its ordinal, with -1
 * for null.
 */
package hr.cs.aviion.recording;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingState implements Parcelable {
    private Status status;
    private String title;
    private int priority;

    /**
     * The parcel stores these constants by position, so reordering them changes which value is
     * read back.
     */
    public enum Status {
        RECORDED, RECORDING_NOW, IN_QUEUE
    }

    public RecordingState(Status status, String title) {
        this.status = status;
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other)
            return true;
        if(!(other instanceof RecordingState))
            return false;
        RecordingState recordingState = (RecordingState) other;
        // Title and priority are ignored here, consistent with hashCode.
        return status == recordingState.status;
    }

    @Override
    public int hashCode() {
        return status != null ? status.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 encodes a null status, and the reading constructor maps it back to null.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.title);
        dest.writeInt(this.priority);
    }

    protected RecordingState(Parcel in) {
        int tmpStatus = in.readInt();
        // Any other value indexes values(), so it must be an ordinal written by this same enum.
        this.status = tmpStatus == -1 ? null :  Status.values()[tmpStatus];
        this.title = in.readString();
        this.priority = in.readInt();
    }

    public static final Parcelable.Creator<RecordingState> CREATOR = new Parcelable.Creator<RecordingState>() {
        @Override
        public RecordingState createFromParcel(Parcel source) {
            return new RecordingState(source);
        }

        @Override
        public RecordingState[] newArray(int size) {
            return new RecordingState[size];
        }
    };
}
