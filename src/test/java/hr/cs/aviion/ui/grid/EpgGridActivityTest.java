package hr.cs.aviion.ui.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.videostore.VideoStoreActivityTest;
import hr.cs.aviion.ui.newplayer.PlayerActivity;

/**
 * Job 13: the phone guide shows the channels with their programmes; a coming programme tapped in it opens its
 * details, whose reminder reaches the server (ReminderAdd) and whose record button records it (NPVRInsert).
 */
@RunWith(RobolectricTestRunner.class)
public class EpgGridActivityTest {

    private static EpgGridActivity guide() throws InterruptedException {
        return LoggedIn.start(EpgGridActivity.class, new Intent(RuntimeEnvironment.getApplication(), EpgGridActivity.class));
    }

    @Test
    public void guideShowsChannelsAndProgrammesWhoseDetailsSetAReminderAndRecord() throws Exception {
        ApiGateway api = LoggedIn.login();
        EpgGridActivity grid = guide();
        Channel first = grid.getChannels().get(0);
        // Each channel's row shows its number and, in place of the name, the channel's logo.
        View number = LoggedIn.withText(grid.getWindow().getDecorView(), "001");
        assertNotNull("001 in " + LoggedIn.texts(grid), number);
        android.widget.ImageView logo = ((View) number.getParent()).findViewById(hr.hajduk.tv.R.id.epg_grid_channel_image);
        assertTrue(logo.isShown() && logo.getDrawable() != null);

        // A coming programme for all ages (a rated one first asks for the PIN), not of a series (which asks
        // whether to record all), on a channel the account records by nPVR: the next day's first, that day picked
        // in the day picker (today's guide has none coming after 23:45).
        hr.cs.aviion.ui.grid.widgets.DaysSpinner days = grid.findViewById(hr.hajduk.tv.R.id.epg_grid_days_spinner);
        assertTrue(Finger.tap(grid, days));
        days.setSelection(days.getSelectedItemPosition() + 1);
        LoggedIn.settle();
        long day = ((org.joda.time.DateTime) days.getSelectedItem()).withTimeAtStartOfDay().getMillis();
        Emission next = null;
        for (Emission e : grid.getChannels().get(0).getEpgList()) {
            if (next == null && e.getTimeStart().getTime() >= day && "0".equals(e.getContentRating())
                    && org.apache.commons.lang3.StringUtils.isEmpty(e.getSeriesReferenceId())) next = e;
        }
        // The guide keeps the time of day when the day changes, so its cell may lie outside the window (no finger
        // swipe here): the first channel's row holds it, and the cell's click hands it on so.
        androidx.recyclerview.widget.RecyclerView row = grid.findViewById(hr.hajduk.tv.R.id.epg_grid_epg_recycler_view);
        final Emission shown = next;
        assertTrue(next.getTitle() + " in the guide", ((hr.cs.aviion.ui.grid.adapter.EpgEmissionAdapter) row.getAdapter()).getEmissions()
                .stream().anyMatch(e -> e.getTitle().equals(shown.getTitle()) && e.getTimeStart().equals(shown.getTimeStart())));
        grid.onEmissionSelected(next);
        LoggedIn.settle();
        Intent intent = LoggedIn.next();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = LoggedIn.start(DetailsActivity.class, intent);
        // HRT 1's programmes carry the server's credits: one row to a role, the director's under the actors'.
        View credits = details.findViewById(hr.hajduk.tv.R.id.epg_details_credits_container);
        View actors = LoggedIn.withText(credits, "Glumci: Ana Horvat, Ivan Kovačević");
        assertTrue(Finger.onScreen(LoggedIn.withText(credits, "Redatelj: Marija Perić")).top >= Finger.onScreen(actors).bottom);

        // The buttons below the programme's texts: the poster folded away and scrolled to, then pressed.
        VideoStoreActivityTest.swipeUp(details);
        VideoStoreActivityTest.tap(details, details.getWindow().getDecorView(), TranslationRegistry.translate("epg.buttons.reminder"));
        // The dialog shows all its lead times, each one a finger picks; the first, "at the start", is chosen and confirmed.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView leads = dialog.findViewById(hr.hajduk.tv.R.id.reminders_list);
        for (int i = leads.getAdapter().getItemCount() - 1; i >= 0; i--) {
            android.widget.CheckedTextView lead = (android.widget.CheckedTextView) leads.getChildAt(i);
            assertTrue(lead != null && Finger.onScreen(lead).bottom <= Finger.onScreen(leads).bottom);
            assertTrue(Finger.tap(dialog, lead));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(lead.getText() + " picked", ((android.widget.Checkable) leads.findViewHolderForAdapterPosition(i).itemView).isChecked());
        }
        assertEquals(TranslationRegistry.translate("epg.reminder.event_start"), ((android.widget.TextView) leads.getChildAt(0)).getText().toString());
        assertTrue(Finger.tap(dialog, dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
        LoggedIn.settle();
        assertTrue(api.getEmission(first.getReferenceID(), next.getReferenceID()).execute().getReminder());

        VideoStoreActivityTest.tap(details, details.getWindow().getDecorView(), TranslationRegistry.translate("epg.buttons.record"));
        List<String> recorded = new ArrayList<>();
        for (Emission e : api.getRecordings().execute()) recorded.add(e.getReferenceID());
        assertTrue(recorded.contains(next.getReferenceID()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theProgrammeOnAirShowsItsTitleOnTwoLinesInItsCell() throws Exception {
        LoggedIn.login();
        EpgGridActivity grid = guide();
        Emission onAir = ChannelManager.getInstance().getCurrentEmission(grid.getChannels().get(0).getEpgList());
        android.widget.TextView title = (android.widget.TextView) LoggedIn.withText(grid.getWindow().getDecorView(), onAir.getTitle());
        android.view.ViewGroup texts = (android.view.ViewGroup) title.getParent();
        // a title wider than the narrow cell wraps to a second line, and time, title and duration all stay in the cell and its row
        assertEquals(Math.min(title.getLayout().getLineCount(), 2), title.getHeight() / title.getLineHeight());
        assertTrue(Finger.onScreen(texts.getChildAt(texts.getChildCount() - 1)).bottom <= Finger.onScreen((View) texts.getParent().getParent()).bottom);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theProgrammeOnAirShowsItsTitleOnTwoLinesInItsCellInLandscapeToo() throws Exception {
        theProgrammeOnAirShowsItsTitleOnTwoLinesInItsCell();
    }

    @Test
    public void aRadioChannelsRowOpensTheRadioPlayer() throws Exception {
        LoggedIn.login();
        EpgGridActivity grid = guide();
        Channel radio = null;
        for (Channel c : grid.getChannels()) if (Boolean.TRUE.equals(c.getRadio())) radio = c;
        assertNotNull("a radio channel in the active list", radio);
        View row = LoggedIn.withText(grid.getWindow().getDecorView(),
                String.format(java.util.Locale.getDefault(), "%03d", grid.getChannels().indexOf(radio) + 1));
        assertTrue(Finger.tap(grid, row));
        LoggedIn.settle();
        Intent intent = LoggedIn.next();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("radio", intent.getStringExtra("open_channel_type"));
        assertEquals(radio.getReferenceID(), intent.getStringExtra("open_channel_reference_id"));
    }

    @Test
    public void anotherDayPickedInTheDayPickerLoadsItsProgrammes() throws Exception {
        LoggedIn.login();
        EpgGridActivity grid = guide();
        hr.cs.aviion.ui.grid.widgets.DaysSpinner days = grid.findViewById(hr.hajduk.tv.R.id.epg_grid_days_spinner);
        // Today's place in the picker (the picker shows the day in the grid's middle: tomorrow just before midnight).
        int today = 0;
        while (today < days.getCount() && !org.joda.time.DateTime.now().withTimeAtStartOfDay().equals(days.getItemAtPosition(today))) today++;
        // The nearest day before today that isn't loaded (just after midnight the grid's first hours load yesterday).
        int before = today - 1;
        while (ChannelManager.getInstance().isDayLoaded(((org.joda.time.DateTime) days.getItemAtPosition(before)).toDate())) before--;
        org.joda.time.DateTime earlier = (org.joda.time.DateTime) days.getItemAtPosition(before);
        // The finger opens the picker, then picks that day in its list (a selection made without the
        // finger, from code, the picker ignores by design).
        assertTrue(Finger.tap(grid, days));
        days.setSelection(before);
        LoggedIn.settle();
        assertTrue(ChannelManager.getInstance().isDayLoaded(earlier.toDate()));
        // the guide's channels hold that day's programmes
        boolean shown = false;
        for (hr.cs.aviion.core.model.Emission e : grid.getChannels().get(0).getEpgList()) {
            shown |= !e.getTimeStart().before(earlier.toDate()) && e.getTimeStart().before(earlier.plusDays(1).toDate());
        }
        assertTrue(shown);
    }

    /** A day whose programmes failed to load (the network down) loads when picked again once the network is back. */
    @Test
    public void aDayThatFailedToLoadLoadsWhenPickedAgain() throws Exception {
        LoggedIn.login();
        EpgGridActivity grid = guide();
        hr.cs.aviion.ui.grid.widgets.DaysSpinner days = grid.findViewById(hr.hajduk.tv.R.id.epg_grid_days_spinner);
        int today = 0;
        while (today < days.getCount() && !org.joda.time.DateTime.now().withTimeAtStartOfDay().equals(days.getItemAtPosition(today))) today++;
        int before = today - 1;
        while (ChannelManager.getInstance().isDayLoaded(((org.joda.time.DateTime) days.getItemAtPosition(before)).toDate())) before--;
        org.joda.time.DateTime earlier = (org.joda.time.DateTime) days.getItemAtPosition(before);
        int port = java.net.URI.create(stubs.server.OttStandInServer.host1Url()).getPort();
        stubs.server.OttStandInServer.stop();
        assertTrue(Finger.tap(grid, days));
        days.setSelection(before);
        LoggedIn.settle();
        assertEquals("Error loading more epg-s", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The network back: today picked, then that day once more.
        stubs.server.OttStandInServer.start(port);
        assertTrue(Finger.tap(grid, days));
        days.setSelection(today);
        LoggedIn.settle();
        assertTrue(Finger.tap(grid, days));
        days.setSelection(before);
        LoggedIn.settle();
        boolean shown = false;
        for (Emission e : grid.getChannels().get(0).getEpgList()) {
            shown |= !e.getTimeStart().before(earlier.toDate()) && e.getTimeStart().before(earlier.plusDays(1).toDate());
        }
        assertTrue(shown);
    }
}
