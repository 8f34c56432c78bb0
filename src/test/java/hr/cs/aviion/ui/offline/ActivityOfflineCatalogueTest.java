/*
 * Plants offline download records in the app database, opens the offline catalogue from the home
 * tile and checks each row's buttons. A record whose end time lies ahead plays. One whose end time
 * has passed hides its play button and shows a notice instead. A paused download offers to resume.
 * For the paused case, the test also writes the downloader library's own storage by reflection and
 * hands the application a bound DownloadService binder, because that row's state comes from both
 * the database record and the downloader. Records are inserted after the home screen is up and
 * before the catalogue opens.
 */
package hr.cs.aviion.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadService;

import hr.cs.aviion.AviionApplication;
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

    /**
     * endOffset is added to the current time: 86,400,000 ms puts the end one day ahead, and
     * -60,000 ms puts it one minute in the past, which the catalogue treats as expired.
     */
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
        // There is one row per stored record, and expired records are included.
        assertEquals(2, list.getAdapter().getItemCount());
        ActivityHomeTest.assertRowShown(activity, "Posljednja utakmica");
        // Position 0 holds the first record inserted, the one that is still available.
        OfflineCatalogueAdapter.ItemHolder valid = (OfflineCatalogueAdapter.ItemHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(Finger.tap(activity, valid.playButton));
        // getNextStartedActivity removes the intent it returns. The play tap's intent must carry
        // the record's reference id under this extra.
        assertEquals("mov-1", shadowOf(app).getNextStartedActivity().getStringExtra("intent_extra_offline"));

        ActivityHomeTest.assertRowShown(activity, "Bijeli val");
        OfflineCatalogueAdapter.ItemHolder expired = (OfflineCatalogueAdapter.ItemHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, expired.playButton.getVisibility());
        assertTrue(Finger.tap(activity, expired.expiredButton));
        Dialog notice = ShadowDialog.getLatestDialog();
        String expiredText = TranslationRegistry.translate("offline.error.download_expired");
        assertNotNull(expiredText, LoggedIn.withText(notice.getWindow().getDecorView(), expiredText));
        // The play intent was already taken above, so null here means the expired row's tap
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pausedDownloadOffersResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHome home = LoggedIn.home();
        // A download the user paused, as the downloader stored it in a session whose player SDK was licensed (here the SDK is
        // refused and sends no downloader event): kept paused in the downloader's storage, its record not downloading.
        Constructor<?> storage = Class.forName("com.branovex.sdk.downloader.DownloadStorage").getDeclaredConstructor(File.class);
        // The storage class and its saveDownload method are not public, so both are opened by
        // reflection. The entry is then saved under the app's private downloads-storage directory.
        storage.setAccessible(true);
        Method save = storage.getDeclaringClass().getDeclaredMethod("saveDownload", Download.class);
        save.setAccessible(true);
        save.invoke(storage.newInstance(app.getDir("downloads-storage", Context.MODE_PRIVATE)), new Download("mov-1",
                "http://127.0.0.1/OTTResources/vod/mov-1/film.mp4", new File(app.getExternalFilesDir("downloads"), "mov-1"), false));
        // the device's side of the application's binding: Android creates the service and hands its binder over
        ((AviionApplication) app).getDownloadConnection().onServiceConnected(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        // The database record is marked not active, which matches a paused download rather than
        // one in progress.
        AviionDb.getInstance(app).offlineAssetDao().insert(new ProgramEntry.Builder().setName("mov-1").setShortName("Posljednja utakmica")
                .setActive(false).setEndTime(new Date(System.currentTimeMillis() + 86_400_000L)).build());

        ActivityOfflineCatalogue activity = LoggedIn.start(ActivityOfflineCatalogue.class, ActivityHomeTest.tapTile(home, HomeItem.TileType.OFFLINE_CATALOGUE));
        RecyclerView list = activity.findViewById(R.id.grid_recycler_view);
        // Position 0 is the single record inserted above, so its row reflects both the saved
        // downloader entry and this record.
        OfflineCatalogueAdapter.ItemHolder paused = (OfflineCatalogueAdapter.ItemHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(Finger.tap(activity, paused.downloadButton));
        assertNotNull(LoggedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Resume download?"));
    }
}
