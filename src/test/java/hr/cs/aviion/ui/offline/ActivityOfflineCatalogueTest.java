package hr.cs.aviion.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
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
        LoggedIn.as("marko", "marko123");
        Application app = RuntimeEnvironment.getApplication();
        AviionDb.getInstance(app).offlineAssetDao().insert(download("mov-1", "Posljednja utakmica", 86_400_000L));
        AviionDb.getInstance(app).offlineAssetDao().insert(download("mov-2", "Bijeli val", -60_000L));

        ActivityOfflineCatalogue activity = Robolectric.buildActivity(ActivityOfflineCatalogue.class,
                new Intent(app, ActivityOfflineCatalogue.class)).setup().get();
        LoggedIn.settle();
        RecyclerView list = activity.findViewById(R.id.grid_recycler_view);
        OfflineCatalogueAdapter adapter = (OfflineCatalogueAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());

        OfflineCatalogueAdapter.ItemHolder valid = adapter.onCreateViewHolder(list, 0);
        OfflineCatalogueAdapter.ItemHolder expired = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(valid, 0);
        adapter.onBindViewHolder(expired, 1);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // nothing started before the clicks counts
        }

        assertEquals(View.GONE, expired.playButton.getVisibility());
        expired.playButton.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        valid.playButton.performClick();
        assertEquals("mov-1", shadowOf(app).getNextStartedActivity().getStringExtra("intent_extra_offline"));
    }
}
