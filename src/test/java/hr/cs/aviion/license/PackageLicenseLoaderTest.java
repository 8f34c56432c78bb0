package hr.cs.aviion.license;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PackageLicenseLoaderTest {

    /**
     * The app ships no licence for ("release", "hajduk"): the loader must give nothing, first try
     * or retry, so the player SDK's licence check keeps refusing.
     */
    @Test
    public void missingLicenceYieldsNoLicenceData() {
        PackageLicenseLoader loader = new PackageLicenseLoader("release", "hajduk");
        assertEquals(0, loader.getLicenseData().length);
        assertEquals(0, loader.buildLicense().length);
    }
}
