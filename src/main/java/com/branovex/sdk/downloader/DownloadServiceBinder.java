package com.branovex.sdk.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackIndex;
import com.branovex.utils.UrlEncoder;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class DownloadServiceBinder extends Binder {

    public static boolean enabled;

    private final DownloadService service;

    DownloadServiceBinder(DownloadService service) {
        this.service = service;
    }

    /**
     * Returns all stored or scheduled downloads
     */
    public List<Download> getDownloads() throws IOException {
        return service.getDownloads();
    }

    /**
     * Returns the stored or scheduled download with the given id. Null, if there is no download
     * with that id.
     */
    public Download getDownload(String id) {
        try {
            return service.getDownload(id);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Pauses a running download with the given id. An internal call to {@link #startDownload(Context, Bundle, DownloadRequest.DownloadCallback)}
     * is required, to start the download again.
     *
     * @param id The id of a download
     */
    public void pauseDownload(String id) {
        service.stopDownload(id);
    }

    /**
     * Continues a paused download with the given id.
     *
     * @param id Id of the download
     */
    public void resumeDownload(String id) {
        service.startDownload(id);
    }

    /**
     * Removes the download. If the content already was downloaded, the file will be removed from disk.
     * If  the download is running, it will be stopped and removed from disk afterwards.
     *
     * @param id Id of the download
     */
    public void removeDownload(String id) {
        service.cancelDownload(id);
    }

    /**
     * Saves an existing downloaded download into the storage.
     *
     * @param download                 A fully downloaded download object to be saved
     * @param overwriteExistingContent If true, existing downloaded content at the target location will be removed
     * @throws IOException
     */
    public void saveDownload(Download download, boolean overwriteExistingContent) throws IOException {
        // The forced subtitle chunks are added first so that they are written out together with
        // the download.
        addSubtitleFiles(download);
        if (overwriteExistingContent) {
            UrlEncoder.deleteRecursively(download.getLocalBaseFolder());
        }
        service.saveDownload(download);
    }

    /**
     * Starts a new download. The download will be put to the end of the queue.
     *
     * @param context   Context from which the download will be shown
     * @param intentExtras Bundle with intent-like extras. Builder can be used in order to write the bundle. In that case, use setExtras(IntentExtras) object.
     * @param callback         Callback for success and failure.
     */
    public void startDownload(Context context, Bundle intentExtras, final DownloadRequest.DownloadCallback callback) {
        final DownloadRequest request = DownloadRequest.create(intentExtras);
        if (request != null) {
            // Every outcome is passed on to the caller's callback, and only if that callback is
            // not null.
            request.start(context, service.getNetworkClient(), new DownloadRequest.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onSuccess(Download download) {

                    if (callback != null) {
                        callback.onSuccess(download);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(new Exception("No valid downloader found"));
        }
    }

    /**
     * Only forced text tracks become extra chunks. Every entry in the text chunks must be a
     * TextTrack, or the cast throws ClassCastException. The track description is parsed as the
     * chunk URI. The local file path is resolved against the download's base folder.
     */
    private void addSubtitleFiles(Download download) {
        TrackIndex[] subtitles = download.getTextChunks();
        if (subtitles != null && subtitles.length > 0) {
            final List<DownloadChunk> chunks = new LinkedList<>();
            for (TrackIndex index : subtitles) {
                TextTrack track = (TextTrack) index;
                if (track.isForced()) {
                    DownloadChunk chunk = new DownloadChunk(Uri.parse(track.getDescription()), 2, 2, -1L, -1L, 0L, -1L);
                    chunk.trackIndex = track.getTrackIndex();
                    // The attempts field takes the download's next chunk index, so each added
                    // chunk gets a distinct value from the download.
                    chunk.attempts = download.nextChunkIndex();
                    chunk.contentId = DownloadChunk.resolveFile(chunk, download.getLocalBaseFolder().getAbsolutePath(), "").getAbsolutePath();
                    chunks.add(chunk);
                }
            }
            // The download is only changed when at least one forced track was found.
            if (chunks.size() > 0) {
                DownloadChunk[] newChunks = new DownloadChunk[chunks.size()];
                chunks.toArray(newChunks);
                download.addChunks(newChunks);
            }
        }
    }
}
