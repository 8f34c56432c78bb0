package hr.cs.aviion.ui.grid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.LoggedIn;

/** Job 13: the phone guide shows the channels with their programmes, and a reminder set from it reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class EpgGridActivityTest {

    @Test
    public void guideShowsChannelsAndProgrammesAndSetsAReminder() throws Exception {
        ApiGateway api = LoggedIn.login();
        EpgGridActivity grid = LoggedIn.start(EpgGridActivity.class, new Intent(RuntimeEnvironment.getApplication(), EpgGridActivity.class));
        List<String> shown = LoggedIn.texts(grid);
        ArrayList<Channel> channels = ChannelManager.getInstance().getTvChannels();
        assertFalse(channels.isEmpty());
        Channel first = channels.get(0);
        assertTrue(first.getName() + " in " + shown, shown.contains(first.getName()));

        Emission later = null;
        for (Emission e : first.getEpgList()) {
            if (later == null && e.getTimeStart().getTime() > System.currentTimeMillis() + 600_000L) later = e;
        }
        assertTrue(later.getTitle() + " in " + shown, shown.contains(later.getTitle()));
        EmissionHelper.showReminderDialog(grid, grid.getWindow().getDecorView(), later);
        LoggedIn.settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        assertTrue(api.getEmission(first.getReferenceID(), later.getReferenceID()).execute().getReminder());
    }
}
