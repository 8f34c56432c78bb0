package hr.cs.aviion.ui.videostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.LoggedIn;
import hr.hajduk.tv.R;

/**
 * The VIDEOSTORE tile's screen: the root catalogues come from VODCatalogueGetGeneral and the first one
 * (Filmovi, holding the sub-catalogue Za djecu and its films) is opened as the tabs; a film's details can be rated.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStoreActivityTest {

    @Test
    public void rootCataloguesBecomeTabs() throws Exception {
        LoggedIn.as("marko", "marko123");
        VideoStoreActivity activity = Robolectric.buildActivity(VideoStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoStoreActivity.class)).setup().get();
        LoggedIn.settle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertTrue(titles.toString(), titles.contains("Za djecu") && titles.contains("Posljednja utakmica"));

        // An item opens its details (AssetGetAssetDetails); rating it there is kept by the server.
        activity.loadVideoStoreTab("mov-1", null, null);
        LoggedIn.settle();
        MovieDetailsFragment details = (MovieDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals("mov-1", details.asset.getReferenceID());
        details.rateButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_dialog_bar)).setRating(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        assertEquals(4.0, activity.getApi().getAsset("mov-1").execute().getAssetRatingCustomer(), 0.01);
    }
}
