package com.branovex.sdk.downloader;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * Interface for taking care of download notifications. To use a custom notification,
 * derive from this class and pass yourself to {@link DownloaderPlugin#DownloaderPlugin(DownloadNotification, int, int)}.
 */
public abstract class DownloadNotification {

    /**
     * Always greater than 0, because the constructor rejects anything else.
     */
    private final int notificationId;

    /**
     * Constructor.
     *
     * @param id Id of a downloader notification
     */
    public DownloadNotification(int id) {
        // Ids of 0 or below are rejected here, so no subclass can hold an id that is not positive.
        if (id <= 0) {
            throw new IllegalArgumentException("Notification id must be greater than 0.");
        }
        notificationId = id;
    }

    /**
     * Returns the id of the notification
     *
     * @return Notification id
     */
    public final int getNotificationId() {
        return notificationId;
    }


    /**
     * Creates a {@link android.app.Notification} object that should be shown by the downloader.
     * This method should return null, if no notification should be shown.
     *
     * @param binder  The binder to the download service
     * @param service The service
     * @return A notification object to display or null, if no notification should be displayed.
     */
    public abstract Notification createNotification(DownloadServiceBinder binder, Context service);

    /**
     * Determines, whether a notification should be shown or not
     *
     * @param binder The binder
     * @return true, if a notification should be shown, false otherwise
     */
    public abstract boolean shouldDisplay(DownloadServiceBinder binder);

    /**
     * Handles an action from a notification.
     *
     * @param binder The binder to the download service
     * @param intent The intent from the notification click
     * @return true, if the call was handled, false otherwise
     */
    public abstract boolean handleAction(DownloadServiceBinder binder, Intent intent);
}
