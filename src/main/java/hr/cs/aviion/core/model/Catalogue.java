/*
 * Models one node of a catalogue tree: an ID, an optional parent ID, a display name and a list of
 * child Catalogue nodes that nest recursively. writeToParcel writes the node's own strings and
 * then its children, each through this same method, so a whole subtree travels in one Parcel. The
 * shorter constructors chain to the four-argument one and set any parent or children they are not
 * given to null.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Catalogue implements Serializable, Parcelable {

    /**
     * May be null, which is distinct from an empty list; a null list stays null after a Parcel
     * round trip.
     */
    private ArrayList<Catalogue> children;
    private String name;
    private String parentReferenceId;
    private String referenceId;

    public static final Creator<Catalogue> CREATOR = new Creator<Catalogue>() {
        @Override
        public Catalogue createFromParcel(Parcel in) {
            return new Catalogue(in);
        }

        @Override
        public Catalogue[] newArray(int size) {
            return new Catalogue[size];
        }
    };

    public ArrayList<Catalogue> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String getParentReferenceId() {
        return parentReferenceId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setChildren(ArrayList<Catalogue> children) {
        this.children = children;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentReferenceId(String parentReferenceId) {
        this.parentReferenceId = parentReferenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceId);
        dest.writeString(parentReferenceId);
        dest.writeString(name);
        // writeTypedList calls each child's writeToParcel, which recurses into that child's own
        // children. A null list is written as a -1 length marker.
        dest.writeTypedList(children);
    }

    public Catalogue(String referenceId, String name) {
        // For example, new Catalogue("5", "Movies") gives referenceId "5", parentReferenceId null,
        // name "Movies" and children null.
        this(referenceId, null, name);
    }

    public Catalogue(String referenceId, String parentReferenceId, String name) {
        this(referenceId, parentReferenceId, name, null);
    }

    public Catalogue(String referenceId, String parentReferenceId, String name, ArrayList<Catalogue> children) {
        this.referenceId = referenceId;
        this.parentReferenceId = parentReferenceId;
        this.name = name;
        this.children = children;
    }

    /**
     * Reads in the order writeToParcel writes: referenceId, parentReferenceId, name, then
     * children.
     */
    protected Catalogue(Parcel in) {
        referenceId = in.readString();
        parentReferenceId = in.readString();
        name = in.readString();
        // createTypedArrayList builds each child through CREATOR, which re-enters this constructor
        // for every nested node. It returns null when the -1 marker for a null list was written.
        children = in.createTypedArrayList(CREATOR);
    }

    /**
     * Leaves every field null.
     */
    public Catalogue() {
    }
}
