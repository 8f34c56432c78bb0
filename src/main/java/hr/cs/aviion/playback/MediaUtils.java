/*
 * Helpers for local video files and category lists. A content URI is turned into a readable path
 * from its "_data" column. When that column is empty, the content is copied into a temp .mp4 under
 * the app's external files directory, with resolveUriPath calling writeStreamToFile, which calls
 * createCloudOutputFile. Thumbnails and durations come from the platform media APIs. The remaining
 * helpers convert bitrate and duration to a size figure, format decimals, and look up UGCCategory
 * IDs and names.
 */
package hr.cs.aviion.playback;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

import hr.cs.aviion.core.model.UGCCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;


import org.apache.commons.lang3.StringUtils;

public class MediaUtils {

    /**
     * Reads the "_data" column of the first row. A null cursor returns null, and a null or empty
     * path falls back to copying the content through resolveUriPath. The cursor is closed even
     * when the column lookup throws.
     */
    public static String getPathFromUri(Uri uri, Context c) {
        String[] projection = {"_data"};
        Cursor cursor = c.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path;
        try {
            int pathColumn = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(pathColumn);
        } finally {
            cursor.close();
        }
        return StringUtils.isEmpty((CharSequence) path) ? resolveUriPath(uri, c) : path;
    }

    // Copies the content behind the uri into a local temp file and returns its path
    private static String resolveUriPath(Uri uri, Context c) {
        String string;
        // A null URI or authority returns "" without opening anything. Any Exception during the
        // copy, including getPath() on a null result from writeStreamToFile, is logged and also
        // yields "". The stream is closed on every path.
        if (!(uri == null || uri.getAuthority() == null)) {
            InputStream is = null;
            try {
                is = c.getContentResolver().openInputStream(uri);
                string = writeStreamToFile(is, c).getPath();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return string;
            } catch (Exception e) {
                e.printStackTrace();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return "";
    }

    public static Bitmap createVideoThumbnail(File file) {
        return ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 3);
    }

    /**
     * Copies the stream in 8 KB chunks into a fresh temp file and returns it; a null stream
     * returns null. If the copy or flush throws, the partly written file is deleted before the
     * exception propagates.
     */
    private static File writeStreamToFile(InputStream input, Context c) throws Exception {
        if (input == null) {
            return null;
        }
        byte[] buffer = new byte[8192];
        File destination = createCloudOutputFile(c);
        OutputStream output = new FileOutputStream(destination);
        boolean copied = false;
        try {
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
            copied = true;
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!copied) {
                destination.delete();
            }
        }
        return destination;
    }

    /**
     * Parses the extracted metadata string as milliseconds, so a missing value makes parseLong
     * throw. The retriever is released in every case, and an IOException from release is rethrown
     * unchecked.
     */
    public static long getVideoDurationMs(File input) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long timeInMillisec;
        try {
            retriever.setDataSource(input.getAbsolutePath());
            timeInMillisec = Long.parseLong(retriever.extractMetadata(9));
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return timeInMillisec;
    }


    /**
     * Creates the cloudoutputs folder if needed and a uniquely named cloudvideo*.mp4 file inside
     * it. Returns null when the file cannot be created.
     */
    private static File createCloudOutputFile(Context c) {
        File outputDir = new File(c.getExternalFilesDir(null), "cloudoutputs");
        outputDir.mkdir();
        try {
            return File.createTempFile("cloudvideo", ".mp4", outputDir);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Multiplies, divides by 8 and 1024, then by 1,000,000 in toMegabytes, truncating at each
     * step. Bitrate 8,000,000 and 60,000 ms give 58,593,750 before toMegabytes and 58 after. Very
     * large products overflow long.
     */
    public static long calculateSizeKb(long bitrate, long durationMs) {
        return toMegabytes(bitrate * durationMs / 8 / 1024);
    }

    /**
     * Integer division truncates, so 1,999,999 gives 1.
     */
    public static long toMegabytes(long bytes) {
        return bytes / 1000000;
    }


    /**
     * Gives at most two fraction digits and drops trailing zeros, so 3.14159 gives "3.14" and 2.0
     * gives "2". Separators follow the default locale.
     */
    public static String formatDecimal(double number) {
        return new DecimalFormat("#.##").format(number);
    }


    /**
     * Returns the ID of the first category whose name equals name exactly, or 0 when none matches.
     */
    public static int findCategoryId(ArrayList<UGCCategory> categories, String name) {
        for (UGCCategory cat: categories) {
            if (cat.getName().equals(name)) {
                return cat.getId();
            }
        }
        return 0;
    }

    public static String[] getCategoryNames(ArrayList<UGCCategory> categories) {
        ArrayList<String> categoryNames = new ArrayList<>();
        for (UGCCategory cat: categories) {
            categoryNames.add(cat.getName());
        }
        return categoryNames.toArray(new String[categoryNames.size()]);
    }

    /**
     * Null or non-existent files are ignored.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
