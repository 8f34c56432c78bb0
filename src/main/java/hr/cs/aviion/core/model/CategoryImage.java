package hr.cs.aviion.core.model;

import java.io.Serializable;

/**
 * Image path keyed by a category reference ID. Both fields stay null until set.
 */
public class CategoryImage implements Serializable {

    private String path;
    private String referenceID;

    /**
     * @return Image path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return Category reference ID
     */
    public String getReferenceID() {
        return referenceID;
    }

    /**
     * @param path
     *         Image path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param referenceID
     *         Category reference ID
     */
    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }
}
