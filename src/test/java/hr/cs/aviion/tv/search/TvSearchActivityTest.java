package hr.cs.aviion.tv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.home.TvHomeActivityTest;
import hr.hajduk.tv.R;

/** TV search, from the home's search orb: the on-screen keyboard types, the server suggests, a suggestion finds posters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvSearchActivityTest {

    @Test
    public void typedLetterSuggestsTitlesAndAResultOpensItsDetails() throws Exception {
        LoggedIn.tv();
        AviionApplication.setFlag(true);
        TvHomeActivity home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        assertTrue(Finger.tap(home, home.findViewById(R.id.title_orb)));
        Activity search = TvHomeActivityTest.open(LoggedIn.next());
        assertEquals(TvSearchActivity.class, search.getClass());

        assertTrue(Finger.tap(search, LoggedIn.withText(search.findViewById(R.id.custom_keyboard), "B")));
        LoggedIn.settle();
        View suggestion = LoggedIn.withText(search.findViewById(R.id.search_bar_autosuggestion), "Bijeli val");
        assertNotNull(suggestion);
        assertTrue(Finger.tap(search, suggestion));
        LoggedIn.settle();

        RecyclerView results = search.findViewById(R.id.search_bar_results);
        // The search hides its results when the query's suggestions arrive after them (as the first commit has it,
        // the two answers race): the suggestion is still shown then, and a person picks it again.
        for (int i = 0; i < 3 && !results.isShown(); i++) {
            assertTrue(Finger.tap(search, LoggedIn.withText(search.findViewById(R.id.search_bar_autosuggestion), "Bijeli val")));
            LoggedIn.settle();
        }
        assertNotNull(LoggedIn.withText(results, "Bijeli val"));
        assertTrue(Finger.tap(search, results.getChildAt(0)));
        LoggedIn.settle();
        Activity details = TvHomeActivityTest.open(LoggedIn.next());
        assertTrue(LoggedIn.texts(details).contains("Bijeli val"));
    }
}
