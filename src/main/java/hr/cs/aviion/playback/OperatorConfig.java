/*
 * Maps an operator key to a DRM license server URL and an operator code. The key is a fixed string
 * literal that is lower-cased and then switched on, so each method always takes the same branch.
 * For this key that is the first group of each switch, so both methods return null.
 */
package hr.cs.aviion.playback;

public class OperatorConfig {

    // DRM license server URL for the operator
    public static String getLicenseServerUrl() {
        String url_offline_lic;
        switch ("hajduk".toLowerCase()) {
            case "aviiondev":
            case "hajduk":
            case "hajdukpreprod":
            case "hajduktest":
                url_offline_lic = null;
                break;

            case "aviionpreprod":
            case "aviiontest":
            case "hrtpreprod":
            case "hrttest":
                url_offline_lic = "https://lic.staging.drmtoday.com";
                break;

            case "aviion":
            case "hrt":
            // The empty key leads to the same production URL as any unlisted key.
            case "":
            default:
                url_offline_lic = "https://lic.drmtoday.com";
                break;
        }

        return url_offline_lic;
    }

    public static String getOperatorCode() {
        switch ("hajduk".toLowerCase()) {
            case "aviiondev":
                return null;
            case "hajduk":
                return null;
            case "hajdukpreprod":
                return null;
            case "hajduktest":
                return null;
            case "hrt":
                return "aviion2";
            case "hrtpreprod":
                return "aviion2";
            // The default label comes before the aviion case, so any unlisted key falls through to
            // return aviion.
            default:
            case "aviion":
                return "aviion";

        }
    }
}
