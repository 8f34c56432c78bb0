/*
 * Sends a JSON body by HTTP POST with HttpURLConnection and returns the response stream, wrapped
 * in a GZIPInputStream when the server reports gzip encoding. postJson fixes the headers and
 * postRaw does the transfer. On success the connection stays open behind the returned stream, so
 * the caller must read and close that stream; on an IOException the connection is disconnected and
 * the exception rethrown.
 */
package hr.cs.aviion.core.async.request;

import com.google.gson.JsonObject;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class JsonHttpClient {

    public static InputStream postJson(String url, JsonObject jsonBody) throws IOException {
        // The initial capacity matches the three headers put below.
        Map<String, String> headers = new HashMap<>(3);
        headers.put("Accept-Encoding", "gzip");
        headers.put("Accept", "application/json");
        headers.put("Content-type", "application/json; charset=utf-8");
        return postRaw(url,jsonBody.toString(),headers);
    }

    private static InputStream postRaw(String url, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Only the connect phase is bounded, at 10000 ms; no read timeout is set here.
        connection.setConnectTimeout(10000);
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
        // Required before getOutputStream, or HttpURLConnection refuses to send a body.
        connection.setDoOutput(true);
        try {
            // The body is written and the stream closed before getInputStream, which is what sends
            // the request.
            try (OutputStream out = connection.getOutputStream()) {
                IOUtils.write(body, out, "UTF-8");
            }
            // HttpURLConnection throws an IOException here for error statuses such as 404 or 500,
            // so those reach the catch below instead of returning a stream.
            InputStream input = new BufferedInputStream(connection.getInputStream());
            String contentEncoding = connection.getHeaderField("Content-Encoding");
            // Decompresses only when the server actually reports gzip; a plain response is
            // returned buffered but unchanged.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                input = new GZIPInputStream(input);
            }
            return input;
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }
}
