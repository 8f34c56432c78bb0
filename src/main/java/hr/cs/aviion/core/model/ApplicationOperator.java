package hr.cs.aviion.core.model;

import java.io.Serializable;

/**
 * Serializable holder for operator and country settings. Nothing is validated or defaulted, so
 * every field is null until its setter runs, and callers must handle null for any value not yet
 * filled in.
 */
public class ApplicationOperator implements Serializable {

    private String countryIsoCode;
    private String countryName;
    private String countryReferenceID;
    private String defaultLanguageReferenceID;
    private String operatorName;
    private String operatorReferenceID;
    private String suboperatorReferenceID;

    /**
     * Leaves all fields null. Values are filled in only through the setters.
     */
    public ApplicationOperator() {

    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    /**
     * @return Country name
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * @return Country reference ID
     */
    public String getCountryReferenceID() {
        return countryReferenceID;
    }

    /**
     * @return Default language reference ID
     */
    public String getDefaultLanguageReferenceID() {
        return defaultLanguageReferenceID;
    }

    /**
     * @return Operator name
     */
    public String getOperatorName() {
        return operatorName;
    }

    /**
     * @return Operator reference ID
     */
    public String getOperatorReferenceID() {
        return operatorReferenceID;
    }

    /**
     * @return Suboperator reference ID
     */
    public String getSuboperatorReferenceID() {
        return suboperatorReferenceID;
    }

    /**
     * Stored exactly as given, with no check on format or case of the ISO code.
     */
    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

    /**
     * @param countryName
     *         Country name
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @param countryReferenceID
     *         Country reference ID
     */
    public void setCountryReferenceID(String countryReferenceID) {
        this.countryReferenceID = countryReferenceID;
    }

    /**
     * @param defaultLanguageReferenceID
     *         Default language reference ID
     */
    public void setDefaultLanguageReferenceID(String defaultLanguageReferenceID) {
        this.defaultLanguageReferenceID = defaultLanguageReferenceID;
    }

    /**
     * @param operatorName
     *         Operator name
     */
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * @param operatorReferenceID
     *         Operator reference ID
     */
    public void setOperatorReferenceID(String operatorReferenceID) {
        this.operatorReferenceID = operatorReferenceID;
    }

    /**
     * @param suboperatorReferenceID
     *         Suboperator reference ID
     */
    public void setSuboperatorReferenceID(String suboperatorReferenceID) {
        this.suboperatorReferenceID = suboperatorReferenceID;
    }
}
