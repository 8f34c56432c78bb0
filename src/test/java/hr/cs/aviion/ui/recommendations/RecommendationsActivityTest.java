package hr.cs.aviion.ui.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.cs.aviion.ui.notification.ActivityNotification;
import hr.hajduk.tv.R;

/** The RECOMMENDATIONS tile: HomeNavigation fetches the customer's recommendations and the screen shows them as a grid. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsActivityTest {

    @Test
    public void recommendationsAreShown() throws Exception {
        ApiGateway api = LoggedIn.as("marko", "marko123");
        int expected = ((List<?>) api.getRecommendations().execute()).size();
        assertTrue(expected > 0);

        // A screen of the app to start from (the home screen itself is being built elsewhere).
        ActivityNotification home = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        LoggedIn.settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the home itself opened
        }
        HomeNavigation.openHomeAction(home, "action_open_recommendations");
        LoggedIn.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecommendationsActivity.class.getName(), intent.getComponent().getClassName());

        RecommendationsActivity activity = Robolectric.buildActivity(RecommendationsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        LoggedIn.settle();
        assertEquals(expected, grid(activity.findViewById(R.id.main_content)).getAdapter().getItemCount());
    }

    @Test
    public void recommendationsTileOpensARecommendedFilm() throws Exception {
        ActivityHome home = LoggedIn.home();
        List<String> recommended = new ArrayList<>();
        for (HomeItem item : LoginHelper.homeItems) {
            if (item.getTileType() == HomeItem.TileType.RECOMMENDATIONS && item.getContents() != null) {
                for (VideoStoreItem content : item.getContents()) recommended.add(content.getReferenceID());
            }
        }
        assertFalse(recommended.isEmpty());
        Intent details = ActivityHomeTest.tapTile(home, HomeItem.TileType.RECOMMENDATIONS);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("movie_ref_id_extra") + " in " + recommended,
                recommended.contains(details.getStringExtra("movie_ref_id_extra")));
    }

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
