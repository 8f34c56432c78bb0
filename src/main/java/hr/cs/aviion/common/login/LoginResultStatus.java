/*
 * Lists the outcomes of login and registration and maps server error codes onto them. Login codes
 * arrive as strings of negative numbers and register codes as integers. Both mappings fall back to
 * UNKNOWN_ERROR for null or unlisted codes, so callers always get a value.
 */
package hr.cs.aviion.common.login;

public enum LoginResultStatus {

    ALL_OK_LOGIN,
    ALL_OK_REGISTER,
    EXTERNAL_REGISTER_OK,
    EXTERNAL_LOGIN_FAILED,
    LOGIN_REQUIRE_GDPR,
    NOT_REGISTERED,
    CUSTOMER_MUST_UPGRADE_APP,
    CUSTOMER_NOT_LOGGED,
    NETWORK_UNAVAILABLE,
    DEMO_EXPIRED,
    UNKNOWN_ERROR,
    WRONG_DATA,
    WRONG_DATE,
    DEVICE_NOT_SUPPORTED,
    NO_LICENCES,
    TRIAL_EXPIRED,
    CUSTOMER_TRIAL_EXPIRED,
    DEACTIVATED_DEVICE,
    EMAIL_EXISTS,
    EMAIL_NOT_VERIFIED,
    ACCOUNT_NOT_ACTIVATED,
    ALL_LICENCES_USED,
    INVALID_ARGUMENTS,
    // the pin for login has expired
    LOGIN_PIN_HAS_EXPIRED,
    // the pin for login has not been found
    LOGIN_PIN_NOT_FOUND;

    /**
     * Matching is on the exact string, so "-1" and "-6" both give WRONG_DATA, while " -1" or "-01"
     * gives UNKNOWN_ERROR.
     */
    public static LoginResultStatus getForLoginErrorCode(String code) {
        if (code != null) {
            switch (code) {
                case "0":
                    return UNKNOWN_ERROR;
                case "-1":
                case "-6":
                    return WRONG_DATA;
                case "-2":
                    return DEVICE_NOT_SUPPORTED;
                case "-3":
                    return NO_LICENCES;
                case "-4":
                    return CUSTOMER_TRIAL_EXPIRED;
                case "-5":
                    return TRIAL_EXPIRED;
                case "-10":
                    return NOT_REGISTERED;
                case "-11":
                    return ACCOUNT_NOT_ACTIVATED;
                case "-13":
                    return EMAIL_NOT_VERIFIED;
                case "-17":
                    return LOGIN_PIN_HAS_EXPIRED;
                case "-18":
                    return LOGIN_PIN_NOT_FOUND;
                case "-22":
                    return DEACTIVATED_DEVICE;
                default:
                    return UNKNOWN_ERROR;
            }
        } else {
            return UNKNOWN_ERROR;
        }
    }

    public static LoginResultStatus getForRegisterErrorCode(Integer code) {
        if (code != null) {
            // Only 1, 2 and 11 have their own outcome; 3 to 10, 12, 13 and every other value,
            // including 0, give UNKNOWN_ERROR, so a success code must be checked before calling
            // this, as RegisterTask does for 0.
            switch (code) {
                case 1:
                    return EMAIL_EXISTS;
                case 2:
                    return ALL_LICENCES_USED;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                    return UNKNOWN_ERROR;
                case 11:
                    return INVALID_ARGUMENTS;
                default:
                    return UNKNOWN_ERROR;
            }
        } else {
            return UNKNOWN_ERROR;
        }
    }

}
