package hr.cs.aviion.ui.editorschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.home.ActivityHome;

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

        List<String> shown = LoggedIn.texts(LoggedIn.start(EditorsChoiceActivity.class, intent));
        List<GenericItem> picks = home.getApi().getEditorsChoice().execute();
        assertFalse(picks.isEmpty());
        for (GenericItem item : picks) assertTrue(item.getTitle() + " in " + shown, shown.contains(item.getTitle()));
    }
}
