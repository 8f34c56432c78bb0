/*
 * Downloads one image from a URL on a background thread, then on the main thread adds the decoded
 * bitmap to an ImagePool under that URL. doInBackground leaves the URL and any exception in fields
 * that onPostExecute reads, so each instance serves one execution. Network errors and undecodable
 * data are only logged, and the pool receives nothing.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.branovex.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class for downloading a whole Image from the network.
 */
class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private Exception error;
    private String url;
    private ImagePool imagePool = null;

    ImageDownloadTask(ImagePool imagePool) {
        this.imagePool = imagePool;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Only the first URL is used; any further arguments are ignored.
            url = urls[0];
            return downloadBitmap(url);
        } catch (Exception e) {
            this.error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (this.error==null) {
            if (bitmap != null) {
                this.imagePool.addImage(url, new ImageEntry(bitmap));
            } else {
                Logger.error("ImageDownloadTask", "Unable to add subtitle image to pool: " + url);
            }
        } else {
            Logger.error("ImageDownloadTask", "Unable to load subtitle image from '" + url +"': " + error.getMessage(), error);
        }
    }

    private Bitmap downloadBitmap(String url) throws IOException {
        URL connectionUrl = new URL(url);
        URLConnection connection = connectionUrl.openConnection();
        InputStream input = connection.getInputStream();
        try {
            // BitmapFactory returns null rather than throwing for bytes it cannot decode, and
            // onPostExecute logs that case without touching the pool.
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }
}
