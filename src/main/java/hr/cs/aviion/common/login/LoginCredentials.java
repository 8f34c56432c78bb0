/*
 * Value object for a login through an external provider: external id, hashed data, name, email and
 * provider, plus team and category id lists. Instances come from Builder, which enforces the
 * required fields and defaults lastName and email to "", or from a Parcel. In the parcel the
 * provider travels as its external name and is resolved back through parseProvider; teamIds and
 * categoryIds are not written to the parcel, so they are null after unparceling.
 */
package hr.cs.aviion.common.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginCredentials implements Serializable, Parcelable {

    private String externalId;
    private String hashedData;
    private String firstName;
    private String lastName;
    private String email;
    private LoginProvider provider;
    /**
     * Set only through the setters below; Builder does not fill these lists.
     */
    private ArrayList<Integer> teamIds;
    private ArrayList<Integer> categoryIds;

    /**
     * Package-private and used by Builder.build, which then assigns the fields directly.
     */
    LoginCredentials() {
    }

    public String getExternalId() {
        return externalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHashedData() {
        return hashedData;
    }

    public String getLastName() {
        return lastName;
    }

    public LoginProvider getProvider() {
        return provider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the read order in the Parcel constructor; changing one requires
        // the same change in the other.
        parcel.writeString(this.externalId);
        parcel.writeString(this.hashedData);
        parcel.writeString(this.firstName);
        parcel.writeString(this.lastName);
        parcel.writeString(this.email);
        // provider is dereferenced here, so it must be non-null; Builder.build guarantees this for
        // built instances.
        parcel.writeString(this.provider.getExternalName());
    }

    public LoginCredentials(Parcel parcel) {
        this.externalId = parcel.readString();
        this.hashedData = parcel.readString();
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.email = parcel.readString();
        // An external name that matches no provider yields a null provider.
        this.provider = parseProvider(parcel.readString());
    }

    public static final Creator<LoginCredentials> CREATOR = new Creator<LoginCredentials>() {
        @Override
        public LoginCredentials createFromParcel(Parcel parcel) {
            return new LoginCredentials(parcel);
        }

        @Override
        public LoginCredentials[] newArray(int i) {
            return new LoginCredentials[i];
        }
    };

    public ArrayList<Integer> getTeamIds() {return teamIds;}

    public String getEmail() {return email;}

    public ArrayList<Integer> getCategoryIds() {return categoryIds;}

    public void setTeamIds(ArrayList<Integer> teamIds) {this.teamIds = teamIds;}

    public void setCategoryIds(ArrayList<Integer> categoryIds) {this.categoryIds = categoryIds;}

    public static enum LoginProvider {
        FACEBOOK("faceExt"),
        TWITTER("twitterExt"),
        GOOGLE("Google"),
        /**
         * Because OPENID's external name is "", an empty provider string read from a parcel
         * resolves to OPENID.
         */
        OPENID("");

        private String externalName;

        LoginProvider(String externalName) {
            this.externalName = externalName;
        }

        public String getExternalName() {
            return externalName;
        }

        /**
         * Changes the shared enum constant, so it affects parseProvider and writeToParcel for
         * every instance.
         */
        public void setExternalName(String externalName) {
            this.externalName = externalName;
        }
    }

    private LoginProvider parseProvider(String providerExternalName) {

        // Linear scan that returns the first provider whose external name equals the input; null
        // input matches none and gives null.
        for (LoginProvider provider :LoginProvider.values()) {
            if (provider.getExternalName().equals(providerExternalName)){
                return provider;
            }
        }

        return null;
    }

    public static class Builder {

        private String externalId;
        private String hashedData;
        private String firstName;
        private String lastName;
        private String email;
        private LoginProvider provider;


        public Builder withEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder withExternalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        public Builder withFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder withHashedData(String hashedData) {
            this.hashedData = hashedData;
            return this;
        }

        public Builder withLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        /**
         * Writes the same field as withFirstName, so whichever of the two is called last wins.
         */
        public Builder withUserName(String userName) {
            this.firstName = userName;
            return this;
        }

        public Builder withProvider(LoginProvider provider) {
            this.provider = provider;
            return this;
        }

        public LoginCredentials build() throws IllegalArgumentException {
            // The firstName requirement is met by either withFirstName or withUserName; lastName
            // and email are optional.
            if (externalId == null || hashedData == null || provider == null || firstName == null) {
                throw new IllegalArgumentException("Data not set properly: externalId, hashedData, provider and firstName/userName are mandatory.");
            }

            LoginCredentials loginCredentials = new LoginCredentials();
            loginCredentials.externalId = this.externalId;
            loginCredentials.hashedData = this.hashedData;
            loginCredentials.provider = this.provider;
            loginCredentials.firstName = this.firstName;
            loginCredentials.lastName = this.lastName;
            loginCredentials.email = this.email;

            // Optional fields are normalised to "", so getLastName and getEmail do not return null
            // on a built instance.
            if (loginCredentials.lastName == null) {
                loginCredentials.lastName = "";
            }

            if (loginCredentials.email == null) {
                loginCredentials.email = "";
            }

            return loginCredentials;
        }
    }


}
