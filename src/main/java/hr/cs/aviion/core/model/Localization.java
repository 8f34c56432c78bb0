package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Data model for a localization.
 * A Localization contains a map of entries. Each entry consists of a translation key and the translated phrase for the language.
 */
public class Localization implements Serializable {

    /**
     * Declared as HashMap rather than Map, so the field type is Serializable like the class. Null
     * until set; the setter stores the given map as is.
     */
    private HashMap<String, String> translations;
    private String languageCode;

    /**
     * Get language code which the localization is for
     *
     * @return  The code of the language
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Get translations map
     *
     * @return  The translations map (with keys and translated phrases)
     */
    public HashMap<String, String> getTranslations() {
        // Returns the stored map itself, so edits to it change this localization.
        return translations;
    }

    /**
     * Set the language code for which the translations are returned
     *
     * @param languageCode  The code of the language
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Set translations map
     *
     * @param translations  The translations map (with keys and translated phrases)
     */
    public void setTranslations(HashMap<String, String> translations) {
        this.translations = translations;
    }
}
