package com.branovex.android.player.exceptions;

import static org.junit.Assert.assertEquals;

import com.branovex.android.drm.DrmTodayException;

import java.io.IOException;

import org.junit.Test;

public class DownloadExceptionTest {

    @Test
    public void errorTypeIsTheDrmTodayCodeInTheCauseChain() {
        Exception wrapped = new RuntimeException(DrmTodayException.fromResponse(404, null, null, null));
        assertEquals(3, DownloadException.getErrorType(wrapped));
        assertEquals(0, DownloadException.getErrorType(new IOException("timeout")));
    }
}
