/*
 * Plain holder pairing a screen name with an instance number, neither of them validated.
 */
package hr.cs.aviion.core.model;

public class Screen {
    private int instanceNumber;
    private String name;

    public int getInstanceNumber() {
        return instanceNumber;
    }

    public String getName() {
        return name;
    }

    public void setInstanceNumber(int instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public void setName(String name) {
        this.name = name;
    }
}
