/*
 * Holds customer credentials and operator and device identifiers, each read from the Customer
 * singleton or AppConfig when an instance is created.
 */
package hr.cs.aviion.core.model;

import hr.cs.aviion.core.common.AppConfig;

public class GenericRequest {
    /**
     * Field initializers run on every construction, so each request keeps a snapshot of the values
     * at that moment.
     */
    public String customerReferenceID = Customer.getInstance().getReferenceID();
    public String username = Customer.getInstance().getUsername();
    public String password = Customer.getInstance().getPassword();
    public String languageReferenceID = Customer.getInstance().getLanguageExternalID();
    public String operatorReferenceID = AppConfig.getOperatorReferenceId();
    public String suboperatorReferenceID= AppConfig.getSuboperatorReferenceId();
    public String deviceReferenceID = AppConfig.getDeviceType();
    public String deviceSerial = AppConfig.getSessionToken();
}
