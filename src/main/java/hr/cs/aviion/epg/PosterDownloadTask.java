/*
 * Downloads one image from the URL passed as the first execute parameter on a worker thread. It
 * then writes the image as PNG, on the main thread, to the path DownloadHelper gives for fileName.
 * The activity is held weakly and used only as the context for that path. A failed download yields
 * a null bitmap; the output file is still opened and closed, leaving an empty file.
 */
package hr.cs.aviion.epg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import hr.cs.aviion.playback.DownloadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class PosterDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private String fileName;

    private String tag = "DownloadImageTask";

    /**
     * Weak, so a pending task does not keep a finished activity in memory. If it has been
     * collected, savePoster receives a null context.
     */
    private WeakReference<Activity> activityRef;

    public PosterDownloadTask(Activity activity, String fileName) {
        this.activityRef = new WeakReference<>(activity);
        this.fileName = fileName;
    }

    /**
     * Returns null on any failure, such as a malformed URL, a network error, or data BitmapFactory
     * cannot decode.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap icon = null;
            try {
                InputStream in = new URL(url).openStream();
                icon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                String errorMessage = "Exception: Something went wrong: " + e;
            }
        return icon;
    }

    @Override
    protected Bitmap doInBackground(String...params) {
            // Only the first parameter is read; executing with no arguments throws
            // ArrayIndexOutOfBoundsException.
            return downloadBitmap(params[0]);
    }
    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread, so the file write happens on the UI thread.
        savePoster(activityRef.get(), result, fileName);
    }

    private void savePoster(Context context, Bitmap bitmap, String fileName) {
        try {
            // Opening the stream creates or truncates the file before the bitmap is checked.
            FileOutputStream out = new FileOutputStream(new File(DownloadHelper.imagePath(context, fileName)));
            if (bitmap != null) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            String errorMessage = "savePosterImage error:" + e;
        }
    }
}
