/*
 * Checks the mapping from login error code strings and register error code integers to
 * LoginResultStatus values. An unlisted code and null both give UNKNOWN_ERROR.
 */
package hr.cs.aviion.common.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginResultStatusTest {

    @Test
    public void loginErrorCodesKeepTrialAndDeviceRefusals() {
        // -1 and -6 both mean wrong data, while -4 and -5 keep customer trial expiry apart from
        // trial expiry.
        assertEquals(LoginResultStatus.WRONG_DATA, LoginResultStatus.getForLoginErrorCode("-1"));
        assertEquals(LoginResultStatus.WRONG_DATA, LoginResultStatus.getForLoginErrorCode("-6"));
        assertEquals(LoginResultStatus.CUSTOMER_TRIAL_EXPIRED, LoginResultStatus.getForLoginErrorCode("-4"));
        assertEquals(LoginResultStatus.TRIAL_EXPIRED, LoginResultStatus.getForLoginErrorCode("-5"));
        assertEquals(LoginResultStatus.DEACTIVATED_DEVICE, LoginResultStatus.getForLoginErrorCode("-22"));
        assertEquals(LoginResultStatus.UNKNOWN_ERROR, LoginResultStatus.getForLoginErrorCode("-99"));
        // Null is treated like an unlisted code and does not throw.
        assertEquals(LoginResultStatus.UNKNOWN_ERROR, LoginResultStatus.getForLoginErrorCode(null));
    }

    @Test
    public void registerErrorCodes() {
        assertEquals(LoginResultStatus.EMAIL_EXISTS, LoginResultStatus.getForRegisterErrorCode(1));
        assertEquals(LoginResultStatus.ALL_LICENCES_USED, LoginResultStatus.getForRegisterErrorCode(2));
        // Register codes are Integer values, and null here also gives UNKNOWN_ERROR.
        assertEquals(LoginResultStatus.UNKNOWN_ERROR, LoginResultStatus.getForRegisterErrorCode(null));
    }
}
