/*
 * Holds a nation's name and reference identifier; they can be set through the two-argument
 * constructor or the setters, and the empty constructor leaves both null.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;

public class Nation implements Serializable {

    private String name;
    private String nationReferenceID;

    public Nation() {
    }

    public Nation(String name, String nationReferenceID) {
        this.name = name;
        this.nationReferenceID = nationReferenceID;
    }

    public String getName() {
        return name;
    }

    public String getNationReferenceID() {
        return nationReferenceID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationReferenceID(String nationReferenceID) {
        this.nationReferenceID = nationReferenceID;
    }

    /**
     * Returns only the name, so string conversion shows the name and gives null when no name has
     * been set.
     */
    @Override
    public String toString() {
        return name;
    }
}
