/*
 * Converts catalogue items between the flat VideoStoreItem model and the GenericItem model in both
 * directions. Each item's shared fields (ids, title, posters, short description, insert date,
 * watched flag) are copied directly. Type-specific fields go into, or are read back from, the one
 * sub-object that matches the item's type: VodData, SeriesData, EpisodeData or EpgData. Some
 * values change form on the way: the editors-choice flag becomes text, and series episode and
 * season numbers become text that later fills LastWatched. The two list methods convert element by
 * element into a new list and return an empty list for null input.
 */
package hr.cs.aviion.playback;

import hr.cs.aviion.core.model.LastWatched;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.EpgData;
import hr.cs.aviion.core.model.generic.EpisodeData;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.model.generic.SeriesData;
import hr.cs.aviion.core.model.generic.VodData;

import java.util.ArrayList;

public class GenericItemConverter
{
    /**
     * Copies the shared fields, then checks the type against VOD, SERIES, EPISODE and EPG in turn
     * and attaches only the matching sub-object. The item and its type must be non-null because
     * equals is called on getType(). If the type matches none of the four, only the shared fields
     * are set and the result has no type.
     */
    public static GenericItem toGenericItem(VideoStoreItem item)
    {
        GenericItem genericItem = new GenericItem();

        genericItem.setReferenceId(item.getReferenceID());
        genericItem.setParentReferenceId(item.getParentReferenceID());
        genericItem.setTitle(item.getName());
        genericItem.setPosterLandscape(item.getPosterLandscape());
        genericItem.setPosterPortrait(item.getPosterPortrait());
        genericItem.setDescriptionShort(item.getDescriptionShort());
        genericItem.setInsertDate(item.getInsertDate());
        genericItem.setWatched(item.getWatched());

        if (item.getType().equals(VideoStoreItem.Type.VOD)) {
            genericItem.setType(GenericItem.GenericItemType.VOD);

            VodData vodData = new VodData();
            vodData.setContentRating(item.getContentRating());
            vodData.setDuration(item.getDuration());
            // The boolean becomes the text "true" or "false", which toVideoStoreItem turns back
            // into a boolean with Boolean.parseBoolean.
            vodData.setEditorsChoice(String.valueOf(item.getEditorsChoice()));
            vodData.setHits(item.getHits());
            vodData.setProductionYear(item.getProductionYear());
            genericItem.setVodData(vodData);

        } else if (item.getType().equals(VideoStoreItem.Type.SERIES)) {
            genericItem.setType(GenericItem.GenericItemType.SERIES);

            SeriesData seriesData = new SeriesData();
            seriesData.setContentRating(item.getContentRating());
            // Numbers are stored as text: episode 7 of season 2 gives "7" and "2". On the way
            // back, toVideoStoreItem puts these strings into the LastWatched episode and season
            // reference ids.
            seriesData.setLastEpisodeNumber(String.valueOf(item.getEpisodeNr()));
            seriesData.setLastSeasonNumber(String.valueOf(item.getSeasonNr()));
            seriesData.setSeriesName(item.getSeriesName());
            seriesData.setSeriesReferenceId(item.getSeriesReferenceID());
            genericItem.setSeriesData(seriesData);

        } else if (item.getType().equals(VideoStoreItem.Type.EPISODE)) {
            genericItem.setType(GenericItem.GenericItemType.EPISODE);

            EpisodeData episodeData = new EpisodeData();
            SeriesData seriesData = new SeriesData();
            episodeData.setContentRating(item.getContentRating());
            episodeData.setEpisodeNr(item.getEpisodeNr());
            episodeData.setSeasonNr(item.getSeasonNr());
            episodeData.setSeriesName(item.getSeriesName());
            episodeData.setSeriesReferenceID(item.getSeriesReferenceID());
            genericItem.setType(GenericItem.GenericItemType.EPISODE);
            genericItem.setEpisodeData(episodeData);
        } else if (item.getType().equals(VideoStoreItem.Type.EPG)) {
            genericItem.setType(GenericItem.GenericItemType.EPG);
            EpgData epgData = new EpgData();
            epgData.setChannelReferenceId(item.getChannelReferenceId());
            epgData.setChannelIcon(item.getIcon());
            epgData.setDuration(item.getDuration());
            epgData.setContentRating(item.getContentRating());
            epgData.setOriginalTitle(item.getOriginalTitle());
            epgData.setProductionYear(item.getProductionYear());
            genericItem.setEpgData(epgData);
        }

        return genericItem;
    }

    /**
     * Returns a new list in the same order, never null: both a null and an empty input give an
     * empty list.
     */
    public static ArrayList<GenericItem> toGenericItems(ArrayList<VideoStoreItem> items)
    {
        ArrayList<GenericItem> genericItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (VideoStoreItem item : items) {
                genericItems.add(toGenericItem(item));
            }
        }

        return genericItems;
    }

    /**
     * Copies the shared fields, then switches on the generic type, so a null type throws. The
     * sub-object for that type must be present, because its getters are called without a null
     * check. The type is stored as the enum constant's toString() text, and types outside the four
     * cases leave the type and all type-specific fields unset.
     */
    public static VideoStoreItem toVideoStoreItem(GenericItem item)
    {
        VideoStoreItem videoStoreItem = new VideoStoreItem();

        videoStoreItem.setReferenceID(item.getReferenceId());
        videoStoreItem.setParentReferenceID(item.getParentReferenceId());
        videoStoreItem.setName(item.getTitle());
        videoStoreItem.setPosterLandscape(item.getPosterLandscape());
        videoStoreItem.setPosterPortrait(item.getPosterPortrait());
        videoStoreItem.setDescriptionShort(item.getDescriptionShort());
        videoStoreItem.setInsertDate(item.getInsertDate());
        videoStoreItem.setWatched(item.isWatched());

        switch (item.getType()) {
            case VOD:
                videoStoreItem.setType(VideoStoreItem.Type.VOD.toString());
                videoStoreItem.setContentRating(item.getVodData().getContentRating());
                videoStoreItem.setDuration(item.getVodData().getDuration());
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE"
                // gives true while "yes", "" or null give false.
                videoStoreItem.setEditorsChoice(Boolean.parseBoolean(item.getVodData().getEditorsChoice()));
                videoStoreItem.setHits(item.getVodData().getHits());
                videoStoreItem.setProductionYear(item.getVodData().getProductionYear());
                break;

            case SERIES:
                videoStoreItem.setType(VideoStoreItem.Type.SERIES.toString());
                videoStoreItem.setContentRating(item.getContentRating());
                // Builds a LastWatched from the series' last episode and season text. A SeriesData
                // holding "7" and "2" yields last-watched episode id "7" and season id "2".
                LastWatched lw = new LastWatched();
                lw.setLastWatchedEpisodeReferenceId(item.getSeriesData().getLastEpisodeNumber());
                lw.setLastWatchedSeasonReferenceId(item.getSeriesData().getLastSeasonNumber());
                videoStoreItem.setLastWatched(lw);
                videoStoreItem.setSeriesName(item.getSeriesData().getSeriesName());
                videoStoreItem.setSeriesReferenceID(item.getSeriesData().getSeriesReferenceId());
                break;

            case EPISODE:
                videoStoreItem.setType(VideoStoreItem.Type.EPISODE.toString());
                videoStoreItem.setContentRating(item.getContentRating());
                videoStoreItem.setEpisodeNr(item.getEpisodeData().getEpisodeNr());
                videoStoreItem.setSeasonNr(item.getEpisodeData().getSeasonNr());

                // For episodes, series name and reference id are read from seriesData, or from
                // episodeData when there is none (toGenericItem fills only episodeData).
                if (item.getSeriesData() != null) {
                    videoStoreItem.setSeriesName(item.getSeriesData().getSeriesName());
                    videoStoreItem.setSeriesReferenceID(item.getSeriesData().getSeriesReferenceId());
                } else {
                    videoStoreItem.setSeriesName(item.getEpisodeData().getSeriesName());
                    videoStoreItem.setSeriesReferenceID(item.getEpisodeData().getSeriesReferenceID());
                }
                break;

            case EPG:
                videoStoreItem.setType(VideoStoreItem.Type.EPG.toString());
                // EPG items take all their specific fields from epgData, so epgData must be set
                // for this type.
                videoStoreItem.setChannelReferenceId(item.getEpgData().getChannelReferenceId());
                videoStoreItem.setContentRating(item.getEpgData().getContentRating());
                videoStoreItem.setOriginalTitle(item.getEpgData().getOriginalTitle());
                videoStoreItem.setDuration(item.getEpgData().getDuration());
                videoStoreItem.setProductionYear(item.getEpgData().getProductionYear());
                break;
        }

        return videoStoreItem;
    }

    /**
     * A null input gives an empty list; an empty input needs no separate check because the loop
     * then adds nothing.
     */
    public static ArrayList<VideoStoreItem> toVideoStoreItems(ArrayList<GenericItem> items)
    {
        ArrayList<VideoStoreItem> videoStoreItems = new ArrayList<>();

        if (items != null) {
            for (GenericItem item : items) {
                videoStoreItems.add(toVideoStoreItem(item));
            }
        }

        return videoStoreItems;
    }
}
