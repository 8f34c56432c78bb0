package hr.cs.aviion.player;

import java.util.Objects;

/**
 * One audio track offered by the player: its track id, display name and language code. Equal
 * tracks (same id, name and language) collapse into one entry of the language dialog.
 */
public class AudioLanguage {
    private long id;
    private String name;
    private String language;

    public AudioLanguage() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The language code, for example "hr"; it keys the translated label and the stored
     * preference.
     */
    public String getCode() {
        return language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioLanguage)) return false;
        AudioLanguage other = (AudioLanguage) o;
        return id == other.id && Objects.equals(name, other.name) && Objects.equals(language, other.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, language);
    }
}
