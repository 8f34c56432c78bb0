/*
 * Turns download-service broadcasts into listener callbacks. Each action string is mapped to a
 * code, and the offline asset database is updated for completion, deletion and error before
 * listeners are told. The binder given at construction looks up the Download for progress events;
 * with a null binder every broadcast is ignored. Listeners are kept in a plain list, and
 * notifyError lets other code push an error to the same listeners.
 */
package hr.cs.aviion.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadServiceBinder;

import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.playback.DownloadHelper;

import java.io.File;
import java.util.ArrayList;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Iterated in onReceive. Adding or removing a listener from inside a callback would throw
     * ConcurrentModificationException.
     */
    private ArrayList<DownloadListener> listeners;
    private DownloadServiceBinder downloadManager;

    public DownloadReceiver(DownloadServiceBinder downloadManager) {
        this.downloadManager = downloadManager;
        listeners = new ArrayList<>();
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent or one without an action is ignored.
        if (intent != null && intent.getAction() != null) {

            // Can be null when the extra is absent; it is passed on unchanged to the lookup and to
            // listeners.
            String downloadId = intent.getStringExtra("com.branovex.intent.download_id");

            // Without a binder nothing is handled, including the database updates for delete,
            // complete and error.
            if (downloadManager == null) {
                return;
            }

            Download download = downloadManager.getDownload(downloadId);

            String action = intent.getAction();
            // Any action not listed keeps -1, which matches no branch, so the broadcast is
            // dropped.
            int actionCode = -1;
            switch (action) {
                case "com.branovex.downloads.action.completed":
                    actionCode = 1;
                    break;
                case "com.branovex.downloads.action.deleted":
                    actionCode = 2;
                    break;
                case "com.branovex.downloads.action.error":
                    actionCode = 3;
                    break;
                case "com.branovex.downloads.action.started":
                    actionCode = 4;
                    break;
                case "com.branovex.downloads.action.storage_low":
                    actionCode = 5;
                    break;
                case "com.branovex.downloads.action.progress":
                    actionCode = 0;
                    break;
            }

            if (actionCode == 0) {
                // Progress is reported only if the binder knows the download. Total bytes go
                // first, then selected size as the done value.
                if (download != null) {
                    for (DownloadListener listener : listeners) {
                        if (listener != null) {
                            listener.onProgress(downloadId, download.getTotalBytes(), download.getSelectedSize());
                        }
                    }
                }
            } else if (actionCode == 4) { // On download start
                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onStarted(downloadId);
                    }
                }
            } else if (actionCode == 2) { // On download delete
                // The database row is removed before listeners are told, so they see the asset
                // already gone. The poster image stored under the download id is then deleted.
                AviionDb.getInstance(context).offlineAssetDao().deleteByReferenceId(downloadId);

                String isDeleted = "download delete - poster deleted: " + new File(DownloadHelper.imagePath(context, downloadId)).delete();

                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onDeleted(downloadId);
                    }
                }
            } else if (actionCode == 1) { // On download complete
                // The database is updated before onCompleted, so listeners reading it see the new
                // state.
                AviionDb.getInstance(context).offlineAssetDao().updateDownloadState(downloadId, 1000, false);

                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onCompleted(downloadId);
                    }
                }
            } else if (actionCode == 3) { // On error
                // The downloading state is cleared before onError, so listeners reading the
                // database see it.
                AviionDb.getInstance(context).offlineAssetDao().clearDownloading(downloadId);

                for (DownloadListener listener : listeners) {
                    if (listener != null) {
                        listener.onError(downloadId);
                    }
                }

                String message = intent.getStringExtra("com.branovex.intent.error") ;

                String errorMessage = "Download error for #" + downloadId + ": " + message;
                // Each error extra falls back to -1 or null when the broadcast does not carry it.
                int errorType = intent.getIntExtra("com.branovex.intent.error.type", -1);
                String statusMessage = "Download error HTTP status code: " + intent.getIntExtra("com.branovex.intent.error.http_status", -1);
                String typeMessage = "Download error type: " + errorType;
                String urlMessage = "Download error URL: " + intent.getStringExtra("com.branovex.intent.error.http_url");

                if (errorType != 2) {
                    errorMessage = "Download error URL: " + "Error while downloading #" + downloadId + ": " + message;
                }
            }
        }
    }

    /**
     * Gets access to the IBinder
     * @param context
     * @param intent
     * @return
     */
    @Override
    public IBinder peekService(Context context, Intent intent) {
        return super.peekService(context, intent);
    }

    /**
     * Lets code outside the broadcast flow report an error, e.g. when a download cannot be
     * started. Each non-null listener gets onError with the given id.
     */
    public void notifyError(String videoId) {
        if (listeners != null && !listeners.isEmpty()) {

            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.onError(videoId);
                }
            }
        }
    }

    /**
     * Listener interface for this receiver
     */
    public interface DownloadListener {
        /**
         * total is the download's total byte count; done is its selected size.
         */
        void onProgress(String videoId, long total, long done);

        void onCompleted(String videoId);

        void onStarted(String videoId);

        void onError(String videoId);

        void onDeleted(String videoId);
    }
}
