package hr.cs.aviion.core.model;

import java.io.Serializable;

/**
 * A category a customer can file uploaded content under (json/UGCCategoriesGetAll).
 */
public class UGCCategory implements Serializable {

    private int id;
    private String name;

    public UGCCategory() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
