package com.branovex;

/**
 * Supplies the licence data that PlayerSDK.init hands to the licence check.
 */
public interface LicenseLoader {

    byte[] getLicenseData() throws Exception;
}
