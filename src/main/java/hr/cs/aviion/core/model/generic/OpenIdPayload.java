package hr.cs.aviion.core.model.generic;

/**
 * The OpenID Connect user info (GetOpenIdPayload), read with snake-case names: sub, iss,
 * given_name, family_name, email.
 */
public class OpenIdPayload {

    private String sub;
    private String iss;
    private String givenName;
    private String familyName;
    private String email;

    public String getSub() {
        return sub;
    }

    public String getIss() {
        return iss;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }
}
