package hr.cs.aviion.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.branovex.sdk.downloader.DownloadRequest;
import com.branovex.sdk.downloader.DownloadService;
import com.branovex.sdk.downloader.DownloadServiceBinder;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.cs.aviion.ui.videostore.VideoStoreActivityTest;
import hr.hajduk.tv.R;

/**
 * A film's details offer the download; the download is authorized and handed to the SDK's downloader (the stand-in offers
 * the film as a progressive file), which stops at the SDK's licence check before fetching; the app shows the error, keeps
 * no record, its download button goes back to idle, and the offline catalogue lists no download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.HandedOn.class)
public class DownloadTest {

    @Test
    public void aDownloadGoesUpToTheRefusalAndTheAppKeepsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's side of the application's binding: Android creates the service and hands its binder over
        ((AviionApplication) app).getDownloadConnection().onServiceConnected(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));

        VideoStoreActivity store = VideoStoreActivityTest.openStore();
        VideoStoreActivityTest.tap(store, store.findViewById(R.id.tabs), "Filmovi");
        VideoStoreActivityTest.tap(store, store.findViewById(R.id.main_content), "Bijeli val");
        VideoStoreActivityTest.tap(store, VideoStoreActivityTest.swipeUp(store), TranslationRegistry.translate("vod.buttons.download"));
        // the downloader is handed the folder to keep the film in, in the app's files (the SDK keeps downloads nowhere else)
        String folder = HandedOn.extras.getString("INTENT_DOWNLOAD_FOLDER");
        assertTrue(folder, folder != null && folder.startsWith(app.getExternalFilesDir(null).getPath()));
        for (ProgramEntry kept : AviionDb.getInstance(app).offlineAssetDao().getAll()) assertNotEquals("mov-2", kept.name);
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(LoggedIn.withText(error.getWindow().getDecorView(), TranslationRegistry.translate("error.general.message")));
        // the details' download button is idle again: it reads "download", not "downloading", with no progress arc
        View title = LoggedIn.withText(store.findViewById(R.id.main_content), TranslationRegistry.translate("vod.buttons.download"));
        assertNotNull(title);
        assertEquals(View.GONE, ((View) title.getParent()).findViewById(R.id.action_control_progress).getVisibility());
        ActivityHome home = LoggedIn.start(ActivityHome.class, new Intent(app, ActivityHome.class));
        ActivityOfflineCatalogue catalogue = LoggedIn.start(ActivityOfflineCatalogue.class, ActivityHomeTest.tapTile(home, HomeItem.TileType.OFFLINE_CATALOGUE));
        assertTrue(LoggedIn.withText(catalogue.getWindow().getDecorView(), TranslationRegistry.translate("videostore.warning.no_videos.offline")).isShown());
    }

    /** Keeps the bundle the app hands to the SDK's downloader, which then goes on as before. */
    @Implements(DownloadServiceBinder.class)
    public static class HandedOn {
        static Bundle extras;
        @RealObject DownloadServiceBinder binder;

        @Implementation
        protected void startDownload(Context context, Bundle intentExtras, DownloadRequest.DownloadCallback callback) {
            extras = intentExtras;
            reflector(Real.class, binder).startDownload(context, intentExtras, callback);
        }

        @ForType(DownloadServiceBinder.class)
        interface Real {
            @Direct
            void startDownload(Context context, Bundle intentExtras, DownloadRequest.DownloadCallback callback);
        }
    }
}
