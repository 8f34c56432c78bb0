package hr.cs.aviion.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.notification.ActivityNotification;
import hr.hajduk.tv.R;

/** Job 23: a query submitted in a screen's search menu runs the catalogue search and the results screen shows the hits. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Test
    public void submittedQueryOpensTheResultsScreenWithTheHits() throws Exception {
        ApiGateway api = LoggedIn.login();
        ActivityNotification screen = LoggedIn.start(ActivityNotification.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNotification.class));
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("jadran", true);
        LoggedIn.settle();
        Intent intent = LoggedIn.next();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());

        List<String> shown = LoggedIn.texts(LoggedIn.start(SearchResultActivity.class, intent));
        List<GenericItem> hits = api.search("jadran").execute();
        assertFalse(hits.isEmpty());
        for (GenericItem item : hits) assertTrue(item.getTitle() + " in " + shown, shown.contains(item.getTitle()));
    }
}
