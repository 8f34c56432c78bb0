/*
 * Plain serializable holder for one provider's image, name, reference id and a map of string
 * settings; unlike the other models here it has no Parcel support, and it does no checking or
 * copying.
 */
package hr.cs.aviion.core.model.generic;

import java.io.Serializable;
import java.util.HashMap;

public class OpenIdProvider implements Serializable {
    private String openIdProviderImage;
    private String openIdProviderName;
    private String openIdProviderReferenceId;
    private HashMap<String, String> openIdProviderSettings;

    public String getOpenIdProviderImage() {
        return openIdProviderImage;
    }

    public String getOpenIdProviderName() {
        return openIdProviderName;
    }

    public String getOpenIdProviderReferenceId() {
        return openIdProviderReferenceId;
    }

    /**
     * Returns the map instance itself, which is null until set; callers share it and can change
     * it.
     */
    public HashMap<String, String> getOpenIdProviderSettings() {
        return openIdProviderSettings;
    }

    public void setOpenIdProviderImage(String openIdProviderImage) {
        this.openIdProviderImage = openIdProviderImage;
    }

    public void setOpenIdProviderName(String openIdProviderName) {
        this.openIdProviderName = openIdProviderName;
    }

    public void setOpenIdProviderReferenceId(String openIdProviderReferenceId) {
        this.openIdProviderReferenceId = openIdProviderReferenceId;
    }

    public void setOpenIdProviderSettings(HashMap<String, String> openIdProviderSettings) {
        this.openIdProviderSettings = openIdProviderSettings;
    }
}
