package com.branovex.android.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmType;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DrmTodayCallbackTest {

    @Test
    public void licenceRequestGoesToTheProxyPathWithTheCustomDataAndKeyIds() throws Exception {
        final UUID keyId = UUID.fromString("0b5f6c2a-1d3e-4f50-8a9b-0c1d2e3f4a5b");
        byte[] keyIdBytes = ByteBuffer.allocate(16).putLong(keyId.getMostSignificantBits())
                .putLong(keyId.getLeastSignificantBits()).array();
        final byte[] body = ("{\"license\":\"" + Base64.encodeToString("LICENCE".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "\",\"supported_tracks\":[{\"key_id\":\"" + Base64.encodeToString(keyIdBytes, Base64.NO_WRAP)
                + "\",\"type\":\"HD\"}]}").getBytes(StandardCharsets.UTF_8);
        final List<String> paths = new ArrayList<>();
        final List<Headers> headers = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            headers.add(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            DrmTodayConfiguration config = new DrmTodayConfiguration.Builder("http://localhost:" + server.getAddress().getPort() + "/dt/",
                    "user-1", "session-1", "merchant-1", "asset-1", DrmType.Widevine).build();
            DrmTodayCallback callback = new DrmTodayCallback(config, null, null, 5000, 5000, -1, null);
            ExoMediaDrm.KeyRequest request = new ExoMediaDrm.KeyRequest(new byte[] {1, 2, 3}, "");

            assertArrayEquals("LICENCE".getBytes(StandardCharsets.UTF_8), callback.executeKeyRequest(C.WIDEVINE_UUID, request));
            assertEquals("/dt/license-proxy-widevine/cenc/", paths.get(0));
            JSONObject customData = new JSONObject(new String(Base64.decode(headers.get(0).getFirst("dt-custom-data"), 0), StandardCharsets.UTF_8));
            assertEquals("user-1", customData.getString("userId"));
            assertEquals("session-1", customData.getString("sessionId"));
            assertEquals("merchant-1", customData.getString("merchant"));
            assertEquals(Collections.singletonList(keyId), callback.getUuids());
        } finally {
            server.stop(0);
        }
    }
}
