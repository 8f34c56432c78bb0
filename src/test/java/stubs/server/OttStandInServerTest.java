package stubs.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Guards the request and answer format the app's BaseRequest uses against the stand-in server. */
public class OttStandInServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        OttStandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        OttStandInServer.stop();
    }

    private static JsonObject post(String name, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(OttStandInServer.host1Url() + "/restService/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The fixed fields BaseRequest.buildRequestBody sends, with the login params on top. */
    private static JsonObject loginBody(String serial, String password) {
        JsonObject body = new JsonObject();
        for (String key : new String[]{"operatorReferenceID", "suboperatorReferenceID", "languageReferenceID",
                "customerReferenceID", "nationReferenceID", "deviceType"}) {
            body.addProperty(key, (String) null);
        }
        body.addProperty("deviceSerial", serial);
        body.addProperty("username", "marko");
        body.addProperty("password", password);
        body.addProperty("operatorExternalID", "1");
        body.addProperty("connectionType", "wifi");
        return body;
    }

    @Test
    public void loginRefusesWrongPasswordAndAcceptsRightOne() throws Exception {
        JsonObject id = new JsonObject();
        id.addProperty("username", "marko");
        id.addProperty("password", "marko123");
        String serial = post("DeviceGetUniqueIdentifier", id).get("DeviceGetUniqueIdentifierResult").getAsString();

        JsonObject refused = post("CustomerLoginGlobal", loginBody(serial, "wrong"))
                .getAsJsonObject("CustomerLoginGlobalResult").getAsJsonObject("myCustomer");
        assertEquals("-1", refused.get("OperatorReferenceID").getAsString());

        JsonObject customer = post("CustomerLoginGlobal", loginBody(serial, "marko123"))
                .getAsJsonObject("CustomerLoginGlobalResult").getAsJsonObject("myCustomer");
        assertEquals("c-1001", customer.get("ReferenceID").getAsString());
        assertEquals(serial, customer.get("DeviceSerial").getAsString());
    }
}
