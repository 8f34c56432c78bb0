/*
 * Defines a checked exception that carries a severity, a numeric error code, an optional custom
 * message and a Bundle of extras. Every instance's extras hold the severity name under "severity"
 * and the code under "code"; fromDownloadException also adds the HTTP code, URL and track type.
 * getErrorMessage prefers the custom message and otherwise digs out the innermost cause's message.
 * toString joins this with the severity and code labels and the extras, and log() sends that
 * string to the logger level that matches the severity.
 */
package com.branovex.android.player.exceptions;

import android.net.Uri;
import android.os.Bundle;

import com.branovex.utils.Logger;

/**
 * A player exception with a severity and an error code.
 */
public class BranovexPlayerException extends Exception {

    /**
     * severityName turns any value other than these three into "UNKNOWN", and log() handles such a
     * value like SEVERITY_ERROR.
     */
    public static final int SEVERITY_INFO = 0;
    public static final int SEVERITY_WARNING = 1;
    public static final int SEVERITY_ERROR = 2;

    /**
     * errorCodeName maps each code to a label; a value with no case, such as 24, 33 or 34, yields
     * "UNKNOWN", the same as this code.
     */
    public static final int ERROR_CODE_UNKNOWN = 0;

    public static final int ERROR_CODE_AUDIO_TRACK_INIT = 1;
    public static final int ERROR_CODE_AUDIO_DECODER_INIT = 2;
    public static final int ERROR_CODE_AUDIO_WRITE = 3;
    public static final int ERROR_CODE_AUDIO_DECRYPTION = 4;

    public static final int ERROR_CODE_VIDEO_DECODER_INIT = 5;
    public static final int ERROR_CODE_VIDEO_DECRYPTION = 6;
    public static final int ERROR_CODE_MANIFEST_LOADING_FAILED = 7;
    /**
     * Its label in errorCodeName is "INIT_ERROR", not the constant's name.
     */
    public static final int ERROR_INIT = 8;



    public static final int ERROR_NO_RENDERER = 9;

    public static final int ERROR_NO_PLAYABLE_CONTENT = 10;
    public static final int ERROR_PLAYER = 11;
    public static final int ERROR_CODE_API_MISPATCH = 12;
    public static final int ERROR_CODE_UNSUPPORTED_DRM = 13;
    public static final int ERROR_CODE_NOT_INITIALIZED = 14;

    public static final int ERROR_DRMTODAY_ERROR = 15;
    public static final int ERROR_CODE_DOWNLOAD_ERROR = 16;
    public static final int ERROR_CODE_DISPLAY_ERROR = 17;
    public static final int ERROR_CODE_KEY_EXPIRED = 18;
    public static final int TYPE_DRM_KEY_DOWNLOAD_ERROR = 19;
    public static final int ERROR_CODE_CONNECTIVITY_LOST = 20;
    public static final int ERROR_CODE_CONNECTIVITY_GAINED = 21;
    public static final int ERROR_CODE_BEHIND_LIVE_WINDOW = 22;
    public static final int ERROR_CODE_INVALID_LICENSE = 23;
    /**
     * DRM error
     **/
    public static final int ERROR_CODE_DRM = 25;
    public static final int TYPE_AUDIO_UNSUPPORTED = 26;

    public static final int TYPE_VIDEO_UNSUPPORTED = 27;

    public static final int TYPE_TEXT_UNSUPPORTED = 28;
    public static final int TYPE_USER_ID_NOT_PROVIDED = 29;
    public static final int TYPE_MANIFEST_PARSING_FAILED = 30;

    public static final int TYPE_AD_REQUEST_UNSUPPORTED = 31;

    public static final int TYPE_DRM_PROVISION_ERROR = 32;

    /**
     * Its label in errorCodeName is "TYPE_HDCP_CONNECTION_WARNING".
     */
    public static final int ERROR_CODE_HDCP = 35;


    private final int severity;
    private final int errorCode;
    /**
     * When non-null it wins over the cause chain in getErrorMessage.
     */
    private final String customMessage;
    /**
     * Never null after construction; it always holds "severity" and "code" and is printed at the
     * end of toString.
     */
    private final Bundle extras;

    /**
     * Each public constructor passes null extras down to the private one, so each instance gets a
     * fresh Bundle.
     */
    public BranovexPlayerException(int severity, int errorCode, String message) {
        this(severity, errorCode, message, null, null);
    }

    public BranovexPlayerException(int severity, int errorCode, String message, Throwable cause) {
        this(severity, errorCode, message, cause, null);
    }

    public BranovexPlayerException(int severity, int errorCode, String message, Throwable cause, String customMessage) {
        this(severity, errorCode, message, cause, customMessage, null);
    }

    /**
     * A caller-supplied Bundle is modified in place: its "severity" and "code" entries are
     * overwritten with this exception's values.
     */
    private BranovexPlayerException(int severity, int errorCode, String message, Throwable cause, String customMessage, Bundle extras) {
        super(message, cause);
        this.severity = severity;
        this.errorCode = errorCode;
        this.customMessage = customMessage;
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("severity", severityName(severity));
        extras.putInt("code", errorCode);
        this.extras = extras;
    }

    /**
     * The wrapped exception becomes the cause, so getErrorMessage reports the innermost message
     * beneath it. Codes that are unknown stay -1, as the HTTP code does when no
     * InvalidResponseCodeException was found; "url" is null when there is no URI.
     */
    public static BranovexPlayerException fromDownloadException(DownloadException wrapped) {
        Bundle bundle = new Bundle();

        Uri uri = wrapped.getUri();
        bundle.putInt("httpCode", wrapped.getHttpCode());
        bundle.putString("url", uri != null ? uri.toString() : null);
        bundle.putInt("trackType", wrapped.getTrackType());

        return new BranovexPlayerException(SEVERITY_ERROR, ERROR_CODE_DOWNLOAD_ERROR, "Download error", wrapped, null, bundle);
    }

    /**
     * Returns the custom message if one is set, otherwise the message of the innermost cause
     * @return The custom message, the message of the innermost cause or, if neither is
     * available, the message of this exception
     */
    public String getErrorMessage() {

        if(customMessage != null)  return customMessage;
        Throwable lastCause = this;
        // Only the innermost throwable's message is used; messages of intermediate causes are
        // skipped. With "Download error" wrapping a DownloadException that wraps
        // IOException("timeout"), the result is "timeout".
        while (lastCause != null) {
            if (lastCause.getCause() == null) {
                final String message = lastCause.getMessage();
                if (message != null) {
                    return message;
                }
            }

            lastCause = lastCause.getCause();
        }

        // Reached when the innermost message is null; the loop has run past the end of the chain.
        return getMessage();
    }

    public int getSeverity() {
        return severity;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void log() {
        switch (severity) {
            case SEVERITY_INFO:
                Logger.info("BranovexPlayerException", this.toString());
                break;
            case SEVERITY_WARNING:
                Logger.warning("BranovexPlayerException", this.toString());
                break;
            case SEVERITY_ERROR:
                // The cause is passed so the logger can record its stack trace; unknown severities
                // below get the same treatment.
                Logger.error("BranovexPlayerException", this.toString(), this.getCause());
                break;
            default:
                Logger.error("BranovexPlayerException", toString(), getCause());
                break;
        }
    }

    @Override
    public String toString() {
        // With no cause and no custom message, getErrorMessage returns this same message, so the
        // check below drops the duplicate and only the message is printed.
        String message = getMessage();
        String errorMsg = getErrorMessage();
        if (message != null) {
            if (errorMsg != null && message.equals(errorMsg)) {
                errorMsg = null;
            }
        }
        // Example: severity ERROR, code 16, message "Download error" and an innermost cause
        // "timeout" give "[ERROR] [DOWNLOAD_ERROR] Download error: timeout " followed by the
        // extras; the ": " appears only when a message precedes the error text.
        return "[" + severityName(severity) + "] [" + errorCodeName(errorCode)
                + "] " + (message != null ? message : "")
                + (errorMsg != null ? ((message != null ? ": " : "") + errorMsg) : "")
                + " " + extras;
    }

    private static String severityName(int severity) {
        switch (severity) {
            case SEVERITY_INFO:
                return "INFO";
            case SEVERITY_WARNING:
                return "WARNING";
            case SEVERITY_ERROR:
                return "ERROR";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Public so callers can label a raw code without an exception instance.
     */
    public static String errorCodeName(int errorCode) {
        switch (errorCode) {
            case ERROR_CODE_UNKNOWN:
                return "UNKNOWN";
            case ERROR_CODE_AUDIO_TRACK_INIT:
                return "AUDIO_TRACK_INIT";
            case ERROR_CODE_AUDIO_DECODER_INIT:
                return "AUDIO_DECODER_INIT";
            case ERROR_CODE_AUDIO_WRITE:
                return "AUDIO_WRITE";
            case ERROR_CODE_AUDIO_DECRYPTION:
                return "AUDIO_DECRYPTION";
            case ERROR_CODE_VIDEO_DECODER_INIT:
                return "VIDEO_DECODER_INIT";
            case ERROR_CODE_VIDEO_DECRYPTION:
                return "VIDEO_DECRYPTION";
            case ERROR_CODE_MANIFEST_LOADING_FAILED:
                return "MANIFEST_LOADING_FAILED";
            case ERROR_INIT:
                return "INIT_ERROR";
            case ERROR_NO_RENDERER:
                return "NO_RENDERER";
            case ERROR_NO_PLAYABLE_CONTENT:
                return "NO_PLAYABLE_CONTENT";
            case ERROR_PLAYER:
                return "PLAYER_ERROR";
            case ERROR_CODE_API_MISPATCH:
                return "API_MISPATCH";
            case ERROR_CODE_UNSUPPORTED_DRM:
                return "UNSUPPORTED_DRM";
            case ERROR_CODE_NOT_INITIALIZED:
                return "NOT_INITIALIZED";
            case ERROR_DRMTODAY_ERROR:
                return "DRMTODAY_ERROR";
            case ERROR_CODE_DOWNLOAD_ERROR:
                return "DOWNLOAD_ERROR";
            case ERROR_CODE_DISPLAY_ERROR:
                return "DISPLAY_ERROR";
            case ERROR_CODE_KEY_EXPIRED:
                return "KEY_EXPIRED";
            case TYPE_DRM_KEY_DOWNLOAD_ERROR:
                return "TYPE_DRM_KEY_DOWNLOAD_ERROR";
            case ERROR_CODE_CONNECTIVITY_LOST:
                return "CONNECTIVITY_LOST";
            case ERROR_CODE_CONNECTIVITY_GAINED:
                return "CONNECTIVITY_GAINED";
            case ERROR_CODE_BEHIND_LIVE_WINDOW:
                return "BEHIND_LIVE_WINDOW";
            case ERROR_CODE_INVALID_LICENSE:
                return "INVALID_LICENSE";
            case ERROR_CODE_DRM:
                return "DRM_ERROR";
            case TYPE_AUDIO_UNSUPPORTED:
                return "TYPE_AUDIO_UNSUPPORTED";
            case TYPE_VIDEO_UNSUPPORTED:
                return "TYPE_VIDEO_UNSUPPORTED";
            case TYPE_TEXT_UNSUPPORTED:
                return "TYPE_TEXT_UNSUPPORTED";
            case TYPE_USER_ID_NOT_PROVIDED:
                return "TYPE_USER_ID_NOT_PROVIDED";
            case TYPE_MANIFEST_PARSING_FAILED:
                return "TYPE_MANIFEST_PARSING_FAILED";
            case TYPE_AD_REQUEST_UNSUPPORTED:
                return "TYPE_AD_REQUEST_UNSUPPORTED";
            case TYPE_DRM_PROVISION_ERROR:
                return "TYPE_DRM_PROVISION_ERROR";
            case ERROR_CODE_HDCP:
                return "TYPE_HDCP_CONNECTION_WARNING";
            default:
                return "UNKNOWN";
        }
    }

}
