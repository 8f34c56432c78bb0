package hr.cs.aviion.mapping.ads;

import android.net.Uri;

import com.branovex.ads.ima.AdConfig;
import com.branovex.utils.StringUtil;

import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;

public class AdUrlBuilder {

    public AdUrlBuilder() {
    }

    /**
     * Build targeting params key
     * @param mediaItem
     * @return category key string
     */
    private String buildCategoryKey(MediaItem mediaItem) {
        // Returns an empty string, not null, when the name is missing. The keyword builder drops
        // empty keys, so "Top News" gives "category_top_news" and no name gives no key.
        String category = "";
        if (mediaItem.getName() != null && !mediaItem.getName().isEmpty()) {
            category = "category_"+mediaItem.getName().toLowerCase().replace(" ", "_");
        }
        return category;
    }

    /**
     * Build targeting params key
     * @param mediaItem
     * @return title key string
     */
    private String buildTitleKey(MediaItem mediaItem) {
        String title = "";
        // Live items take the title from the subtitle. Other items use the thumbnail URL, and null
        // means no title key.
        if (mediaItem.getTitle() != null && mediaItem.getTitle().equals("live")) {
            title = "title_"+mediaItem.getSubtitle().toLowerCase().replace(" ", "_");
        } else if (mediaItem.getThumbnailUrl() != null && !mediaItem.getThumbnailUrl().isEmpty()) {
            title = "title_"+ mediaItem.getThumbnailUrl().toLowerCase().replace(" ", "_");
        } else {
            title = null;
        }
        return title;
    }

    /**
     * Build targeting params key
     * @param mediaItem
     * @return linear title key string
     */
    private String buildLinearTitleKey(MediaItem mediaItem) {
        String linearTitle = "";
        // For live items the linear title comes from the thumbnail URL. Other items fall back to
        // the summary.
        if (mediaItem.getTitle() != null && mediaItem.getTitle().equals("live")) {
            linearTitle = "linear_title_"+mediaItem.getThumbnailUrl().toLowerCase().replace(" ", "_");
        } else if (mediaItem.getSummary() != null && !mediaItem.getSummary().isEmpty() ){
            linearTitle = "linear_title_"+mediaItem.getSummary().toLowerCase().replace(" ", "_");
        } else {
            linearTitle = null;
        }
        return linearTitle;
    }

    /**
     * Create a list of targeting parameters
     * @param mediaItem
     * @return array of targeting params
     */
    public ArrayList<String> buildTargetingKeywords(MediaItem mediaItem){
        ArrayList<String> tempArray=new ArrayList<>();
        String category = buildCategoryKey(mediaItem);
        String title = buildTitleKey(mediaItem);
        String linearTitle = buildLinearTitleKey(mediaItem);
        // Keys keep a fixed order (category, title, linear title) and each is wrapped in double
        // quotes, e.g. "category_news".
        if(category != null && category.length() >0) {
            tempArray.add("\"" + category + "\"");
        }
        if(title != null && title.length() > 0) {
            tempArray.add("\"" + title + "\"");
        }
        if(linearTitle != null && linearTitle.length() > 0) {
            tempArray.add("\"" + linearTitle + "\"");
        }
        return tempArray;
    }

    /**
     * Check whether the item is an audio-only stream, for which no ads are built
     * @param mediaItem
     * @return true for radio and audio on demand items
     */
    private boolean isAudioOnly(MediaItem mediaItem) {
        // The literal is compared first, so a null title counts as not audio-only.
        if("radio".equals(mediaItem.getTitle())) {
            return true;
        } else if("AOD".equals(mediaItem.getTitle())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Build the ad configuration for a media item
     * @param adUrl
     * @param mediaItem
     * @return ad configuration, or null when no ads apply
     */
    public AdConfig buildAdUrl(String adUrl, MediaItem mediaItem) {
        AdConfig adConfig = null;
        // Returns null for a null or empty ad URL, a null item, or an audio-only item.
        if(adUrl != null && !adUrl.isEmpty() && mediaItem !=null) {
            if (isAudioOnly(mediaItem)) {
                return adConfig;
            } else {
                // Only the query part is filled in and encoded. The part before '?' is joined back
                // unchanged.
                String[] units = adUrl.split("\\?");
                String url = units[0];
                String query = units.length > 1 ? units[1] : "";
                // Replace content type keyword
                query = query.replace("{contentType}", "\"" + String.valueOf(mediaItem.getStreamUrl()) + "\"");
                // Replace timestamp keyword
                query = query.replace("{timestamp}", String.valueOf(System.currentTimeMillis()));
                // Replace targetingKeywords keyword
                query = query.replace("{keywords}", StringUtil.join(buildTargetingKeywords(mediaItem), ","));
                // Encoding param ad url
                query = Uri.encode(query, "@#&=*+-_.,:!?()[]/~'%");
                // generatedUrl
                adUrl = units.length > 1 ? url + "?" + query : url;
                // Create the ad configuration
                adConfig = new AdConfig(adUrl);
            }
        }
        return adConfig;
    }
}
