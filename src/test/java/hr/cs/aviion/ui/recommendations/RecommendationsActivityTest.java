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
import java.util.List;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.playback.HomeNavigation;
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
