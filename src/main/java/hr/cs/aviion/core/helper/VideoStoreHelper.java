/*
 * Keeps video store data for reuse across screens. The asset results list and the items result are
 * static fields reached through static accessors, while the catalogue list lives on a lazily
 * created single instance. clear() resets only the two static fields and leaves the catalogues in
 * place.
 */
package hr.cs.aviion.core.helper;

import hr.cs.aviion.core.model.AssetInterface;
import hr.cs.aviion.core.model.Catalogue;
import hr.cs.aviion.core.model.VideoStoreItemsResult;

import java.util.ArrayList;

public final class VideoStoreHelper {
    private static VideoStoreHelper instance;

    private static ArrayList<? extends AssetInterface> videoStoreResults;
    private static VideoStoreItemsResult videoStoreItemsResult;
    private ArrayList<Catalogue> catalogues;

    private VideoStoreHelper() {
    }

    public static VideoStoreHelper getInstance() {
        if (instance == null) {
            instance = new VideoStoreHelper();
        }
        return instance;
    }

    public static VideoStoreItemsResult getVideoStoreItemsResult() {
        return videoStoreItemsResult;
    }

    /**
     * Returned with a wildcard element type, so callers must cast the elements themselves.
     */
    public static ArrayList<?> getVideoStoreResults() {
        return videoStoreResults;
    }
    public void setCatalogues(ArrayList<Catalogue> catalogues) {
        this.catalogues = catalogues;
    }

    /**
     * A linear scan returns the first catalogue whose reference ID equals the argument. It returns
     * null when the list is unset or nothing matches, skips catalogues without a reference ID, and
     * never matches a null referenceId, because equals(null) is false.
     */
    public Catalogue getCatalogue(String referenceId) {
        if (catalogues != null)
            for (Catalogue catalogue : catalogues) {
                if (catalogue.getReferenceId() != null && catalogue.getReferenceId().equals(referenceId))
                    return catalogue;
            }
        return null;
    }

    public static void setVideoStoreResults(ArrayList<? extends AssetInterface> results) {
        if (results!=null) {
            // message is built but not output
            String message = "VideoStoreHelper: SET videoStoreResults: " + results.size();
        }
        VideoStoreHelper.videoStoreResults = results;
    }

    public static void setVideoStoreItemsResult(VideoStoreItemsResult results) {
        if (results!=null && results.getVideoStoreItems()!=null) {
            // message is built but not output
            String message = "VideoStoreHelper: SET videoStoreItemsResults" + results.getVideoStoreItems().size();
        }
        VideoStoreHelper.videoStoreItemsResult = results;
    }

    public static void clear() {
        // Both setters accept null, so this leaves both static fields null.
        setVideoStoreResults(null);
        setVideoStoreItemsResult(null);
    }

    public static void logState() {
        // state text is built but not output
        String state = "VideoStoreHelper: videoStoreItemsResults=" +
                (videoStoreItemsResult!=null && videoStoreItemsResult.getVideoStoreItems()!=null ?
                        videoStoreItemsResult.getVideoStoreItems().size() : null) +
                " | videoStoreResults=" +
                (videoStoreResults!=null ? videoStoreResults.size() : null);
    }
}
