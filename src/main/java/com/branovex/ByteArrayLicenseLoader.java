package com.branovex;

public class ByteArrayLicenseLoader implements LicenseLoader {
    private final byte[] licenseData;

    public ByteArrayLicenseLoader(byte[] licenseData) {
        this.licenseData = licenseData;
    }

    @Override
    public byte[] getLicenseData() throws Exception {
        // Returns the constructor's array itself, not a copy, so later changes to it show here.
        return licenseData;
    }

}
