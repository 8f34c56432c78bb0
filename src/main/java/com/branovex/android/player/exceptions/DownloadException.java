package com.branovex.android.player.exceptions;

import android.net.Uri;

import com.branovex.utils.ExceptionUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

/**
 * Wraps a download error together with the track type and, where known, the URI and
 * the HTTP response code.
 */
public class DownloadException extends IOException {

    /**
     * The track type that was loading when the exception was thrown, or -1 if it is unknown.
     */
    private final int trackType;

    private final String customMessage;

    private final Uri uri;
    private final int httpCode;

    private DownloadException(int trackType, String customMessage, Uri uri, int httpCode, Throwable cause) {
        super(cause.getMessage(), cause);
        setStackTrace(cause.getStackTrace());
        this.trackType = trackType;
        this.customMessage = customMessage;
        this.uri = uri;
        this.httpCode = httpCode;
    }

    public static DownloadException fromThrowable(Throwable e) {
        // ExoPlayer 2.14 names the failing renderer's format in the playback exception.
        ExoPlaybackException streamException = ExceptionUtils.findCause(e, ExoPlaybackException.class);
        if (streamException != null && streamException.rendererFormat != null) {
            return fromResponseCode(MimeTypes.getTrackType(streamException.rendererFormat.sampleMimeType), e);
        } else {
            return fromResponseCode(-1, e);
        }
    }

    /**
     * The track type that caused the playback exception
     * @return  the track type that caused the playback exception
     */
    public int getTrackType() {
        return trackType;
    }

    /**
     * Returns the Uri that the player loaded when the error occurred. If the exception
     * is not related to a specific URI null is returned.
     * @return The Uri or null
     */
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getMessage() {
        if(customMessage != null) {
            return customMessage;
        }
        return super.getMessage();
    }

    /**
     * The DRMtoday error code of the licence error in the exception's cause chain (see
     * DrmTodayException), or 0 when it is unknown.
     */
    public static int getErrorType(Exception e) {
        com.branovex.android.drm.DrmTodayException drmError = ExceptionUtils.findCause(e, com.branovex.android.drm.DrmTodayException.class);
        return drmError != null ? drmError.getErrorCode() : 0;
    }

    public static DownloadException fromResponseCode(int trackType, Throwable cause) {
        HttpDataSource.InvalidResponseCodeException ex = ExceptionUtils.findCause(cause, HttpDataSource.InvalidResponseCodeException.class);
        if (ex != null) {
            com.google.android.exoplayer2.upstream.DataSpec dataSpec = ex.dataSpec;
            Uri uri = dataSpec != null ? dataSpec.uri : null;
            return new DownloadException(trackType, "Response code " + ex.responseCode + " for uri " + uri, uri, ex.responseCode, cause);
        }
        return new DownloadException(trackType, null,null, -1, cause);
    }

    /**
     * Get the HTTP status code. The code is only known if this exception was caused
     * by an {@link HttpDataSource.InvalidResponseCodeException}.
     * @return The HTTP status code or -1 if no code is known
     */
    public int getHttpCode() {
        return httpCode;
    }
}
