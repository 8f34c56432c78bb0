/*
 * Serves a daily EPG file from a local HttpServer and checks that ChannelEpgTask reads it back
 * into channels. epgFile builds the body in three layers: gzip, then AES-CBC with PKCS7 padding,
 * then Base64. The test binds a free loopback port and serves the body under the path for today's
 * date. It then points the API base property at that port, initializes AppConfig and fetches.
 * tearDown clears the property and stops the server.
 */
package hr.cs.aviion.core.async.skin;

import static org.junit.Assert.assertEquals;

import android.content.pm.FeatureInfo;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.RootWrapperReduced;

/**
 * The daily EPG file: gzip, AES and Base64 as the file the server publishes, read back into the
 * channel list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEpgTaskTest {

    /**
     * The server is created inside the test and stopped in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("aviion.api.base");
        server.stop(0);
    }

    /**
     * Gzip is the inner layer, AES the middle and Base64 the outer, so the reader undoes them in
     * reverse: Base64 decode, decrypt, gunzip.
     */
    private static byte[] epgFile(String json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the gzip stream through try-with-resources writes its trailer before the bytes
        // are read; reading earlier would give a truncated archive.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The same key and IV EpgFileTask decrypts with.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // The key and IV are decoded with Android's Base64, which Robolectric provides on the JVM.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(Base64.decode("YXPezI0rBmERFzSRAaZDLb==", Base64.DEFAULT), "AES"),
                new IvParameterSpec(Base64.decode("YVZJaU9uRkVzVzJvbUc3bw==", Base64.DEFAULT)));
        // doFinal pads to a multiple of 16 bytes, and DEFAULT Base64 encoding wraps the output
        // into lines.
        return Base64.encode(cipher.doFinal(zipped.toByteArray()), Base64.DEFAULT);
    }

    @Test
    public void dailyEpgFileGivesTheChannels() throws Exception {
        Date day = new Date();
        // A minimal response: error code 0 and one channel with ReferenceID 7 and Name HRT 1.
        byte[] body = epgFile("{\"ErrorCode\":0,\"Result\":[{\"ReferenceID\":\"7\",\"Name\":\"HRT 1\"}]}");
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path holds the same date passed to the task, formatted as yyyyMMdd in the default
        // locale.
        String path = "/channelepg/hajduk/" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(day) + ".txt";
        server.createContext(path, exchange -> {
            // The content length is the exact body size, so the response is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        FeatureInfo feature = new FeatureInfo();
        feature.name = "android.hardware.touchscreen";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(feature);
        // The API base is built from the port the server actually got.
        System.setProperty("aviion.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/OTTService.svc");
        AppConfig.initialize(RuntimeEnvironment.getApplication(), "https://ottapi.ottplatform.example/OTTService.svc",
                "https://hsapi.ottplatform.example/Client.svc", "1.2.0", 2021121001);

        // fetchEpg returns the parsed wrapper directly, so its result can be read on the next
        // line.
        RootWrapperReduced epg = new ChannelEpgTask(day, day, Collections.singletonList("7"), null, true).fetchEpg();

        // The single channel in the result carries the ReferenceID and Name from the served JSON.
        Channel channel = epg.response.getResult().get(0);
        assertEquals("7", channel.getReferenceID());
        assertEquals("HRT 1", channel.getName());
    }
}
