package hr.cs.aviion.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.branovex.sdk.downloader.DownloadService;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.cs.aviion.ui.videostore.VideoStoreActivityTest;

/** A film's details offer the download; the download is authorized, handed to the SDK's downloader, and on its refusal the app shows the error and keeps no record. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void aDownloadGoesUpToTheRefusalAndTheAppKeepsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityHome home = LoggedIn.home();
        // the device's side of the application's binding: Android creates the service and hands its binder over
        ((AviionApplication) app).getDownloadConnection().onServiceConnected(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));

        Intent intent = ActivityHomeTest.tapTile(home, HomeItem.TileType.RECOMMENDATIONS);
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = LoggedIn.start(DetailsActivity.class, intent);
        VideoStoreActivityTest.tap(details, VideoStoreActivityTest.swipeUp(details), TranslationRegistry.translate("vod.buttons.download"));
        Asset film = home.getApi().getAsset(intent.getStringExtra("movie_ref_id_extra")).execute();
        for (ProgramEntry kept : AviionDb.getInstance(app).offlineAssetDao().getAll()) assertNotEquals(film.getReferenceID(), kept.name);
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(LoggedIn.withText(error.getWindow().getDecorView(), TranslationRegistry.translate("error.general.message")));
    }
}
