/*
 * Describes one subtitle track of an asset: a language reference ID, a language name, a language
 * code and the subtitle file URL, passed around as a Parcelable or Serializable. The only declared
 * constructor rebuilds an instance from a Parcel, reading the four strings in the same order
 * writeToParcel writes them.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssetSubtitle implements Serializable, Parcelable {

    /**
     * Fixed version ID checked by Java serialization. Changing it makes previously serialized
     * AssetSubtitle data fail to load.
     */
    private static final long serialVersionUID = 1999854008403957883L;
    private String          languageReferenceID = "";
    private String          language = "";
    private String          subtitleURL = "";
    private String          languageCode;

    /**
     * Replaces the empty-string defaults with whatever was written, which may be null. The read
     * order must match writeToParcel field for field.
     */
    protected AssetSubtitle(Parcel in) {
        languageReferenceID = in.readString();
        language = in.readString();
        subtitleURL = in.readString();
        languageCode = in.readString();
    }

    public static final Creator<AssetSubtitle> CREATOR = new Creator<AssetSubtitle>() {
        @Override
        public AssetSubtitle createFromParcel(Parcel in) {
            return new AssetSubtitle(in);
        }

        @Override
        public AssetSubtitle[] newArray(int size) {
            return new AssetSubtitle[size];
        }
    };

    public String getLanguage() {
		return language;
	}



    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageReferenceID() {
		return languageReferenceID;
	}

    public String getSubtitleURL() {
		return subtitleURL;
	}


	public void setLanguage(String language) {
		this.language = language;
	}

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageReferenceID(String languageReferenceID) {
		this.languageReferenceID = languageReferenceID;
	}

	public void setSubtitleURL(String subtitleURL) {
		this.subtitleURL = subtitleURL;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract with the Parcel constructor. Adding a field means adding it
        // at the same position in both places.
        dest.writeString(languageReferenceID);
        dest.writeString(language);
        dest.writeString(subtitleURL);
        dest.writeString(languageCode);
    }
}
