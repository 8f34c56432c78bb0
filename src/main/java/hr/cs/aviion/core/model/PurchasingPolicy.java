/*
 * Groups a named purchasing policy, with its description and reference id, and the list of options
 * a buyer can choose from, as a serializable bean.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.List;

public class PurchasingPolicy implements Serializable {
    private String Description;
    private String Name;
    /**
     * Stored and returned by reference and null until set, so edits made through the returned list
     * change the policy itself.
     */
    private List<PurchasingPolicyOption> PurchasingPolicyOptions;
    private String ReferenceID;

    public String getDescription() {
        return Description;
    }

    public String getName() {
        return Name;
    }

    public List<PurchasingPolicyOption> getPurchasingPolicyOptions() {
        return PurchasingPolicyOptions;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPurchasingPolicyOptions(List<PurchasingPolicyOption> purchasingPolicyOptions) {
        PurchasingPolicyOptions = purchasingPolicyOptions;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
    }
}
