/*
 * Pairs a Properties set with a Language; both are set only through the constructor and are
 * exposed through getters alone.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.Properties;

public class LocalizationResult implements Serializable {

    private Properties properties;
    private Language language;

    public LocalizationResult(Properties properties, Language language) {
        this.properties = properties;
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    public Properties getProperties() {
        return properties;
    }
}
