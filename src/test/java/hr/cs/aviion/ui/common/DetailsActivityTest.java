/*
 * Robolectric test that starts the details screen with the two extras the guide passes, for a
 * programme on "hrt1". It picks a programme that ends after the current time and has no series id,
 * checks that its title is shown, then clicks the record control. The recorded helper maps the
 * API's recordings to reference ids, and it shows that the programme was absent before the click
 * and present after it.
 */
package hr.cs.aviion.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.LoggedIn;

/** Job 14: programme details opened as the guide opens them show the programme, and its record button records it. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Test
    public void detailsShowTheProgrammeAndRecordIt() throws Exception {
        ApiGateway api = LoggedIn.login();
        Emission later = null;
        // Only the first match is kept; if none matches, later stays null and the test fails on
        // the lines below.
        for (Emission e : ChannelManager.getInstance().getChannelById("hrt1").getEpgList()) {
            // One not yet over (on air or coming; today's guide has nothing coming after 23:45), not of a series.
            if (later == null && e.getTimeEnd().getTime() > System.currentTimeMillis()
                    && (e.getSeriesReferenceId() == null || e.getSeriesReferenceId().isEmpty())) later = e;
        }
        // The end time is compared with the current clock, so which programme is chosen depends on
        // the time of day the test runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        intent.putExtra("epg_ref_id_extra", later.getReferenceID());
        intent.putExtra("channel_ref_id_extra", later.getChannelReferenceID());
        DetailsActivity details = LoggedIn.start(DetailsActivity.class, intent);
        assertTrue(LoggedIn.texts(details).contains(later.getTitle()));

        View record = LoggedIn.withText(details.getWindow().getDecorView(), TranslationRegistry.translate("epg.buttons.record"));
        assertNotNull(record);
        while (!record.isClickable()) record = (View) record.getParent();
        // This check comes before the click, so the later assertion shows that the click added the
        // recording.
        assertFalse(recorded(api).contains(later.getReferenceID()));
        record.performClick();
        LoggedIn.settle();
        assertTrue(recorded(api).contains(later.getReferenceID()));
    }

    /**
     * Each call fetches the recordings list anew, so the before and after results can differ.
     */
    private static List<String> recorded(ApiGateway api) {
        List<String> ids = new ArrayList<>();
        for (Emission e : api.getRecordings().execute()) ids.add(e.getReferenceID());
        return ids;
    }

}
