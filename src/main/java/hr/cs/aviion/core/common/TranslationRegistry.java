package hr.cs.aviion.core.common;

import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.model.Nation;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * <p>
 * Holds the reference to the properties material, which is used to translate
 * the string values.
 * </p>
 */
public class TranslationRegistry {

    /**
     * The translation registry instance.
     */
    private static TranslationRegistry instance;

    /**
     * The properties materials.
     */
    private Properties properties;

    /**
     * The list of supported languages.
     */
    private List<Language> languages;

    /**
     * The list of supported nations.
     */
    private List<Nation> nations;

    /**
     * The current language.
     */
    private Language currentLanguage;

    /**
     * Private constructor.
     */
    private TranslationRegistry() {
    }

    /**
     * Computes all the language keys with the given prefix.
     *
     * @param prefix The language key prefix.
     * @return Returns a list of the computed keys.
     */
    public static ArrayList<String> getKeysWithPrefix(String prefix) {
        // The prefix match is case-sensitive against the stored keys, unlike translate, which
        // lowercases its key before the lookup.
        ArrayList<String> ret = new ArrayList<>();
        // Requires an initialized registry, because getPropertyNames reads the instance and its
        // properties without a null check.
        for (String key : getPropertyNames()) {
            if (key.startsWith(prefix)) {
                ret.add(key);
            }
        }
        return ret;
    }

    /**
     * <p>
     * Tries to find the translation in the registry. If it cannot be found, the
     * given string key is returned.
     * </p>
     *
     * @param key The translation key.
     * @return Returns the translation value.
     */
    public static String translate(String key) {
        String translation = null;
        if (key != null && instance != null && instance.properties != null) {
            // Stored keys are expected in lower case: translate("Main.Title") looks up
            // "main.title".
            translation = instance.properties.getProperty(key.toLowerCase());
        }
        if (translation != null) {
            return translation;
        }
        // The fallback returns the key as passed, not lowercased, so "Main.Title" comes back
        // unchanged. A null key returns null.
        return key;
    }

    /**
     * Returns the singleton instance of the translation registry.
     *
     * @return The translation registry.
     */
    public static TranslationRegistry getInstance() {
        // Created lazily on the first call. Before that, translate and hasTranslation still work
        // and just return the key or false.
        if (instance == null) {
            instance = new TranslationRegistry();
        }
        return instance;
    }

    /**
     * Returns all property names.
     *
     * @return Returns all property names.
     */
    public static Set<String> getPropertyNames() {
        // Only valid once isInitialized() is true. Otherwise this throws NullPointerException.
        return instance.properties.stringPropertyNames();
    }

    /**
     * Returns if the translation registry is initialized.
     *
     * @return Returns if the translation registry is initialized.
     */
    public static boolean isInitialized() {
        // True only after getInstance() has created the instance and setProperties() was given a
        // non-null Properties.
        return instance != null && instance.properties != null;
    }

    /**
     * Sets the properties to the registry.
     *
     * @param properties The properties.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Finds the language by language reference id.
     *
     * @param languageReferenceId The language reference id.
     * @return Returns the computed language.
     */
    public Language findLanguage(String languageReferenceId) {
        // setLanguages must have been called first. A null id never matches, and no match returns
        // null.
        for (Language language : languages) {
            if (language.getLanguageReferenceID().equals(languageReferenceId)) {
                return language;
            }
        }
        return null;
    }

    /**
     * Returns the list of supported nations.
     *
     * @return The list of supported nations.
     */
    public List<Nation> getNations() {
        return nations;
    }

    /**
     * Checks the passed key if the properties have been translated.
     *
     * @param key The properties key.
     * @return Returns if the properties have been translated.
     */
    public static boolean hasTranslation(String key) {
        String translation = null;
        if (key != null && instance != null && instance.properties != null) {
            // Uses the same lowercase lookup as translate, so the two agree on which keys exist.
            translation = instance.properties.getProperty(key.toLowerCase());
        }

        return translation != null;
    }


    /**
     * Sets the loaded languages.
     *
     * @param languages The loaded languages.
     */
    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * Returns the current language.
     *
     * @return The current language.
     */
    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * Returns the list of supported languages.
     *
     * @return The list of supported languages.
     */
    public List<Language> getLanguages() {
        return languages;
    }

    /**
     * Sets the current language.
     *
     * @param currentLanguage The current language.
     */
    public void setCurrentLanguage(Language currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    /**
     * Sets the loaded nations.
     *
     * @param nations The loaded nations.
     */
    public void setNations(List<Nation> nations) {
        this.nations = nations;
    }
}
