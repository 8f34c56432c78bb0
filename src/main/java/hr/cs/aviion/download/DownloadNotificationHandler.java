/*
 * Builds a download notification from the downloader's state each time createNotification runs.
 * The download list is read from the binder, and the first running download drives a progress bar
 * and a percentage; its progress is also written to the local database. With no running download,
 * a summary is shown instead: low storage, all finished, or idle with a queue count. The builder,
 * storageLow and visible are shared between calls: handleAction sets the flags, and the next
 * createNotification and shouldDisplay read them.
 */
package hr.cs.aviion.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadNotification;
import com.branovex.sdk.downloader.DownloadServiceBinder;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.ui.offline.ActivityOfflineCatalogue;
import hr.hajduk.tv.R;

import java.util.List;

public class DownloadNotificationHandler extends DownloadNotification {

  /**
   * Created on the first createNotification and reused afterwards, so titles, texts and progress
   * set by one call persist until a later call overwrites them; that is why the summary path
   * clears the bar and the subtext explicitly.
   */
  private NotificationCompat.Builder notificationBuilder;
  /**
   * Set by the storage_low action and cleared by storage_ok; while true, the summary shows the
   * low-space text regardless of the queue.
   */
  private boolean storageLow = false;
  /**
   * Returned by shouldDisplay. createNotification resets it to true, the handled actions clear it,
   * and the summary sets it by whether any download is still unfinished.
   */
  private boolean visible = true;


  public DownloadNotificationHandler() {
    super(802);
  }

  @Override
  public Notification createNotification(DownloadServiceBinder binder, Context context) {
    visible = true;
    // The channel must exist before the builder is tied to its id on Android O and later;
    // NotificationCompat ignores the channel id on older versions.
    if (notificationBuilder == null) {
      if (supportsNotificationChannels()) {
        createChannel(context, "aviion_content_download_channel");
      }
      notificationBuilder = new NotificationCompat.Builder(context, "aviion_content_download_channel");
    }
    // The content intent is rebuilt on every call, and FLAG_UPDATE_CURRENT makes the pending
    // intent with request code 0 update in place rather than pile up.
    setContentIntent(context);
    notificationBuilder.setAutoCancel(false);
    notificationBuilder.setSmallIcon(R.drawable.ic_cloud_download);
    List<Download> downloadsAll;
    // If the binder throws, the notification is built from whatever the builder last held, with
    // only the icon and intent refreshed.
    try {
      downloadsAll = binder.getDownloads();
    } catch (Exception e) {
      return notificationBuilder.build();
    }
    // Only the first download in state 1 is shown; any other download still counts toward the
    // queue text.
    Download downloadInProgress = findDownloadInProgress(downloadsAll);
    if (downloadInProgress != null) {
      updateProgress(context, downloadsAll, downloadInProgress);
    } else {
      updateDownloadSummary(downloadsAll);
    }
    return notificationBuilder.build();
  }

  /**
   * Every download not in state 3 counts, so queued, running and any other state are all active;
   * an empty list gives 0.
   */
  private int countActiveDownloads(List<Download> downloadsAll) {
    int count = 0;
    for (Download download : downloadsAll) {
      // state 3 marks a finished download
      if (download.getState() != 3) {
        count++;
      }
    }
    return count;
  }

  private boolean supportsNotificationChannels() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  /**
   * The stored flags only take effect on the next createNotification or shouldDisplay call.
   * Returns true for every non-null action except deleted, including unrecognised ones, and false
   * when the intent carries no action.
   */
  @Override
  public boolean handleAction(DownloadServiceBinder binder, Intent intent) {
    if (intent.getAction() != null) {
      String action = intent.getAction();
      switch (action) {
        case "com.branovex.downloads.action.storage_low":
          visible=false;
          storageLow = true;
          return true;
        case "com.branovex.downloads.action.storage_ok":
          visible=false;
          storageLow = false;
          return true;
        case "com.branovex.downloads.action.completed":
          visible=false;
          return true;
        case "com.branovex.downloads.action.deleted":
          visible=false;
          return false;
        default:
          return true;
      }
    }
    return false;
  }

  /**
   * The title comes from the database row matching the download id, or the translated downloading
   * label when none exists; the content text set here is then replaced by the queue count.
   */
  private void updateProgress(Context context, List<Download> downloads, Download item) {
    ProgramEntry programEntry = findDownloadRecord(context, item.getId());
    if (programEntry != null) {
      notificationBuilder.setContentTitle(programEntry.shortName);
      notificationBuilder.setContentText("");
    } else {
      notificationBuilder.setContentTitle(TranslationRegistry.translate("vod.buttons.downloading"));
      notificationBuilder.setContentText("");

    }
    showQueuedCount(downloads);
    // progress is stored in tenths of a percent
    int progress  = (int) (1000 * ((double) item.getTotalBytes() / item.getSelectedSize()));
    // The database gets the tenths-of-a-percent value while the bar gets whole percent: 450 of
    // 1000 selected bytes stores 450 and shows 45%.
    AviionDb db = AviionDb.getInstance(context);
    db.offlineAssetDao().updateDownloadProgress(item.getId(), progress);
    int percent = computePercent(item);
    notificationBuilder.setSubText(percent + "%");
    notificationBuilder.setProgress(100, percent, false);
    // Ongoing keeps the notification from being dismissed while a download runs; the summary path
    // turns it off again.
    notificationBuilder.setOngoing(true);

  }

  private int computePercent(Download item) {
    // If getSelectedSize() is zero the division yields NaN or Infinity. The int cast turns these into 0 or
    // Integer.MAX_VALUE, and the clamp keeps the result within 0 to 100.
    int percent = (int) (100 * ((double) item.getTotalBytes() / item.getSelectedSize()));
    percent = Math.max(0, Math.min(100, percent));
    return percent;
  }

  private void setContentIntent(Context context) {
    Intent configIntent = new Intent(context, ActivityOfflineCatalogue.class);
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addNextIntentWithParentStack(configIntent);
    PendingIntent resultPendingIntent = stackBuilder
            .getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

    notificationBuilder.setContentIntent(resultPendingIntent);
  }

  /**
   * Low importance with lights and vibration off keeps the frequent progress updates quiet.
   */
  private static void createChannel(Context context, String channelId) {
    NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (channelManager != null) {
      NotificationChannel channel = new NotificationChannel(channelId, "Downloads", NotificationManager.IMPORTANCE_LOW);
      channel.setDescription("These notifications will inform you about the ongoing downloads");
      channel.enableLights(false);
      channel.enableVibration(false);
      channelManager.createNotificationChannel(channel);
    }
  }

  private Download findDownloadInProgress(List<Download> downloads) {
    for (Download download : downloads) {
      // state 1 marks the download that is running
      if (download.getState() == 1) {
        return download;
      }
    }
    return null;
  }


  /**
   * Looks up the offline asset row by the downloader's id; updateProgress falls back to the
   * generic title when this returns null.
   */
  private ProgramEntry findDownloadRecord(Context context, String downloadId) {
    AviionDb db = AviionDb.getInstance(context);

    return db.offlineAssetDao().getByReferenceId(downloadId);
  }

  /**
   * setProgress(0, 0, false) and setSubText(null) remove the bar and percentage a previous progress
   * update left behind. Low storage takes precedence over the completed and idle texts.
   */
  private void updateDownloadSummary(List<Download> downloads) {
    notificationBuilder.setOngoing(false);
    notificationBuilder.setProgress(0, 0, false);
    notificationBuilder.setSubText(null);
    if (storageLow) {
      notificationBuilder.setContentTitle("Not enough space!");
      notificationBuilder.setContentText("Free up space to continue downloading");
    } else if (countActiveDownloads(downloads) == 0) {
      notificationBuilder.setContentTitle("All Downloads completed");
      notificationBuilder.setContentText("");

      // Nothing unfinished remains, so the notification is hidden.
      visible = false;
    } else {
      notificationBuilder.setContentTitle("No Active Downloads");
      showQueuedCount(downloads);
      visible = true;
    }
  }

  /**
   * The count includes the running download, so the text names the others: 3 active gives "2 more
   * are still in the queue.", 2 gives "1 more is still in the queue.", and 1 or 0 clears the text.
   */
  private void showQueuedCount(List<Download> downloads) {
    int queued = countActiveDownloads(downloads);
    if (queued > 1) {
      StringBuilder builder = new StringBuilder();
      builder.append(queued - 1).append(" more").append((queued - 1) == 1 ? " is" : " are").append(" still in the queue.");
      notificationBuilder.setContentText(builder.toString());
    } else {
      notificationBuilder.setContentText("");
    }
  }

  /**
   * Reports the flag left by the latest createNotification, summary or action.
   */
  @Override
  public boolean shouldDisplay(DownloadServiceBinder binder) {
    return visible;
  }
}
