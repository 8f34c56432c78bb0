/*
 * Runs downloads as an Android service. onCreate builds the on-disk DownloadStorage, a
 * DownloadEventDispatcher on the main looper and a DownloadHandler that does the work, then
 * registers a receiver and asks the handler to process the next download. The handler's events
 * come back as local broadcasts to DownloadEventReceiver, which first lets the plugin's
 * notification handler update the notification. The receiver then reacts: no pending work stops
 * the service, storage low pauses downloads, and storage ok resumes processing. Start, stop and
 * remove requests first make sure the service is started, then forward to the handler. New
 * downloads are saved only when their folder lies under an app-specific storage root, unless that
 * check is switched off.
 */
package com.branovex.sdk.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.branovex.android.PlayerSDK;
import com.branovex.android.network.DefaultHttpDataSourceFactory;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private DownloadEventDispatcher eventDispatcher;
    private DownloadHandler downloadManager;
    private DownloadServiceBinder binder;
    private DownloadStorage downloadStorage;
    private HttpDataSourceFactory networkFactory;
    /**
     * True once a start was requested or onStartCommand ran. shutdown and onDestroy reset it, so
     * ensureStarted will start the service again.
     */
    private boolean started = false;

    private DownloadEventReceiver storageReceiver;

    private void stopForegroundNotification() {
        // stopForeground(true) removes the notification. It is kept only when a notification
        // handler exists and wants it shown for the current binder state.
        boolean hasValidNotification = DownloaderPlugin.notificationHandler != null && DownloaderPlugin.notificationHandler.shouldDisplay(binder);
        Logger.debug(TAG, "Stopping foreground");
        stopForeground(!hasValidNotification);
    }

    /**
     * The receiving flag keeps registration to at most once, so register and unregister stay
     * paired with the platform receivers.
     */
    private class DownloadEventReceiver extends BroadcastReceiver {
        private boolean receiving;

        /**
         * Converts the system-wide storage ok broadcast into the dispatcher's own storage ok
         * event. The dispatcher drops that event when the last reported state was already ok.
         */
        private final BroadcastReceiver deviceStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_DEVICE_STORAGE_OK:
                        Logger.debug(TAG, "Received system event: ACTION_DEVICE_STORAGE_OK");
                        eventDispatcher.sendStorageOk();
                        break;
                }
            }
        };

        void register() {
            if (!receiving) {
                Logger.debug(TAG, "Starting local broadcast receiver");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addCategory("com.branovex.intent.downloads");
                intentFilter.addAction(DownloadEventDispatcher.ACTION_NO_PENDING);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_PROGRESS);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_COMPLETED);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_CREATED);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_DELETED);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_ERROR);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_STARTED);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_STOPPED);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_STORAGE_LOW);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_STORAGE_OK);
                intentFilter.addAction(DownloadEventDispatcher.ACTION_PATH_UPDATE);
                // The filter's category matches the one every dispatcher intent carries. Each
                // event action is listed, so this receiver sees all of them.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this, intentFilter);

                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
                getApplicationContext().registerReceiver(deviceStorageReceiver, intentFilter);

                // Unless lowStorageMode is 2, this checks at registration whether the next
                // download already lacks disk space, and if so reports storage low at once. A
                // failed lookup is only logged.
                if (DownloaderPlugin.lowStorageMode != 2) {
                    try {
                        Download d = downloadManager.findNextDownload(true);
                        if (d != null && !DiskSpaceChecker.hasEnoughDiskSpace(d.getLocalBaseFolder())) {
                            eventDispatcher.sendStorageLow(false);
                        }
                    } catch (IOException e) {
                        Logger.info(TAG, "Unable to check storage for current downloads: " + e.getMessage(), e);
                    }
                }

                receiving = true;
            }
        }

        void unregister() {
            if (receiving) {
                Logger.debug(TAG, "Stopping local broadcast receiver");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this);
                getApplicationContext().unregisterReceiver(deviceStorageReceiver);
                receiving = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.verbose(TAG, "Local Broadcast event: " + intent.getAction());

            // Let the notification handler react to the event first
            boolean updatedNotification = false;
            // The notification handler sees every event before the service reacts. An exception
            // from it is printed and ignored, so the service's own handling below still runs.
            try {
                if (DownloaderPlugin.notificationHandler != null) {
                    updatedNotification = DownloaderPlugin.notificationHandler.handleAction(binder, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new notification is built and posted under the handler's id only when handleAction
            // reported a change.
            if (updatedNotification) {
                Notification notification = DownloaderPlugin.notificationHandler.createNotification(binder, getApplicationContext());
                int notificationId = DownloaderPlugin.notificationHandler.getNotificationId();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification);
                }
            }

            if (intent.getAction() != null) {
                String action = intent.getAction();

                switch (action) {
                    case DownloadEventDispatcher.ACTION_NO_PENDING:
                        // Foreground state is stopped before stopSelf, so the notification is
                        // removed or left in place as the handler wants before the service ends.
                        stopForegroundNotification();
                        shutdown();
                        break;

                    case DownloadEventDispatcher.ACTION_DELETED:
                        if (downloadManager != null) {
                            try {
                                // Deleting frees space, so if the next download now fits, a
                                // storage ok event is sent. Lookup failures are ignored here.
                                Download d = downloadManager.findNextDownload(true);
                                if (d != null && DiskSpaceChecker.hasEnoughDiskSpace(d.getLocalBaseFolder())) {
                                    eventDispatcher.sendStorageOk();
                                }
                            } catch (IOException e) {
                            }
                        }
                        break;

                    case DownloadEventDispatcher.ACTION_STORAGE_LOW:
                        // With lowStorageMode 2, only downloads in state 1 are paused. Otherwise
                        // downloads in state 0 or 1 are paused, and a different flag is passed to
                        // pauseDownload.
                        if (DownloaderPlugin.lowStorageMode == 2) {
                            restartActiveDownloads();
                        } else {
                            restartPendingDownloads();
                        }
                        break;

                    case DownloadEventDispatcher.ACTION_STORAGE_OK:
                        // Resuming is left to the handler's process-next step rather than
                        // restarting particular downloads here.
                        downloadManager.sendProcessNext();
                        break;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadServiceBinder(this);
    }

    @Override
    public void onCreate() {
        // Fails before any storage is touched when the downloader plugin was never registered.
        if (!DownloaderPlugin.registered) {
            Logger.error(TAG, "Downloader Plugin is not registered! Please call PlayerSDK.register(new DownloaderPlugin()) before you initialize the SDK");
            throw new RuntimeException("Downloader Plugin is not registered! Please call PlayerSDK.register(new DownloaderPlugin()) before you initialize the SDK");
        }
        networkFactory = null;
        // getDir creates the private downloads-storage directory when it is absent;
        // DownloadStorage keeps its records there.
        File downloadsDir = getApplicationContext().getDir("downloads-storage", Context.MODE_PRIVATE);
        downloadStorage = new DownloadStorage(downloadsDir);
        eventDispatcher = new DownloadEventDispatcher(getMainLooper());
        downloadManager = new DownloadHandler(getApplicationContext(), downloadStorage, PlayerSDK.defaultNetworkConfiguration, eventDispatcher);
        binder = new DownloadServiceBinder(this);
        storageReceiver = new DownloadEventReceiver();
        // The receiver is registered before the handler is asked to process the next download, so
        // it is in place for the events that processing produces.
        storageReceiver.register();
        downloadManager.sendProcessNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "Stopping Download service");
        started = false;

        // Nulling the handler makes later start, stop, remove and cancel calls on this instance do
        // nothing.
        if (downloadManager != null) {
            downloadManager.sendShutdown();
            downloadManager = null;
        }
        storageReceiver.unregister();
        storageReceiver = null;

        // Try to flush the storage
        try {
            // Storage is persisted last, after the handler was told to shut down. A failure here
            // is only logged.
            downloadStorage.persistAll();
        } catch (IOException e) {
            Logger.error(TAG, "Error while closing storage: " + e.getMessage(), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info(TAG, "Download service started");
        started = true;
        // A service started with startForegroundService on Android O or later must call
        // startForeground soon after; promoteToForeground does that when a notification is
        // available. START_STICKY asks the system to recreate the service after it is killed.
        promoteToForeground();

        return START_STICKY;
    }

    private List<String> storagePaths = null;

    private boolean isInAllowedStorage(Download download) {
        // When DownloadServiceBinder.enabled is set, every folder is accepted and the path list is
        // never built.
        if (DownloadServiceBinder.enabled) {
            // Downloads to non-scoped storage were explicitly allowed
            return true;
        }

        // The allowed roots are built once, lazily, under the service's lock: each app-specific
        // external files directory that is currently available, plus the internal files directory.
        synchronized (this) {
            if (storagePaths == null) {
                storagePaths = new LinkedList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    File[] fileVersions = getExternalFilesDirs(null);
                    for (File file : fileVersions) {
                        if (file != null) {
                            storagePaths.add(file.getPath());
                        }
                    }
                } else {
                    File file = getExternalFilesDir(null);
                    if (file != null) {
                        storagePaths.add(file.getPath());
                    }
                }
                storagePaths.add(getFilesDir().getPath());
            }
        }

        for (String path : storagePaths) {
            // A plain prefix test on the path strings, so a folder at any depth below one of the
            // roots is accepted.
            if (download.getLocalBaseFolder().getPath().startsWith(path)) {
                // Path is inside one of the allowed path
                return true;
            }
        }

        Logger.error(TAG, "Refusing to download content in non-scoped storage location. Use a scoped path or set DownloadServiceBinder.allowNonScopedStorageDownload to true.");
        return false;
    }

    private void shutdown() {
        stopSelf();
        started = false;
    }

    /**
     * Uses the notification handler's notification and id. With no handler, a null notification,
     * or an id that is not positive, the service stays in the background and only an error is
     * logged.
     */
    private void promoteToForeground() {
        if (DownloaderPlugin.notificationHandler != null) {
            Notification notification = DownloaderPlugin.notificationHandler.createNotification(binder, getApplicationContext());
            int notificationId = DownloaderPlugin.notificationHandler.getNotificationId();
            if (notification != null && notificationId > 0) {
                Logger.debug(TAG, "Promoting to foreground");
                startForeground(notificationId, notification);
            } else {
                Logger.error(TAG, "Cannot promote DownloadService to foreground with no notification");
            }
        } else {
            Logger.error(TAG, "Cannot promote DownloadService to foreground with no notification");
        }
    }

    /**
     * Saves a download if its local folder is in an allowed storage location.
     *
     * @param download to be saved
     * @throws IOException
     */
    void saveDownload(Download download) throws IOException {
        // A disallowed folder returns without an exception: nothing is stored, persisted or
        // broadcast, and only isInAllowedStorage's error log records it.
        if (!isInAllowedStorage(download)) {
            return;
        }
        downloadStorage.saveDownload(download);
        // The whole store is persisted right after the save, before the created event is sent, so
        // listeners hear about the download only after it was persisted.
        downloadStorage.persistAll();
        eventDispatcher.sendCreated(download.getId());
        Logger.info(TAG, "Created and saved download " + download.getId());
    }

    void startDownload(String id) {
        ensureStarted();
        if (downloadManager != null) {
            downloadManager.sendStartDownload(id);
        }
    }

    void stopDownload(String id) {
        ensureStarted();
        if (downloadManager != null) {
            downloadManager.sendPause(id, true, 4);
        }
    }

    void removeDownload(String id) {
        ensureStarted();
        if (downloadManager != null) {
            downloadManager.sendDelete(id);
        }
    }

    /**
     * Starts the download service.
     */
    private void ensureStarted() {
        // The flag is set immediately, before onStartCommand runs, so repeated calls send only one
        // start request. On O and later the foreground variant is used, which requires
        // onStartCommand to promote the service.
        if (!started) {
            Logger.info(TAG, "Starting Download service");
            Intent intent = new Intent(getApplicationContext(), DownloadService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.debug(TAG, "Starting foreground service");
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            started = true;
        }
    }

    private void restartPendingDownloads() {
        List<Download> downloads = null;
        try {
            downloads = getDownloads();
        } catch (IOException e) {
            Logger.error(TAG, "Error while getting downloads: " + e.getMessage(), e);
        }
        if (downloads != null) {
            for (Download download : downloads) {
                int state = download.getState();
                if (state == 1 || state == 0) {
                    // Calls pauseDownload directly on the current thread, unlike the send methods
                    // used by the public requests.
                    downloadManager.pauseDownload(download.getId(), false, 4);
                }
            }
        }
    }

    private void restartActiveDownloads() {
        List<Download> downloads = null;
        try {
            downloads = getDownloads();
        } catch (IOException e) {
            Logger.error(TAG, "Error while getting downloads: " + e.getMessage(), e);
        }
        if (downloads != null) {
            for (Download download : downloads) {
                int state = download.getState();
                if (state == 1) {
                    downloadManager.pauseDownload(download.getId(), false, 0);
                }
            }
        }
    }

    /**
     * Unlike removeDownload, this does not start the service first. It forwards the delete only
     * while the handler still exists.
     */
    void cancelDownload(String id) {
        if (downloadManager != null) {
            downloadManager.sendDelete(id);
        }
    }

    HttpDataSourceFactory getNetworkClient() {
        HttpDataSourceFactory factory = networkFactory;
        // onCreate sets networkFactory to null, and in that case each call builds a new default
        // factory from the application context.
        return factory == null ? new DefaultHttpDataSourceFactory(getApplicationContext()) : factory;
    }

    List<Download> getDownloads() throws IOException {
        return downloadStorage.getAllDownloads();
    }

    Download getDownload(String contentId) throws IOException {
        return downloadStorage.loadDownload(contentId);
    }
}
