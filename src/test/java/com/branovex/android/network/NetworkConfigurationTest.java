package com.branovex.android.network;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkConfigurationTest {

    private static LoadErrorHandlingPolicy.LoadErrorInfo error(int dataType, int errorCount) {
        LoadEventInfo event = new LoadEventInfo(LoadEventInfo.getNewId(), new DataSpec(Uri.parse("http://localhost/a.mpd")), 0);
        return new LoadErrorHandlingPolicy.LoadErrorInfo(event, new MediaLoadData(dataType), new IOException("reset"), errorCount);
    }

    @Test
    public void manifestAndSegmentLoadsBackOffUntilTheirRetriesRunOut() {
        LoadErrorHandlingPolicy policy = new NetworkConfiguration().createLoadErrorHandlingPolicy();
        assertEquals(2000, policy.getRetryDelayMsFor(error(C.DATA_TYPE_MANIFEST, 2)));
        assertEquals(C.TIME_UNSET, policy.getRetryDelayMsFor(error(C.DATA_TYPE_MANIFEST, 4)));
        assertEquals(4000, policy.getRetryDelayMsFor(error(C.DATA_TYPE_MEDIA, 3)));
        assertEquals(3, policy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA));
    }
}
