/*
 * Checks the recommendations screen and the home's recommendations tile against the list the API
 * returns for the logged-in customer. The first test opens the home with the recommendations
 * action, follows the intent it starts, and counts the items in the first RecyclerView under the
 * screen's main content. The second looks for recommendation titles on the home's tile and checks
 * that the tile's contents are all recommended. It then checks that a tap on the tile opens
 * details carrying a recommended reference id.
 */
package hr.cs.aviion.ui.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.hajduk.tv.R;

/** Recommendations: the home opened with the recommendations action shows the customer's recommendations as a grid; the home's tile shows and opens them. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsActivityTest {

    @Test
    public void recommendationsAreShown() throws Exception {
        ApiGateway api = LoggedIn.as("marko", "marko123");
        // The count is taken before the screen exists so the grid can be compared to it; zero is
        // refused because an empty grid would then match trivially.
        int expected = ((List<?>) api.getRecommendations().execute()).size();
        assertTrue(expected > 0);

        // the home as a login from the recommendations screen opens it (LoginResultListener)
        LoggedIn.start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)
                .setAction("action_open_recommendations"));
        Intent intent = LoggedIn.next();
        assertEquals(RecommendationsActivity.class.getName(), intent.getComponent().getClassName());

        RecommendationsActivity activity = Robolectric.buildActivity(RecommendationsActivity.class, intent).setup().get();
        // Advances the main looper by 400 ms so that work posted with a delay runs before the
        // items are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        LoggedIn.settle();
        assertEquals(expected, grid(activity.findViewById(R.id.main_content)).getAdapter().getItemCount());
    }

    @Test
    public void recommendationsTileShowsAndOpensTheCustomersRecommendations() throws Exception {
        ActivityHome home = LoggedIn.home();
        List<String> recommended = new ArrayList<>();
        boolean shown = false;
        View tile = ActivityHomeTest.tile(home, HomeItem.TileType.RECOMMENDATIONS);
        for (GenericItem item : home.getApi().getRecommendations().execute()) {
            recommended.add(item.getReferenceId());
            View title = LoggedIn.withText(tile, item.getTitle());
            // At least one title must be drawn in the tile with a height; titles missing from the
            // tile are allowed.
            shown |= title != null && title.isShown() && title.getHeight() > 0;
        }
        assertTrue(shown);
        for (HomeItem item : LoginHelper.homeItems) {
            if (item.getTileType() == HomeItem.TileType.RECOMMENDATIONS) {
                // Every item the home put on a RECOMMENDATIONS tile must be one of the API's
                // recommendations, matched by reference id.
                for (VideoStoreItem content : item.getContents()) assertTrue(content.getReferenceID(), recommended.contains(content.getReferenceID()));
            }
        }
        Intent details = ActivityHomeTest.tapTile(home, HomeItem.TileType.RECOMMENDATIONS);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("movie_ref_id_extra") + " in " + recommended,
                recommended.contains(details.getStringExtra("movie_ref_id_extra")));
    }

    /**
     * Depth-first search that returns the first RecyclerView met in pre-order, the view itself
     * included, or null when the tree holds none.
     */
    private static RecyclerView grid(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
