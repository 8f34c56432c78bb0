package hr.cs.aviion.playback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadEventDispatcher;
import com.branovex.sdk.downloader.DownloadRequest;
import com.branovex.sdk.downloader.DownloadServiceBinder;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.GenericResponse;
import hr.cs.aviion.core.model.SessionAuthorization;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.epg.PosterDownloadTask;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.common.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Offline downloads: whether this build offers them, the saved poster files, and the downloads
 * held by the bound download service.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /**
     * Offline copies keep their licences on the device (offline MediaDrm keys, API 18 on), so
     * downloads are offered where the platform can hold them. The operator's licence server may be
     * null: the DRM request is then null and the download goes without one.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Path of the saved poster for a download (a PNG in the app's private files).
     */
    public static String imagePath(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), "posters");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName + ".png").getAbsolutePath();
    }

    /**
     * The saved poster, or null when there is none.
     */
    public static Drawable loadDrawable(Context context, String fileName) {
        File file = new File(imagePath(context, fileName));
        return file.exists() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The download of the given asset held by the download service, or null when the service is
     * not bound or holds none.
     */
    public static Download findDownload(Context context, String referenceId) {
        DownloadServiceBinder binder = ((AviionApplication) context.getApplicationContext()).getDownloadBinder();
        return binder == null ? null : binder.getDownload(referenceId);
    }

    /**
     * True when the download exists and has completed (state 3; 0 queued, 1 running, 2 failed, 4 paused), so
     * the caller offers to remove it.
     */
    public static boolean removeDownload(Context context, Download download) {
        return download != null && download.getState() == 3;
    }

    /**
     * Starts the offline copy of an asset. The session is authorized for it first, as for
     * streaming; the licence request is built from the DRM id it returns. The record (kept under
     * the asset's reference id, which is also the download id) and the poster are saved, then the
     * download service queues and starts the download. A refusal or a failure removes the record
     * and shows the error.
     */
    public static void startDownload(final ThemedActivity activity, final Asset asset) {
        final AviionApplication application = (AviionApplication) activity.getApplicationContext();
        final DownloadServiceBinder binder = application.getDownloadBinder();
        if (binder == null || asset == null) {
            return;
        }
        final MediaItem item = PlayerItemFactory.createAssetItem(asset, activity);
        final String pathKey = PlaybackLauncher.extractPathKey(item.getPoster());
        application.getCloudService().submitGenericRequest(item.getKey(), item.getStreamUrl(), pathKey).enqueue(new ServiceListenerAdapter<GenericResponse>() {
            @Override
            public void onSuccess(GenericResponse response) {
                SessionAuthorization session = response != null ? (SessionAuthorization) response.getResult() : null;
                if (session == null || !session.isAuthorized()) {
                    failDownload(activity, asset.getReferenceID());
                    return;
                }
                ProgramEntry entry = new ProgramEntry.Builder()
                        .setStartTime(new Date())
                        .setEndTime(asset.getAvailableTillDate() != null ? asset.getAvailableTillDate() : asset.getAvailabilityEndDate())
                        .setActive(true)
                        .build();
                // The columns: name is the reference id, shortName the title, genre the original
                // title, logo the description, language the rating, country the content type,
                // color the stream URL, position the bookmark, note the session token and label
                // the customer.
                entry.name = asset.getReferenceID();
                entry.shortName = asset.getTitle();
                entry.genre = asset.getOriginalTitle();
                entry.logo = asset.getDescription();
                entry.language = asset.getContentRating();
                entry.country = item.getTitle();
                entry.color = item.getPoster();
                entry.position = item.getDuration();
                entry.note = session.getSessionId();
                entry.label = Customer.getInstance().getReferenceID();
                AviionDb.getInstance(activity).offlineAssetDao().deleteByReferenceId(entry.name);
                AviionDb.getInstance(activity).offlineAssetDao().insert(entry);
                new PosterDownloadTask(activity, asset.getReferenceID()).execute(asset.getPosterPortrait());

                Bundle extras = new Bundle();
                extras.putString("INTENT_URL", item.getPoster());
                extras.putString("INTENT_DOWNLOAD_ID", asset.getReferenceID());
                // The download's own folder in the app's external files (removing a download deletes its folder).
                extras.putString("INTENT_DOWNLOAD_FOLDER", new File(activity.getExternalFilesDir("downloads"), asset.getReferenceID()).getAbsolutePath());
                extras.putParcelable("INTENT_DRM_CONFIGURATION", PlaybackLauncher.buildDrmRequest(session.getDrmId(), pathKey));
                binder.startDownload(activity, extras, new DownloadRequest.DownloadCallback() {
                    @Override
                    public void onSuccess(Download download) {
                        try {
                            binder.saveDownload(download, false);
                            binder.resumeDownload(download.getId());
                        } catch (IOException e) {
                            failDownload(activity, asset.getReferenceID());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        failDownload(activity, asset.getReferenceID());
                    }
                });
            }

            @Override
            public void onError(CloudServiceException e) {
                failDownload(activity, asset.getReferenceID());
            }
        });
    }

    private static void failDownload(final ThemedActivity activity, String referenceId) {
        AviionDb.getInstance(activity).offlineAssetDao().deleteByReferenceId(referenceId);
        // told as the downloader tells its errors, so the details' button leaves its busy state
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(DownloadEventDispatcher.ACTION_ERROR)
                .putExtra("com.branovex.intent.download_id", referenceId).putExtra("com.branovex.intent.error.type", 0));
        if (activity instanceof BaseActivity && !((BaseActivity) activity).isActivityDestroyed()) {
            activity.runOnUiThread(((BaseActivity) activity)::showError);
        }
    }
}
