package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * Data model for the messages.
 */
public class Message implements Parcelable, Serializable {

    /**
     * A fixed ID keeps serialized messages readable after compatible field changes.
     */
    private static final long serialVersionUID = -6051025447579814820L;

    /**
     * @see Parcelable
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    private String content;
    private String id;
    private String operatorID;
    private boolean read;
    private String referenceID;
    private Date timeCreated;
    private String title;

    /**
     * Empty constructor
     */
    public Message() {
    }

    /**
     * @see Object
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;
        Message message = (Message) o;
        // Identity is referenceID alone; content, title and read status are ignored. referenceID
        // must be non-null, since it is dereferenced here.
        return referenceID.equals(message.referenceID);
    }

    /**
     * Get content of the message
     *
     * @return  Content of the message
     */
    public String getContent() {
        return content;
    }

    /**
     * Get ID of the message
     *
     * @return  ID of the message
     */
    public String getId() {
        return id;
    }

    /**
     * Returns true if the message is read, false otherwise
     *
     * @return      TRUE if the message is read, FALSE otherwise
     */
    public boolean getMessageRead() {
        // Reads the same field as isRead, so both getters always agree.
        return read;
    }

    /**
     * Get ID of the operator who sent the message
     *
     * @return  Operator ID
     */
    public String getOperatorID() {
        return operatorID;
    }

    /**
     * Get reference identifier of the message
     *
     * @return  Reference identifier of the message
     */
    public String getReferenceID() {
        return referenceID;
    }

    /**
     * Get time when the message is created
     *
     * @return  Time when the message is created
     */
    public Date getTimeCreated() {
        return timeCreated;
    }

    /**
     * Get title of the message
     *
     * @return  Title of the message
     */
    public String getTitle() {
        return title;
    }

    /**
     * @see Object
     */
    @Override
    public int hashCode() {
        // Matches equals by hashing only referenceID. Changing referenceID while the message sits
        // in a HashSet or is used as a map key loses it.
        return referenceID.hashCode();
    }

    /**
     * Returns true if the message is read, false otherwise
     *
     * @return  TRUE if the message is read, FALSE otherwise
     */
    public boolean isRead() {
        return read;
    }

    /**
     * Set content of the message
     *
     * @param content       Content of the message
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Set ID of the message
     *
     * @param id            ID of the message
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set message reading status
     *
     * @param read          Message reading status
     */
    public void setMessageRead(boolean read) {
        // setMessageRead and setRead write the same field.
        this.read = read;
    }

    /**
     * Set ID of the operator who sent the message
     *
     * @param operatorID    ID of the operator
     */
    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    /**
     * Set message reading status
     *
     * @param read          Message reading status
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Set message reference identifier
     *
     * @param referenceID   New reference identifier of the message
     */
    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    /**
     * Set creation time of the message
     *
     * @param timeCreated   New creation time of the message
     */
    public void setTimeCreated(Date timeCreated) {
        this.timeCreated = timeCreated;
    }

    /**
     * Set title of the message
     *
     * @param title         New title of the message
     */
    public void setTitle(String title) {
        this.title = title;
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
        // Write order must match the Parcel constructor field for field.
        dest.writeString(this.content);
        dest.writeString(this.id);
        dest.writeString(this.operatorID);
        // Stored as a byte, 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte(read ? (byte) 1 : (byte) 0);
        dest.writeString(this.referenceID);
        // A null date is written as -1 ms and read back as null; other dates round-trip as epoch
        // milliseconds.
        dest.writeLong(this.timeCreated != null ? this.timeCreated.getTime() : -1);
        dest.writeString(this.title);
    }

    /**
     * @see Parcelable
     */
    protected Message(Parcel in) {
        this.content = in.readString();
        this.id = in.readString();
        this.operatorID = in.readString();
        this.read = in.readByte() != 0;
        this.referenceID = in.readString();
        long tmpTimeCreated = in.readLong();
        this.timeCreated = tmpTimeCreated == -1 ? null : new Date(tmpTimeCreated);
        this.title = in.readString();
    }
}
