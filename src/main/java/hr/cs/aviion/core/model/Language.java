package hr.cs.aviion.core.model;

import java.io.Serializable;

import hr.cs.aviion.core.common.TranslationRegistry;
import org.apache.commons.lang3.StringUtils;

/**
 * Data model for the Languages.
 */
public class Language implements Serializable {

    /**
     * @see Serializable
     */
    static final long serialVersionUID = -8187307128224083790L;

    private String languageReferenceID;
    private String languageCode;
    private String languageName;

    /**
     * Empty constructor
     */
    public Language() {
    }

    /**
     * Constructor
     *
     * @param languageReferenceID       Reference identifier of the language
     * @param languageCode              Language code
     */
    public Language(String languageReferenceID, String languageCode) {
        // This constructor leaves languageName null.
        this.languageReferenceID = languageReferenceID;
        this.languageCode = languageCode;
    }

    /**
     * Constructor
     *
     * @param languageName              Language name
     * @param languageReferenceID       Reference identifier of the language
     * @param languageCode              Language code
     */
    public Language(String languageName, String languageReferenceID, String languageCode) {
        this.languageName = languageName;
        this.languageReferenceID = languageReferenceID;
        this.languageCode = languageCode;
    }

    /**
     * @see Object
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Language)) return false;
        Language language = (Language) o;
        // Equality uses languageReferenceID only. The same ID with a different code or name counts
        // as equal, and two null IDs are equal.
        return !(languageReferenceID != null ? !languageReferenceID.equals(language.languageReferenceID) : language.languageReferenceID != null);
    }

    /**
     * Get language code
     *
     * @return  Language code
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Get language name
     *
     * @return  Name of the language
     */
    public String getLanguageName() {
        return languageName;
    }

    /**
     * Get language reference identifier
     *
     * @return  Reference identifier of the language
     */
    public String getLanguageReferenceID() {
        return languageReferenceID;
    }

    /**
     * @see Object
     */
    @Override
    public int hashCode() {
        // Hashes the same single field as equals, so hashed collections stay consistent. A null ID
        // hashes to 0.
        return languageReferenceID != null ? languageReferenceID.hashCode() : 0;
    }

    /**
     * Set language code
     *
     * @param languageCode      New language code
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Set language name
     *
     * @param languageName      New language name
     */
    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    /**
     * Set language reference identifier
     *
     * @param languageReferenceID   New language reference identifier
     */
    public void setLanguageReferenceID(String languageReferenceID) {
        // Changing the ID of an instance already held in a HashSet or used as a HashMap key loses
        // it, since its hashCode changes.
        this.languageReferenceID = languageReferenceID;
    }

    /**
     * @see Object
     */
    @Override
    public String toString() {
        // A named language is shown through a translation key built from the name. For example,
        // name "english" looks up "common.language.english".
        if (StringUtils.isNotEmpty(languageName)) {
            return StringUtils.capitalize(TranslationRegistry.translate("common.language." + languageName));
        } else {
            return StringUtils.upperCase(languageCode);
        }
    }
}
