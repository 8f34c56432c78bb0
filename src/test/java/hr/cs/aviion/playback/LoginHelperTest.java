/*
 * Logs in against an in-process HTTP server that answers CustomerLoginGlobal, then checks what
 * LoginHelper.checkLoginStatus and performLogin report. Setup starts the server, puts its address
 * in a system property, initialises AppConfig and builds a fresh ApiGateway. Each test logs in
 * through login, which stores the parsed customer as the current one. A test may then change that
 * customer or the last update time before asking for the status. The critical field lets a test
 * change the server's answer before it logs in.
 */
package hr.cs.aviion.playback;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.pm.FeatureInfo;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Customer;

/**
 * Login through ApiGateway and NetworkManager against a local server answering CustomerLoginGlobal,
 * and the rules of LoginHelper.checkLoginStatus.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    private HttpServer server;
    /**
     * Written into the answer's Critical field as raw JSON, so it must stay true or false.
     */
    private String critical = "false";
    private ApiGateway api;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the base address is
        // set below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/OTTService.svc/restService/CustomerLoginGlobal", exchange -> {
            JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            // Only username ana with password secret counts as good; any other pair gets the
            // refused answer.
            boolean good = "ana".equals(request.get("username").getAsString())
                    && "secret".equals(request.get("password").getAsString());
            // A refused login carries its error code in place of the operator.
            String customer = good
                    ? "{\"ReferenceID\":\"c1\",\"Username\":\"ana\",\"OperatorReferenceID\":\"hajduk\","
                    + "\"Critical\":" + critical + ",\"CurrentVersion\":\"2099999999\"}"
                    : "{\"OperatorReferenceID\":\"-1\"}";
            // Wraps the customer with a ServerTime under CustomerLoginGlobalResult. ServerTime is
            // the current time in /Date(milliseconds)/ form.
            byte[] body = ("{\"CustomerLoginGlobalResult\":{\"ServerTime\":\"/Date(" + System.currentTimeMillis()
                    + ")/\",\"myCustomer\":" + customer + "}}").getBytes(StandardCharsets.UTF_8);
            // The length is sent first, so the body must be fully built before this call.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // A device reports its system features; the set-top probe in AppConfig.initialize reads them.
        FeatureInfo feature = new FeatureInfo();
        feature.name = "android.hardware.touchscreen";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(feature);
        // Set before the gateway below is created, using the port the server actually got.
        System.setProperty("aviion.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/OTTService.svc");
        AppConfig.initialize(RuntimeEnvironment.getApplication(), "https://ottapi.ottplatform.example/OTTService.svc",
                "https://hsapi.ottplatform.example/Client.svc", "1.2.0", 2021121001);
        api = new ApiGateway(RetrofitClient.createServiceFresh(NetworkManager.class));
        // The current customer is static, so any customer left by an earlier test is cleared.
        Customer.setInstance(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("aviion.api.base");
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void login(String password) {
        // Whatever the server answers, refused or not, becomes the current customer.
        Customer.setInstance((Customer) api.fetchCustomerByCredentials("ana", password, "WIFI").execute());
    }

    @Test
    public void goodPasswordLogsIn() {
        login("secret");
        assertEquals("c1", Customer.getInstance().getReferenceID());
        assertEquals(LoginResultStatus.ALL_OK_LOGIN, LoginHelper.checkLoginStatus());
    }

    @Test
    public void wrongPasswordGivesWrongData() throws Exception {
        login("wrong");
        // With the refused answer stored as the customer, performLogin reports WRONG_DATA.
        assertEquals(LoginResultStatus.WRONG_DATA, LoginHelper.performLogin(RuntimeEnvironment.getApplication(), api));
    }

    @Test
    public void criticalNewerVersionRequiresUpgrade() {
        // With Critical set to true, the answer's CurrentVersion 2099999999 is above the version
        // code 2021121001 given to AppConfig.initialize, and the status becomes an upgrade demand.
        critical = "true";
        login("secret");
        assertEquals(LoginResultStatus.CUSTOMER_MUST_UPGRADE_APP, LoginHelper.checkLoginStatus());
    }

    @Test
    public void expiredTrialOrDemoAndAWrongClockRefuseLogin() {
        login("secret");
        // One minute in the past, so any expiry set to it has already passed.
        Date past = new Date(System.currentTimeMillis() - 60_000);

        Customer.getInstance().setTrialEnd(past);
        assertEquals(LoginResultStatus.TRIAL_EXPIRED, LoginHelper.checkLoginStatus());

        // Each rule is undone before the next is set, so only one check fails at a time: the trial
        // end is cleared, then the demo expires.
        Customer.getInstance().setTrialEnd(null);
        Customer.getInstance().setDemo(true);
        Customer.getInstance().setDemoAccountExpirationDate(past);
        assertEquals(LoginResultStatus.DEMO_EXPIRED, LoginHelper.checkLoginStatus());

        Customer.getInstance().setDemo(false);
        // A last update 121 seconds old counts as a wrong clock but one 100 seconds old does not,
        // so the allowed gap lies between the two.
        AppConfig.setLastUpdate(new Date(System.currentTimeMillis() - 121_000));
        assertEquals(LoginResultStatus.WRONG_DATE, LoginHelper.checkLoginStatus());
        AppConfig.setLastUpdate(new Date(System.currentTimeMillis() - 100_000));
        assertEquals(LoginResultStatus.ALL_OK_LOGIN, LoginHelper.checkLoginStatus());
    }
}
