/*
 * Starts OttStandInServer, points the API base at it through a system property, initializes
 * AppConfig and logs in. The test then adds and deletes a recording and reads the recordings list
 * after each step. setUp sets the property before AppConfig and the client are built. tearDown
 * clears the property and stops the server.
 */
package hr.cs.aviion.core.async;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.FeatureInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import stubs.server.OttStandInServer;

/** Recording a programme through ApiGateway against the stand-in server, then listing the recordings. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    private ApiGateway api;

    @Before
    public void setUp() throws Exception {
        OttStandInServer.start(0);
        FeatureInfo feature = new FeatureInfo();
        feature.name = "android.hardware.touchscreen";
        // The touchscreen feature is declared available in the shadow package manager before
        // AppConfig.initialize runs.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(feature);
        System.setProperty("aviion.api.base", OttStandInServer.host1Url());
        AppConfig.initialize(RuntimeEnvironment.getApplication(), "https://ottapi.ottplatform.example/OTTService.svc",
                "https://hsapi.ottplatform.example/Client.svc", "1.2.0", 2021121001);
        // A freshly created service is used, so the client is built against the property set just
        // above.
        api = new ApiGateway(RetrofitClient.createServiceFresh(NetworkManager.class));
        Customer.setInstance((Customer) api.fetchCustomerByCredentials("marko", "marko123", "WIFI").execute());
    }

    @After
    public void tearDown() {
        System.clearProperty("aviion.api.base");
        OttStandInServer.stop();
    }

    /**
     * Collects the reference ids of the recordings the server lists now; each call makes a new
     * request.
     */
    private List<String> recorded() {
        List<String> ids = new ArrayList<>();
        for (Emission e : api.getRecordings().execute()) ids.add(e.getReferenceID());
        return ids;
    }

    @Test
    public void addedRecordingIsListedAndDeletedOneIsNot() {
        // The id is the channel, then today's date as eight digits, then 2015, for example hrt1-
        // followed by the date digits and 2015.
        String programme = "hrt1-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "2015";
        // The id is checked as absent first, so its presence afterwards proves the add worked
        // rather than showing a leftover.
        assertFalse(recorded().contains(programme));

        assertTrue(api.addRecording(programme).execute());
        assertTrue(recorded().contains(programme));

        // The delete reports success, and the id then leaves the listing.
        assertTrue(api.deleteRecording(programme).execute());
        assertFalse(recorded().contains(programme));
    }
}
