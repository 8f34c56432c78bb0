/*
 * Checks how DrmTodayException.fromResponse classifies licence responses: a 403 with the
 * concurrent-streams text gets code 6 and keeps its HTTP status, and a 404 with no text gets code
 * 3 and a fixed message.
 */
package com.branovex.android.drm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DrmTodayExceptionTest {

    @Test
    public void licenceResponsesAreClassifiedAndKeepTheirHttpStatus() {
        DrmTodayException concurrent = DrmTodayException.fromResponse(403, "Too many concurrent streams", null, null);
        assertEquals(6, concurrent.getErrorCode());
        assertEquals(403, concurrent.getStatusCode());

        DrmTodayException missing = DrmTodayException.fromResponse(404, null, null, null);
        assertEquals(3, missing.getErrorCode());
        assertEquals("License Key not found", missing.getMessage());
    }
}
