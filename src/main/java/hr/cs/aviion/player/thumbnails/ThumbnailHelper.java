/*
 * Fetches a JSON definition of thumbnail sprite sheets, downloads each sheet to a disk cache, and
 * crops single preview frames out of the sheets for a playback position. The constructor starts
 * SpreadSheetLoader on the thread pool. The loader parses the definition with Gson, builds one
 * Mapper per sprite, stores each sheet file through storeSheetBitmap, then clears loading and
 * reports through ThumbnailCallback. Until loading is false, every public query returns -1 or
 * null. Reads go through BitmapMemoryCache, which decodes sheet files on demand and keeps only a
 * few of them in memory around the sheet in use.
 */
package hr.cs.aviion.player.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class ThumbnailHelper {

    /**
     * Locates one sprite: the sheet it is on and its position within that sheet, counted row by
     * row.
     */
    public class Mapper {
        public int spreadsheet;
        public int thumbnail;

        public Mapper(int spreadsheet, int thumbnail) {
            this.spreadsheet = spreadsheet;
            this.thumbnail = thumbnail;
        }

    }

    private static final String DISK_CACHE_DIR = "thumbnails";
    private static final String TAG = ThumbnailHelper.class.getName();
    private ArrayList<Mapper> mappers;
    private ThumbnailCallback callback;
    private String definitionUrl;
    private BitmapMemoryCache memoryCache;
    private PlayerThumbnails thumbnails;
    private File thumbnailsCacheDir;
    /**
     * The product of spritesPerRow and spritesPerColumn, stored as a double. Dividing a
     * non-negative long by it and truncating gives the same result as integer division.
     */
    private double spritesPerSheet;
    /**
     * Written by the loader thread and read by callers on other threads. It is true from
     * construction until the load attempt ends, whether the load succeeds or fails.
     */
    private volatile boolean loading = true;

    public ThumbnailHelper(Context context, String definitionUrl, ThumbnailCallback callback) {
        this.definitionUrl = definitionUrl;
        this.callback = callback;

        //set cache ref to the app cache directory
        thumbnailsCacheDir = new File(context.getCacheDir() + File.separator + DISK_CACHE_DIR);
        if (!thumbnailsCacheDir.exists()) {
            thumbnailsCacheDir.mkdirs();
        }
        // Room for three decoded sheets: the sheet in use and up to two neighbours, which
        // loadCache fetches.
        memoryCache = new BitmapMemoryCache(3);
        // The load starts as soon as the helper exists, so the callback can fire before the caller
        // does anything else.
        SpreadSheetLoader loader = new SpreadSheetLoader(this);
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Create a path to the sheet url file in the disk cache.
     *
     * @param fileUrl the url for sheet.
     * @return the File instance.
     */
    private File getSheetFile(String fileUrl) {


        // Builds a cache file name from the last two path segments. For example, a URL ending in
        // "/v1/s0.jpg" gives "thumbnail_v1_s0.jpg". A URL with fewer than three slash-separated
        // pieces is rejected.
        String[] strings = fileUrl.split("/");
        if (strings.length > 2) {
            return new File(thumbnailsCacheDir, "thumbnail" + "_" + strings[strings.length - 2] + "_" + strings[strings.length - 1]);
        }
        throw new IllegalArgumentException("Sheet url is not legal " + fileUrl);
    }

    /**
     * Decoding the url given to the bitmap and then storing the bitmap to the disk cache.
     *
     * @param url the url of the sheet url.
     * @throws IOException
     */
    private void storeSheetBitmap(String url) throws IOException {
        File thumbnailFile = getSheetFile(url);
        // The file is registered before any download and in URL order, so position i in the
        // cache's file list matches sheet URL i. A file already on disk counts without a network
        // request.
        memoryCache.addSpreadSheet(thumbnailFile);
        if (!thumbnailFile.exists()) {
            URL sheet = new URL(url);
            URLConnection connection = sheet.openConnection();
            // Connecting and reading each time out after 5000 ms.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(thumbnailFile)) {
                // The image is decoded and re-encoded as JPEG at quality 85 rather than copied
                // byte for byte. If the data can't be decoded, decodeStream returns null and the
                // NullPointerException from compress falls into the catch below.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            } catch (IOException | RuntimeException e) {
                // Removes the partly written file so that the exists check above doesn't treat it
                // as cached on a later run.
                thumbnailFile.delete();
                throw e;
            }
        }
    }


    /**
     * Iterates through the definition file and then map an index of the thumbnail  with the sheet url and the bitmap image.
     */
    private void updateMappers() {
        // Gives sprite i the sheet i / perSheet and the slot i % perSheet. For example, with a 5
        // by 5 grid, sprite 53 maps to sheet 2, slot 3. A grid with a zero dimension makes the
        // division throw, and the loader's catch absorbs the exception.
        mappers = new ArrayList<>();
        int spreadSheet, thumbNail;
        int totalSpreadSheetThumbnail = (thumbnails.getSpritesPerColumn() * thumbnails.getSpritesPerRow());
        for (int i = 0; i < thumbnails.getTotalSpriteCount(); i++) {
            spreadSheet = i / totalSpreadSheetThumbnail;
            thumbNail = i % totalSpreadSheetThumbnail;

            mappers.add(i, new Mapper(spreadSheet, thumbNail));
        }
    }

    /**
     * Scales position onto the sprite count. For example, with duration 600000, 100 sprites and
     * position 123000, the interval is 6000 and time is 20 (20.5 truncated). With a 5 by 5 grid
     * that is sheet 0, row 4, column 0, so the result is 20. The sheet, row and column recombine
     * into the clamped time, which serves as an index for getThumbnail and getMappers. Position
     * and duration must be in the same unit.
     */
    public int getIndexForSecond(long position, long duration) {

        if (loading || thumbnails == null || (memoryCache.getTotalSheetCount()) <= 0 || duration <= 0) {
            return -1;
        }

        int mapIndex;
        long time = (long) (position / ((double) duration / thumbnails.getTotalSpriteCount()));
        // A position at or past the end would give totalSpriteCount, so it is clamped to the last
        // sprite.
        if (time > thumbnails.getTotalSpriteCount() - 1) {
            time = thumbnails.getTotalSpriteCount() - 1;
        }
        int spreadSheetIndex = (int) (time / spritesPerSheet);

        double indexInSheet = time % spritesPerSheet;

        int row = (int) (indexInSheet / thumbnails.getSpritesPerRow());
        int column = (int) (indexInSheet % thumbnails.getSpritesPerRow());

        mapIndex = (int) spritesPerSheet * spreadSheetIndex + row * thumbnails.getSpritesPerRow() + column;
        return mapIndex;
    }

    public ArrayList<Mapper> getMappers() {
        return loading ? null : mappers;
    }

    /**
     * The inverse of getIndexForSecond, computed with integer division. For example, with duration
     * 600000 and 100 sprites the interval is 6000, so sheet 1, slot 3 on a 5 by 5 grid is position
     * 28 and returns 168000. The truncated interval makes later sprites drift early when duration
     * isn't a multiple of the count.
     */
    public long getSecondsForIndex(int spreadsheet, int thumbnail, long duration) {
        if (loading || thumbnails == null || (memoryCache.getTotalSheetCount()) <= 0) {
            return -1;
        }
        long time;

        int spritesPerSheet = (thumbnails.getSpritesPerRow() * thumbnails.getSpritesPerColumn());
        int position = spreadsheet * spritesPerSheet + thumbnail;
        long interval = duration / thumbnails.getTotalSpriteCount();
        time = position * interval;
        return time;
    }


    /**
     * Loads the thumbnail definition and downloads its sheets in the background.
     */
    private static class SpreadSheetLoader extends AsyncTask<Void, Void, Void> {

        /**
         * Held weakly so the running task does not keep the helper alive. Each get() is re-read,
         * and an exception thrown after the helper is collected mid-run lands in the catch below.
         */
        private WeakReference<ThumbnailHelper> weakReference;
        private boolean loadSuccessful = false;

        SpreadSheetLoader(ThumbnailHelper thumbnailHelper) {
            weakReference = new WeakReference<>(thumbnailHelper);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                if (weakReference != null && weakReference.get() != null) {
                    String thumbnailsUrl = weakReference.get().definitionUrl, json;
                    Gson builder;
                    PlayerThumbnailsDefinition definitionsObj;

                    //set the json string representation of the definition url.
                    json = IOUtils.toString(URI.create(thumbnailsUrl), StandardCharsets.UTF_8);
                    builder = new GsonBuilder().create();
                    definitionsObj = builder.fromJson(json, PlayerThumbnailsDefinition.class);

                    PlayerThumbnails thumbnails = definitionsObj.getThumbnails();

                    // thumbnails must be set before updateMappers runs, because updateMappers
                    // reads it. Callers can't see the partial state because loading is still true.
                    weakReference.get().thumbnails = thumbnails;
                    //And then update the mapper reference to map the index of the  thumbnail to the spreadsheet
                    weakReference.get().updateMappers();


                    weakReference.get().spritesPerSheet =
                            weakReference.get().thumbnails.getSpritesPerColumn() * weakReference.get().thumbnails.getSpritesPerRow();

                    // Sheets are stored one after another; the first exception skips all remaining
                    // sheets.
                    for (String thumbnailURL :
                            weakReference.get().thumbnails.getSheetURLs()) {
                        weakReference.get().storeSheetBitmap(thumbnailURL);
                    }
                }
            } catch (Exception e) {
                // a failed load is reported through the callback below
            }
            if (weakReference != null && weakReference.get() != null) {
                // Success means every sheet URL got a file registered in the memory cache. A load
                // that stopped early registers fewer files and counts as a failure.
                if (weakReference.get().thumbnails != null && weakReference.get().thumbnails.getSheetURLs() != null && weakReference.get().thumbnails.getSheetURLs().size() == weakReference.get().memoryCache.getTotalSheetCount()) {
                    if (weakReference.get().callback != null) {
                        loadSuccessful = true;
                    }
                } else if (weakReference != null && weakReference.get() != null && weakReference.get().callback != null) {
                    loadSuccessful = false;
                }
            }
            if (weakReference != null && weakReference.get() != null) {
                // Cleared on success and on failure, after all other fields are written. The
                // volatile write makes those fields visible to any thread that then reads loading
                // as false.
                weakReference.get().loading = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread and calls exactly one of the two callback methods. Nothing
            // is called if the helper is gone or has no callback.
            if (weakReference.get() != null && weakReference.get().callback != null) {
                if (loadSuccessful) {
                    weakReference.get().callback.onLoadSuccessful();
                } else {
                    weakReference.get().callback.onLoadFailed();
                }
            }
        }
    }

    /**
     * The index must be below getThumbnailCount(), or ArrayList.get throws. The slot splits into
     * row and column by spritesPerRow; for example, slot 13 with 5 per row gives row 2, column 3.
     * A sheet index past the registered files decodes to null, so null is returned.
     */
    public Bitmap getThumbnail(int index) {

        if (loading || mappers == null || mappers.isEmpty()) {
            return null;
        } else {
            Mapper mapper = mappers.get(index);
            memoryCache.loadCache(mapper.spreadsheet);
            return getThumbnail(memoryCache.getBitmap(mapper.spreadsheet), mapper.thumbnail / thumbnails.getSpritesPerRow(),
                    mapper.thumbnail % thumbnails.getSpritesPerRow());
        }
    }

    public int getThumbnailCount() {
        // Returns -1 both while loading and when no sprites were mapped.
        return loading || mappers == null || mappers.size() == 0 ? -1 : mappers.size();
    }

    /**
     * Uses the same arithmetic as getIndexForSecond but crops directly. Unlike getThumbnail(int),
     * it returns null when the computed sheet is outside the registered files.
     */
    public Bitmap getThumbnailForSecond(long position, long duration) {

        if (loading || thumbnails == null || (memoryCache.getTotalSheetCount()) <= 0 || duration <= 0) {
            return null;
        }

        long time = (long) (position / ((double) duration / thumbnails.getTotalSpriteCount()));
        if (time > thumbnails.getTotalSpriteCount() - 1) {
            time = thumbnails.getTotalSpriteCount() - 1;
        }
        int spreadSheetIndex = (int) (time / spritesPerSheet);

        double indexInSheet = time % spritesPerSheet;

        int row = (int) (indexInSheet / thumbnails.getSpritesPerRow());
        int column = (int) (indexInSheet % thumbnails.getSpritesPerRow());
        if (spreadSheetIndex < 0 || spreadSheetIndex > memoryCache.getTotalSheetCount() - 1) {
            return null;
        }
        memoryCache.loadCache(spreadSheetIndex);
        return getThumbnail(memoryCache.getBitmap(spreadSheetIndex), row, column);

    }


    /**
     * Crops one sprite at column times width and row times height. For example, column 2 with
     * width 160 starts at x 320. An origin of 0 is replaced by 1, so sprites in the first row or
     * column start one pixel in. createBitmap throws if the crop runs past the sheet edge.
     */
    private Bitmap getThumbnail(Bitmap spreadSheetBitmap, int row, int column) {
        if (spreadSheetBitmap != null) {
            int x = column * thumbnails.getSpriteWidth();
            int y = row * thumbnails.getSpriteHeight();
            return Bitmap.createBitmap(spreadSheetBitmap,
                    x == 0 ? 1 : x,
                    y == 0 ? 1 : y,
                    thumbnails.getSpriteWidth(),
                    thumbnails.getSpriteHeight()
            );
        }
        return null;
    }


    /**
     * Keeps at most capacity decoded sheets. indexes records their use order, oldest first, and
     * spreadSheets lists the sheet files in URL order.
     */
    private class BitmapMemoryCache {

        private SparseArray<Bitmap> cache;

        private ArrayList<Integer> indexes;

        private int capacity;

        private ArrayList<File> spreadSheets;

        BitmapMemoryCache(int capacity) {
            this.capacity = capacity;

            cache = new SparseArray<>(capacity);
            spreadSheets = new ArrayList<>();
            indexes = new ArrayList<>();
        }

        private boolean bitmapLoaded(int index) {
            return cache.get(index) != null;
        }

        private boolean checkThumnailsSpreadSheetsIndex(int index) {
            return !bitmapLoaded(index) && index >= 0 && index < spreadSheets.size();
        }

        private Bitmap getSheet(int index) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888; the sheets are stored
            // as JPEG, which has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (spreadSheets == null || spreadSheets.isEmpty() || index >= spreadSheets.size()) {
                return null;
            } else {
                return BitmapFactory.decodeFile(spreadSheets.get(index).getPath(), options);
            }

        }


        private void put(int index, Bitmap bitmap) {

            // When the cache is full, the oldest entry is evicted. For example, with indexes [4,
            // 5, 6], putting 7 drops 4 and leaves [5, 6, 7].
            if (cache.size() == capacity) {
                cache.remove(indexes.get(0));
                indexes.remove(0);
            }
            cache.put(index, bitmap);
            // Each index is listed once, so the cache never holds more than capacity sheets.
            indexes.remove(Integer.valueOf(index));
            indexes.add(index);
        }

        void addSpreadSheet(File spreadsheet) {
            spreadSheets.add(spreadsheet);
        }

        Bitmap getBitmap(int index) {
            return cache.get(index);
        }

        int getTotalSheetCount() {
            return spreadSheets.size();
        }


        /**
         * Makes sure the current sheet is decoded and prefetches neighbours: the next two at the
         * first sheet, the previous two at the last, and one on each side otherwise. For example,
         * with ten sheets and current 5, it loads 4 and 6. Neighbour indexes outside the file list
         * or already cached are skipped, so a single sheet loads only itself.
         */
        void loadCache(int currentIndex) {
            if (!bitmapLoaded(currentIndex)) {
                put(currentIndex, getSheet(currentIndex));
            } else {
                // The sheet in use goes last, so loading its neighbours does not evict it.
                indexes.remove(Integer.valueOf(currentIndex));
                indexes.add(currentIndex);
            }

            if (currentIndex == 0) {


                int nextIndex = currentIndex + 1;
                if (checkThumnailsSpreadSheetsIndex(nextIndex)) {
                    put(nextIndex, getSheet(nextIndex));
                }
                nextIndex = currentIndex + 2;
                if (checkThumnailsSpreadSheetsIndex(nextIndex)) {
                    put(nextIndex, getSheet(nextIndex));
                }
                return;

            } else if (currentIndex == spreadSheets.size() - 1) {

                int previousIndex = currentIndex - 1;
                if (checkThumnailsSpreadSheetsIndex(previousIndex)) {
                    put(previousIndex, getSheet(previousIndex));
                }
                previousIndex = currentIndex - 2;
                if (checkThumnailsSpreadSheetsIndex(previousIndex)) {
                    put(previousIndex, getSheet(previousIndex));
                }
            } else {
                int previousIndex = currentIndex - 1;
                if (checkThumnailsSpreadSheetsIndex(previousIndex)) {
                    put(previousIndex, getSheet(previousIndex));
                }
                int nextIndex = currentIndex + 1;
                if (checkThumnailsSpreadSheetsIndex(nextIndex)) {
                    put(nextIndex, getSheet(nextIndex));
                }
            }
        }
    }
}
