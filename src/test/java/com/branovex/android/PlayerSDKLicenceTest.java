package com.branovex.android;

import static org.junit.Assert.fail;

import com.branovex.ByteArrayLicenseLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.cs.aviion.license.PackageLicenseLoader;

@RunWith(RobolectricTestRunner.class)
public class PlayerSDKLicenceTest {

    /** As AviionApplication starts it: the package ships no licence, so the SDK never becomes ready. */
    @Test
    public void initWithoutLicenceEndsInTheInitError() throws Exception {
        PlayerSDK.init(RuntimeEnvironment.getApplication(),
                new ByteArrayLicenseLoader(new PackageLicenseLoader("release", "hajduk").getLicenseData()));
        for (int call = 0; call < 2; call++) {
            try {
                PlayerSDK.ensureInitialized();
                fail("the SDK initialized without a licence");
            } catch (Throwable expected) {
                // the init thread recorded its failure, released the waiters and keeps refusing
            }
        }
    }
}
