/*
 * Turns download lifecycle events into local broadcasts. Each send method posts a Message with an
 * event code to a Handler bound to the given looper. handleMessage then builds an Intent with the
 * matching ACTION_ constant, the downloads category and, when present, the download id, and sends
 * it through LocalBroadcastManager. Because delivery goes through the handler, callers on any
 * thread get their broadcasts on that looper, in posting order. Error events are classified by
 * walking the exception's cause chain. Storage low and storage ok share a flag so that repeated
 * reports of the same state are suppressed.
 */
package com.branovex.sdk.downloader;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmTodayException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.net.SocketException;

public class DownloadEventDispatcher implements Handler.Callback {
    /**
     * Internal message codes for the handler, kept separate from the public ACTION_ strings.
     * handleMessage maps each code to exactly one action.
     */
    private static final int EVENT_STOPPED = 0;
    private static final int EVENT_COMPLETED = 1;
    private static final int EVENT_NO_PENDING = 2;
    private static final int EVENT_DELETED = 3;
    private static final int EVENT_CREATED = 4;
    private static final int EVENT_STARTED = 5;
    private static final int EVENT_ERROR = 6;
    private static final int EVENT_STORAGE_LOW = 7;
    private static final int EVENT_STORAGE_OK = 8;
    private static final int EVENT_PROGRESS = 9;
    private static final int EVENT_PATH_UPDATE = 10;

    // Notification events. Clients can use the broadcast receiver to handle those
    public static final String ACTION_NO_PENDING = "com.branovex.downloads.action.no.pending";
    public static final String ACTION_PROGRESS = "com.branovex.downloads.action.progress";
    public static final String ACTION_COMPLETED = "com.branovex.downloads.action.completed";
    public static final String ACTION_CREATED = "com.branovex.downloads.action.created";
    public static final String ACTION_DELETED = "com.branovex.downloads.action.deleted";
    public static final String ACTION_ERROR = "com.branovex.downloads.action.error";
    public static final String ACTION_STARTED = "com.branovex.downloads.action.started";
    public static final String ACTION_STOPPED = "com.branovex.downloads.action.stopped";
    public static final String ACTION_STORAGE_LOW = "com.branovex.downloads.action.storage_low";
    public static final String ACTION_STORAGE_OK = "com.branovex.downloads.action.storage_ok";
    public static final String ACTION_PATH_UPDATE = "com.branovex.downloads.action.path_update";

    private Handler handler;

    /**
     * Last storage state that was broadcast: null before any storage event, true after a low
     * report, false after an ok report. It is only read and written in handleMessage, so only on
     * the handler's looper.
     */
    private Boolean storageLow = null;

    /**
     * The looper decides which thread the broadcasts are sent from; the service passes the main
     * looper.
     */
    DownloadEventDispatcher(Looper mainLooper) {
        handler = new Handler(mainLooper, this);
    }

    private Intent buildIntent(String action, Message msg) {
        Intent intent = new Intent(action);
        intent.addCategory("com.branovex.intent.downloads");
        // Events without an id (no pending, storage low, storage ok) leave obj null, so their
        // intents carry no download id extra.
        if (msg.obj != null) {
            intent.putExtra("com.branovex.intent.download_id", (String) msg.obj);
        }
        return intent;
    }

    void sendCreated(String id) {
        Message message = handler.obtainMessage(EVENT_CREATED);
        message.obj = id;
        message.sendToTarget();
    }

    void sendDeleted(String id) {
        Message message = handler.obtainMessage(EVENT_DELETED);
        message.obj = id;
        message.sendToTarget();
    }

    void sendStarted(String id) {
        Message message = handler.obtainMessage(EVENT_STARTED);
        message.obj = id;
        message.sendToTarget();
    }

    void sendStopped(String id) {
        Message message = handler.obtainMessage(EVENT_STOPPED);
        message.obj = id;
        message.sendToTarget();
    }

    void sendStorageOk() {
        Message message = handler.obtainMessage(EVENT_STORAGE_OK);
        message.sendToTarget();
    }

    void sendProgress(String id) {
        Message message = handler.obtainMessage(EVENT_PROGRESS);
        message.obj = id;
        message.sendToTarget();
    }

    void sendCompleted(String id) {
        Message message = handler.obtainMessage(EVENT_COMPLETED);
        message.obj = id;
        message.sendToTarget();
    }

    void sendNoPending() {
        Message message = handler.obtainMessage(EVENT_NO_PENDING);
        message.sendToTarget();
    }

    /**
     * The id and the exception travel together in an Object array because a Message has only one
     * obj slot. handleMessage unpacks them in the same order.
     */
    void sendError(String id, Exception e) {
        Message message = handler.obtainMessage(EVENT_ERROR);
        message.obj = new Object[]{id, e};
        message.sendToTarget();
    }

    /**
     * result goes in arg1 and is forwarded unchanged as the path update result extra. The
     * exception is attached to the intent as a Serializable extra.
     */
    void sendPathUpdate(String id, int result, Exception e) {
        Message message = handler.obtainMessage(EVENT_PATH_UPDATE);
        message.obj = new Object[]{id, e};
        message.arg1 = result;
        message.sendToTarget();
    }

    /**
     * allowOnce is encoded in arg1 as 1 or 0. It lets a low storage broadcast through even when
     * low storage was already reported.
     */
    void sendStorageLow(boolean allowOnce) {
        Message message = handler.obtainMessage(EVENT_STORAGE_LOW);
        message.arg1 = allowOnce ? 1 : 0;
        message.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_CREATED:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_CREATED, msg));
                return true;
            case EVENT_STARTED:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_STARTED, msg));
                return true;
            case EVENT_STOPPED:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_STOPPED, msg));
                return true;
            case EVENT_COMPLETED:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_COMPLETED, msg));
                return true;
            case EVENT_DELETED:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_DELETED, msg));
                return true;
            case EVENT_NO_PENDING:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_NO_PENDING, msg));
                return true;
            case EVENT_PROGRESS:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_PROGRESS, msg));
                return true;
            case EVENT_ERROR:
                // The payload order matches sendError: element 0 is the id, element 1 is the
                // exception. An exception with a null message yields a null error extra.
                Object[] errorPayload = (Object[]) msg.obj;
                String errorId = (String) errorPayload[0];
                Exception error = (Exception) errorPayload[1];
                Intent intent = new Intent(ACTION_ERROR);
                intent.addCategory("com.branovex.intent.downloads");
                intent.putExtra("com.branovex.intent.download_id", errorId);
                intent.putExtra("com.branovex.intent.error", error.getMessage());
                // Type 0 stays when nothing in the cause chain is recognized. Later matches
                // overwrite it, and the loop stops at the first cause that is a response code,
                // socket or DRM error.
                intent.putExtra("com.branovex.intent.error.type", 0);

                // Example: an IOException wrapping an InvalidResponseCodeException with status
                // 404. The wrapper matches nothing, so the loop moves to its cause. That cause is
                // also an HttpDataSourceException, so type becomes 1 or 2 and the URL is recorded.
                // The response code branch then sets type 1 and status 404 and breaks.
                Throwable cause = error;
                while (cause != null) {
                    if (cause instanceof HttpDataSource.HttpDataSourceException) {
                        HttpDataSource.HttpDataSourceException httpError = (HttpDataSource.HttpDataSourceException) cause;
                        intent.putExtra("com.branovex.intent.error.type", 1);
                        if (httpError.type == HttpDataSource.HttpDataSourceException.TYPE_OPEN) {
                            intent.putExtra("com.branovex.intent.error.type", 2);
                        }
                        // -1 means no status is known, until an InvalidResponseCodeException at
                        // this or a deeper cause supplies the real code.
                        intent.putExtra("com.branovex.intent.error.http_status", -1);
                        com.google.android.exoplayer2.upstream.DataSpec dataSpec = httpError.dataSpec;
                        // When the failing request's URI is unknown, the URL extra is the literal
                        // Unknown and nothing is logged.
                        if (dataSpec != null && dataSpec.uri != null) {
                            String url = dataSpec.uri.toString();
                            intent.putExtra("com.branovex.intent.error.http_url", url);
                            Crashlog.log("CL-Downloader-Plugin-Error", "Download error for " + url);
                        } else {
                            intent.putExtra("com.branovex.intent.error.http_url", "Unknown");
                        }
                    }

                    // This check comes after the generic HTTP block, so a response code exception
                    // keeps its URL extra but ends with type 1 and its actual status.
                    if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                        HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) cause;
                        int responseCode = invalidResponseCodeException.responseCode;
                        intent.putExtra("com.branovex.intent.error.type", 1);
                        intent.putExtra("com.branovex.intent.error.http_status", responseCode);
                        Crashlog.log("CL-Downloader-Plugin-Error", "Download error response code " + responseCode);
                        break;
                    } else if (cause instanceof SocketException) {
                        intent.putExtra("com.branovex.intent.error.type", 2);
                        Crashlog.log("CL-Downloader-Plugin-Error", "Download error: Connection error");
                        break;
                    } else if (cause instanceof DrmTodayException) {
                        int errorCode = ((DrmTodayException) cause).getErrorCode();
                        intent.putExtra("com.branovex.intent.error.type", 3);
                        intent.putExtra("com.branovex.intent.error.drm", errorCode);
                        Crashlog.log("CL-Downloader-Plugin-Error", "Download error: DRM error " + errorCode);
                        break;
                    }
                    cause = cause.getCause();
                }
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(intent);
                return true;
            case EVENT_STORAGE_LOW:
                boolean allowOnce = msg.arg1 != 0;
                // Broadcasts when no storage state was reported yet, when the last report was ok,
                // or when the caller forces it; a repeated low report without allowOnce is
                // dropped. Example: the sequence low, low, ok, ok broadcasts only the first low
                // and the first ok.
                if (storageLow == null || !storageLow || allowOnce) {
                    // Show this event at least once
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_STORAGE_LOW, msg));
                    storageLow = true;
                }
                return true;
            case EVENT_STORAGE_OK:
                // Null also passes, so the very first ok report always goes out. After that, only
                // a change from low to ok is broadcast.
                if (storageLow == null || storageLow) {
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(buildIntent(ACTION_STORAGE_OK, msg));
                    storageLow = false;
                }
                return true;
            case EVENT_PATH_UPDATE:
                Object[] updatePathPayload = (Object[]) msg.obj;
                String updatePathId = (String) updatePathPayload[0];
                Exception updatePathError = (Exception) updatePathPayload[1];
                intent = new Intent(ACTION_PATH_UPDATE);
                intent.addCategory("com.branovex.intent.downloads");
                intent.putExtra("com.branovex.intent.download_id", updatePathId);
                intent.putExtra("com.branovex.downloads.intent.path_update_result", msg.arg1);
                intent.putExtra("com.branovex.downloads.intent.path_update_error", updatePathError);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PlayerSDK.getContext()).sendBroadcast(intent);
                return true;
            // Returning false for unknown codes lets Handler fall back to its own handleMessage.
            // Every known event returns true.
            default:
                return false;
        }
    }
}
