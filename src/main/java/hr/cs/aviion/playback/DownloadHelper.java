package hr.cs.aviion.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadServiceBinder;

import hr.cs.aviion.AviionApplication;

import java.io.File;

/**
 * Offline downloads: whether this build offers them, the saved poster files, and the downloads
 * held by the bound download service.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /**
     * Offline copies need an offline DRM licence server, so downloads are offered only when the
     * operator configures one.
     */
    public static boolean isSupported() {
        return OperatorConfig.getLicenseServerUrl() != null;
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
     * Queues the asset's stream with the download service under the asset's reference id (the id
     * findDownload looks up). Nothing happens when downloads are not supported or the service is
     * not bound.
     */
    public static void startDownload(hr.cs.aviion.theme.ThemedActivity activity, hr.cs.aviion.core.model.Asset asset) {
        DownloadServiceBinder binder = ((AviionApplication) activity.getApplicationContext()).getDownloadBinder();
        if (!isSupported() || binder == null || asset == null) {
            return;
        }
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("INTENT_URL", asset.getFileName());
        extras.putString("INTENT_DOWNLOAD_ID", asset.getReferenceID());
        binder.startDownload(activity, extras, null);
    }
}
