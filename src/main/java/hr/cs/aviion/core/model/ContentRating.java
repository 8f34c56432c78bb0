package hr.cs.aviion.core.model;

import java.io.Serializable;

/**
 * Content rating object.
 */
public class ContentRating implements Serializable {
    /**
     * Kept fixed so previously serialized instances still deserialize; changing it makes them fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -1204592204632700151L;

    /** Value for customer to access adult content. */
    public static int ADULT_CONTENT_RATING_VALUE = 19;

    /**
     * Stays 0 until setValue is called.
     */
    private int value;
    private String name;
    private String referenceID;

    /**
     * Gets name associated with this content name.
     * 
     * @return Name of the content rating, eg. "PG-18".
     */
    public String getName() {
        return name;
    }

    public String getReferenceID() {
        return referenceID;
    }

    /**
     * Gets the value associated with this content rating.
     * 
     * @return rating value, comparable with {@link #ADULT_CONTENT_RATING_VALUE}
     */
    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
