/*
 * Holder for a channel's name, id and number. The values are set once in the constructor and
 * exposed only through getters.
 */
package hr.cs.aviion.recording;

public class ChannelEntry {

    private String name, id;
    private int number;

    public ChannelEntry(String name, String id, int number) {
        this.name = name;
        this.id = id;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
