/*
 * Robolectric tests of the editors' choice picks from the phone home. The first test opens the
 * screen through the home action's intent and checks that every pick the API returns is shown as a
 * row. The second taps the home tile, expects a details screen, and compares the titles handed on
 * with the API's picks.
 */
package hr.cs.aviion.ui.editorschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;

/** Job 22: the editors' choice action loads the operator's picks and the phone screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class EditorsChoiceActivityTest {

    @Test
    public void editorsChoiceScreenListsThePicks() throws Exception {
        ActivityHome home = LoggedIn.home();
        HomeNavigation.openHomeAction(home, "action_open_editors_choice");
        LoggedIn.settle();
        Intent intent = LoggedIn.next();
        assertEquals(EditorsChoiceActivity.class.getName(), intent.getComponent().getClassName());

        EditorsChoiceActivity screen = LoggedIn.start(EditorsChoiceActivity.class, intent);
        List<GenericItem> picks = home.getApi().getEditorsChoice().execute();
        // An empty list would let the loop pass without checking anything.
        assertFalse(picks.isEmpty());
        for (GenericItem item : picks) ActivityHomeTest.assertRowShown(screen, item.getTitle());
    }

    @Test
    public void editorsChoiceTileOpensAPickWithThePicks() throws Exception {
        ActivityHome home = LoggedIn.home();
        Intent details = ActivityHomeTest.tapTile(home, HomeItem.TileType.EDITORS_CHOICE);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        List<String> listed = ActivityHomeTest.handedOn();
        List<String> expected = new ArrayList<>();
        for (GenericItem item : home.getApi().getEditorsChoice().execute()) expected.add(item.getTitle());
        // The same guard applies here, so an empty pair of lists cannot pass as equal.
        assertFalse(expected.isEmpty());
        // The titles are compared as sets, so order and duplicates do not affect the result.
        assertEquals(new HashSet<>(expected), new HashSet<>(listed));
    }
}
