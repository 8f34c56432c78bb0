package hr.cs.aviion.tv.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.tv.details.TvEpgDetailsActivity;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.home.tiles.HomeTileViewHolder;
import hr.cs.aviion.ui.common.RatingTracker;
import hr.hajduk.tv.R;

/** Job 13 on TV: the guide tile opens the guide, which shows the server's channels and programmes; a rated one's details open after the parental PIN; a coming one's details set a reminder and record it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvEpgGridActivityTest {

    static TvEpgGridActivity openGuide() throws Exception {
        // A TV driven by its remote is not in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        LoggedIn.tv();
        AviionApplication.setFlag(true);
        TvHomeActivity home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        RecyclerView grid = home.findViewById(R.id.vertical_grid);
        View guide = null;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            HomeTileViewHolder<?> holder = (HomeTileViewHolder<?>) grid.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.getItem().getTileType() == HomeItem.TileType.GUIDE) guide = holder.itemView;
        }
        assertTrue(Finger.tap(home, guide));
        Intent opened = LoggedIn.next();
        assertEquals(TvEpgGridActivity.class.getName(), opened.getComponent().getClassName());
        return LoggedIn.start(TvEpgGridActivity.class, opened);
    }

    static Emission onAir(Channel channel) {
        Date now = new Date();
        for (Emission e : channel.getEpgList()) {
            if (!e.getTimeStart().after(now) && e.getTimeEnd().after(now)) return e;
        }
        throw new AssertionError("nothing on air on " + channel.getName());
    }

    @Test
    public void guideShowsTheServersChannelsAndProgrammes() throws Exception {
        TvEpgGridActivity guide = openGuide();
        RatingTracker.setRating(0); // nothing unlocked yet, as on a fresh start
        ApiGateway api = ((AviionApplication) RuntimeEnvironment.getApplication()).getCloudService();
        Channel first = ChannelManager.getInstance().getTvChannels().get(0);
        // The guide opens on what is on air now.
        List<String> texts = LoggedIn.texts(guide);
        assertTrue(texts.toString(), texts.contains(first.getName()));
        assertTrue(texts.toString(), texts.contains(onAir(first).getTitle()));
        // Down from the day row into the grid, up to the first channel's row, along it to that programme, OK.
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(String.valueOf(Remote.focus(guide)), Remote.focus(guide).getTag() instanceof Emission);
        // First to today's evening programme (ending after 20:59), whose focus loads the next day's guide,
        // which the guide then shows in its rows, at any hour.
        Emission evening = null;
        for (Emission e : first.getEpgList()) {
            if (evening == null && new LocalDate(e.getTimeStart()).equals(LocalDate.now()) && new DateTime(e.getTimeEnd()).getHourOfDay() > 20) evening = e;
        }
        walk(guide, first, evening);
        LoggedIn.settle();
        // A coming programme of the first channel rated 12: OK asks for the parental PIN; a wrong PIN
        // opens nothing, the profile's PIN opens its details.
        Emission rated = null;
        for (Emission e : first.getEpgList()) {
            if (rated == null && e.getTimeStart().after(new Date()) && "12".equals(e.getContentRating())) rated = e;
        }
        walk(guide, first, rated);
        assertNull(pin(guide, "9999"));
        assertEquals(TranslationRegistry.translate("pin.error.wrong_pin"), ShadowToast.getTextOfLatestToast());
        assertEquals(rated.getReferenceID(), pin(guide, "1234"));
        // A coming programme of the first channel, for all ages and one episode only (a series asks how to
        // record it): one that can be both reminded of and recorded.
        Emission next = null;
        for (Emission e : first.getEpgList()) {
            if (next == null && e.getTimeStart().after(new Date()) && "0".equals(e.getContentRating())
                    && (e.getSeriesReferenceId() == null || e.getSeriesReferenceId().isEmpty())) next = e;
        }
        walk(guide, first, next);

        Remote.press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        Intent details = LoggedIn.next();
        assertEquals(TvEpgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(next.getReferenceID(), ((Emission) details.getParcelableExtra("epg_extra")).getReferenceID());

        // Its details set a reminder (the dialog's first lead time, at the start) and record it on the server.
        TvEpgDetailsActivity screen = LoggedIn.start(TvEpgDetailsActivity.class, details);
        assertTrue(Finger.tap(screen, button(screen, "epg.buttons.reminder")));
        LoggedIn.settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View set = LoggedIn.withText(dialog.getWindow().getDecorView(), TranslationRegistry.translate("common.button.set"));
        assertTrue(Finger.tap(dialog, set));
        LoggedIn.settle();
        assertTrue(api.getEmission(first.getReferenceID(), next.getReferenceID()).execute().getReminder());
        List<String> recorded = new ArrayList<>();
        for (Emission e : api.getRecordings().execute()) recorded.add(e.getReferenceID());
        assertFalse(recorded.contains(next.getReferenceID()));
        assertTrue(Finger.tap(screen, button(screen, "epg.buttons.record")));
        LoggedIn.settle();
        recorded.clear();
        for (Emission e : api.getRecordings().execute()) recorded.add(e.getReferenceID());
        assertTrue(recorded.contains(next.getReferenceID()));
    }

    @Test
    public void classicGuideShowsTheServersChannelsAndProgrammes() throws Exception {
        // A start on a fresh process whose stored grid type is the classic one.
        TvEpgGuideView.selectedDate = null;
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selected_grid_type", TvEpgGuideView.ViewMode.CLASSIC.toString()).commit();
        AppConfig.initialize(RuntimeEnvironment.getApplication(), "https://ottapi.ottplatform.example/OTTService.svc",
                "https://hsapi.ottplatform.example/Client.svc", "1.2.0", 2021121001);
        TvEpgGridActivity guide = openGuide();
        Channel first = ChannelManager.getInstance().getTvChannels().get(0);
        List<String> texts = LoggedIn.texts(guide);
        assertTrue(texts.toString(), texts.contains(first.getName()));
        assertTrue(texts.toString(), texts.contains(onAir(first).getTitle()));
    }

    @Test
    public void okWhileTheRowsAwaitTheirNextLayoutOpensNothing() throws Exception {
        TvEpgGridActivity guide = openGuide();
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_DOWN);
        View programme = Remote.focus(guide);
        assertTrue(String.valueOf(programme), programme.getTag() instanceof Emission);
        // The channel rows are changed and not yet laid out again: the focused programme's row has no position.
        ((TvEpgGuideView) guide.findViewById(R.id.epg_guide)).getVerticalRecyclerView().getAdapter().notifyDataSetChanged();
        assertTrue(programme.performClick());
        assertNull(LoggedIn.next());
        assertFalse(guide.isFinishing());
    }

    /** A day whose programmes failed to load (the network down) loads when picked again once the network is back. */
    @Test
    public void aDayThatFailedToLoadLoadsWhenPickedAgain() throws Exception {
        TvEpgGridActivity guide = openGuide();
        DateTime day = DateTime.now().plusDays(1);
        while (ChannelManager.getInstance().isDayLoaded(day.toDate())) day = day.plusDays(1);
        // Up to Now, left to the next-day arrow; with the network down, OK on it up to that day.
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_UP);
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_LEFT);
        int port = java.net.URI.create(stubs.server.OttStandInServer.host1Url()).getPort();
        stubs.server.OttStandInServer.stop();
        for (DateTime at = DateTime.now(); at.isBefore(day.withTimeAtStartOfDay()); at = at.plusDays(1)) {
            Remote.press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        LoggedIn.settle();
        assertFalse(shows(day));
        // The network back: left to the previous-day arrow, OK, right to the next-day arrow, OK, that day once more.
        stubs.server.OttStandInServer.start(port);
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_LEFT);
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertTrue(shows(day));
    }

    /** Whether the guide holds a programme of the first channel starting on that day. */
    private static boolean shows(DateTime day) {
        for (Emission e : ChannelManager.getInstance().getTvChannels().get(0).getEpgList()) {
            if (new LocalDate(e.getTimeStart()).equals(day.toLocalDate())) return true;
        }
        return false;
    }

    /**
     * OK on the focused programme, which asks for the parental PIN: the remote types this PIN, then Enter.
     * Gives the reference of the programme whose details then open, or null when none opens.
     */
    private static String pin(android.app.Activity guide, String pin) throws Exception {
        Remote.press(guide, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertNull(LoggedIn.next());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(LoggedIn.withText(dialog.getWindow().getDecorView(), TranslationRegistry.translate("parentalpassword.dialog.title")).isShown());
        for (char digit : pin.toCharArray()) Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_0 + digit - '0');
        Remote.press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_ENTER);
        LoggedIn.settle();
        assertFalse(dialog.isShowing());
        Intent details = LoggedIn.next();
        if (details == null) return null;
        assertEquals(TvEpgDetailsActivity.class.getName(), details.getComponent().getClassName());
        return ((Emission) details.getParcelableExtra("epg_extra")).getReferenceID();
    }

    private static void walk(android.app.Activity guide, Channel channel, Emission to) throws Exception {
        for (int i = 0; i < 50 && !to.getReferenceID().equals(focused(guide).getReferenceID()); i++) {
            Emission at = focused(guide);
            Remote.press(guide, !channel.getReferenceID().equals(at.getChannelReferenceID()) ? KeyEvent.KEYCODE_DPAD_UP
                    : at.getTimeStart().before(to.getTimeStart()) ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals(to.getReferenceID(), focused(guide).getReferenceID());
    }

    private static Emission focused(android.app.Activity screen) {
        return (Emission) Remote.focus(screen).getTag();
    }

    private static View button(android.app.Activity screen, String key) {
        View button = LoggedIn.withText(screen.getWindow().getDecorView(), TranslationRegistry.translate(key));
        while (!button.isClickable()) button = (View) button.getParent();
        return button;
    }
}
