package hr.cs.aviion.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.hajduk.tv.R;

/** The OFFLINE_CATALOGUE tile's screen lists the stored downloads; a finished one plays, an expired one does not. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfflineCatalogueTest {

    private static ProgramEntry download(String id, String title, long endOffset) {
        // Stored as DownloadHelper stores a finished download: reference id, title, availability end.
        return new ProgramEntry.Builder().setName(id).setShortName(title).setPriority(1000)
                .setEndTime(new Date(System.currentTimeMillis() + endOffset)).build();
    }

    @Test
    public void storedDownloadsListedAndExpiredOneBlocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHome home = LoggedIn.home();
        AviionDb.getInstance(app).offlineAssetDao().insert(download("mov-1", "Posljednja utakmica", 86_400_000L));
        AviionDb.getInstance(app).offlineAssetDao().insert(download("mov-2", "Bijeli val", -60_000L));

        Intent intent = ActivityHomeTest.tapTile(home, HomeItem.TileType.OFFLINE_CATALOGUE);
        assertEquals(ActivityOfflineCatalogue.class.getName(), intent.getComponent().getClassName());
        ActivityOfflineCatalogue activity = LoggedIn.start(ActivityOfflineCatalogue.class, intent);
        RecyclerView list = activity.findViewById(R.id.grid_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        ActivityHomeTest.assertRowShown(activity, "Posljednja utakmica");
        OfflineCatalogueAdapter.ItemHolder valid = (OfflineCatalogueAdapter.ItemHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(Finger.tap(activity, valid.playButton));
        assertEquals("mov-1", shadowOf(app).getNextStartedActivity().getStringExtra("intent_extra_offline"));

        ActivityHomeTest.assertRowShown(activity, "Bijeli val");
        OfflineCatalogueAdapter.ItemHolder expired = (OfflineCatalogueAdapter.ItemHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, expired.playButton.getVisibility());
        assertTrue(Finger.tap(activity, expired.expiredButton));
        Dialog notice = ShadowDialog.getLatestDialog();
        String expiredText = TranslationRegistry.translate("offline.error.download_expired");
        assertNotNull(expiredText, LoggedIn.withText(notice.getWindow().getDecorView(), expiredText));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

}
