/*
 * Runs a local JDK HttpServer that records the path and headers of each request and answers with a
 * three-byte licence. It then sends a PlayReady key request through a BranovexDrmCallback
 * configured with that server's URL and two extra headers, and checks where the request went,
 * which headers it carried, and that an expiry was taken from the response.
 */
package com.branovex.android.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Bundle;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BranovexDrmCallbackTest {

    @Test
    public void playReadyRequestGoesToTheConfiguredUrlWithSchemeAndConfiguredHeaders() throws Exception {
        final byte[] licence = {7, 7, 7};
        final List<String> paths = new ArrayList<>();
        final List<Headers> headers = new ArrayList<>();
        // Port 0 lets the system choose a free port, and the actual port is read back through
        // getAddress when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            headers.add(exchange.getRequestHeaders());
            // The declared length matches the body, so the client reads exactly the three licence
            // bytes.
            exchange.sendResponseHeaders(200, licence.length);
            exchange.getResponseBody().write(licence);
            exchange.close();
        });
        server.start();
        try {
            Bundle extras = new Bundle();
            extras.putString("Content-Type", "text/xml; charset=utf-8");
            extras.putString("X-Auth", "token-1");
            DrmConfiguration config = new DrmConfiguration("http://localhost:" + server.getAddress().getPort() + "/rightsmanager.asmx",
                    false, DrmType.Playready, null, null, extras);
            BranovexDrmCallback callback = new BranovexDrmCallback(config, null, null, 5000, 5000, -1, null);

            // A key request without its own URL goes to the configured one.
            assertArrayEquals(licence, callback.executeKeyRequest(C.PLAYREADY_UUID, new ExoMediaDrm.KeyRequest(new byte[] {1}, "")));
            assertEquals("/rightsmanager.asmx", paths.get(0));
            Headers sent = headers.get(0);
            // The configuration has no SOAPAction entry, so this PlayReady header can only come
            // from the callback itself.
            assertEquals("http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense", sent.getFirst("SOAPAction"));
            // Configured headers replace the scheme's defaults.
            assertEquals("text/xml; charset=utf-8", sent.getFirst("Content-Type"));
            assertEquals("token-1", sent.getFirst("X-Auth"));
            // The server's Date header is kept.
            assertNotEquals(-1L, callback.getExpiry());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
