/*
 * Handles a click on a TV home-screen recommendation. It reads the VideoStoreItem extra, picks a
 * background loader by item type, and once the data arrives opens the matching details screen on
 * top of the home screen through launchHome. MovieLoadTask fetches an asset and its similar assets
 * for ASSET and VOD items. SeriesLoadTask fetches the seasons, then one season's episodes, then
 * one episode asset, for SERIES, SEASON and EPISODE items. Intents without the extra and items of
 * other types do nothing, and each task opens nothing when a piece it needs is missing.
 */
package hr.cs.aviion.tv.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import androidx.core.app.TaskStackBuilder;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.LastWatched;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.tv.details.TvMovieDetailsActivity;
import hr.cs.aviion.tv.details.TvSeriesDetailsActivity;
import hr.cs.aviion.tv.home.TvHomeActivity;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TvPromoClickedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final  Context context, Intent intent) {
        if (intent != null && intent.hasExtra("videostore_item")) {

            VideoStoreItem videoStoreItem = intent.getParcelableExtra("videostore_item");
            ApiGateway client = ((AviionApplication)context.getApplicationContext()).getCloudService();

            // Movie-like items are loaded by their own reference id; the series cases below differ
            // in which id is fetched and how the season and episode are chosen.
            if (videoStoreItem.getType() == VideoStoreItem.Type.ASSET || videoStoreItem.getType() == VideoStoreItem.Type.VOD) {
                new MovieLoadTask(client, context).execute(videoStoreItem.getReferenceID());
            } else if (videoStoreItem.getType() == VideoStoreItem.Type.SERIES) {
                // A SERIES item resumes at its last watched season and episode references when
                // present; without them, SeriesLoadTask falls back to the first season and
                // episode.
                LastWatched lastWatched = videoStoreItem.getLastWatched();
                new SeriesLoadTask(client, context, videoStoreItem.getSeriesName(),
                        lastWatched != null ? lastWatched.getLastWatchedSeasonReferenceId() : null,
                        lastWatched != null ? lastWatched.getLastWatchedEpisodeReferenceId() : null)
                        .execute(videoStoreItem.getReferenceID());
            } else if (videoStoreItem.getType() == VideoStoreItem.Type.SEASON) {
                // A SEASON item passes its own reference as the season and fetches by the series
                // reference.
                new SeriesLoadTask(client, context, videoStoreItem.getSeriesName(), videoStoreItem.getReferenceID(), null)
                        .execute(videoStoreItem.getSeriesReferenceID());
            } else if (videoStoreItem.getType() == VideoStoreItem.Type.EPISODE) {
                // An EPISODE item is located by season and episode number instead of by reference,
                // matched against the fetched lists.
                new SeriesLoadTask(client, context, videoStoreItem.getSeriesName(), videoStoreItem.getSeasonNr(), videoStoreItem.getEpisodeNr())
                        .execute(videoStoreItem.getSeriesReferenceID());
            }
        }
    }

    /**
     * Builds a back stack of the home screen's parent chain, then home, then the details intent,
     * so Back from the details screen lands on home. The application flag is set before the
     * activities start.
     */
    private void launchHome(Context context, Intent intent) {
        AviionApplication.setFlag(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(TvHomeActivity.class);
        stackBuilder.addNextIntent(new Intent(context, TvHomeActivity.class));
        stackBuilder.addNextIntent(intent);
        stackBuilder.startActivities();
    }

    private class MovieLoadTask extends AsyncTask<String, Void, Asset> {

        private Context context;
        private ApiGateway cloudService;
        /**
         * Filled in doInBackground and read in onPostExecute; it stays null when the asset fetch
         * returns null.
         */
        ArrayList<VideoStoreItem> episodes;

        MovieLoadTask(ApiGateway cloudService, Context context) {
            this.cloudService = cloudService;
            this.context = context;
        }

        @Override
        protected Asset doInBackground(String... strings) {
            // strings[0] is the clicked item's reference id. execute returns its result directly,
            // so the fetch runs here on the worker thread.
            Asset asset = cloudService.fetchAsset(strings[0]).execute();
            if (asset != null) {
                episodes = (ArrayList<VideoStoreItem>) cloudService.fetchSimilarAssets(asset.getReferenceID()).execute();
            }
            return asset;
        }

        @Override
        protected void onPostExecute(Asset asset) {
            if (asset != null) {
                // An asset with an empty reference id opens nothing.
                if (StringUtils.isNotEmpty(asset.getReferenceID())) {
                    Intent intent = new Intent(context, TvMovieDetailsActivity.class);
                    intent.putExtra("movie_extra", (Parcelable) asset);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putParcelableArrayListExtra("bottom_videostore_list_key", episodes);
                    launchHome(context, intent);
                }
            }
        }
    }

    private class SeriesLoadTask extends AsyncTask<String, Void, VideoStoreItemsResult> {

        /**
         * -1 means no number was given; the lookups use a number only when it is greater than 0.
         */
        private int seasonNr = -1;
        private int episodeNr = -1;
        private String seasonRef;
        private String episodeRef;
        private final Context context;
        private final ApiGateway cloudService;
        private ArrayList<VideoStoreItem> episodes;
        private Asset episodeAsset;
        private String seriesName;

        SeriesLoadTask(ApiGateway cloudService, Context context, String seriesName) {
            this.cloudService = cloudService;
            this.context = context;
            this.seriesName = seriesName;
        }

        /**
         * Overload that selects the season and episode by reference; either reference may be null.
         */
        SeriesLoadTask(ApiGateway cloudService, Context context, String seriesName,
                       String seasonRef, String episodeRef) {
            this(cloudService, context, seriesName);
            this.seasonRef = seasonRef;
            this.episodeRef = episodeRef;
        }

        /**
         * Overload that selects the season and episode by number instead of by reference.
         */
        SeriesLoadTask(ApiGateway cloudService, Context context, String seriesName,
                       int seasonNr, int episodeNr) {
            this(cloudService, context, seriesName);
            this.seasonNr = seasonNr;
            this.episodeNr = episodeNr;
        }

        @Override
        protected VideoStoreItemsResult doInBackground(String... strings) {
            // Three dependent fetches: seasons with a null season reference, then the episodes of
            // the chosen season, then that episode's asset. Each step runs only if the previous
            // one produced data. The seasons result is returned in every case, and onPostExecute
            // checks what is missing.
            VideoStoreItemsResult seasonResult = cloudService.fetchSeriesDetails(strings[0], null, 1)
                    .execute();
            if (seasonResult != null && seasonResult.getVideoStoreItems() != null) {
                String seasonsRef = findSeasonRef(seasonResult.getVideoStoreItems());
                if (seasonsRef != null) {
                    VideoStoreItemsResult episodesResult = cloudService.fetchSeriesDetails(strings[0], seasonsRef, 1)
                            .execute();
                    if (episodesResult != null && episodesResult.getVideoStoreItems() != null) {
                        episodes = episodesResult.getVideoStoreItems();
                        String episodeReference = findEpisodeRef(episodes);
                        if (episodeReference != null) {
                            episodeAsset = cloudService.fetchAsset(episodeReference).execute();
                        }
                    }
                }
            }
            return seasonResult;
        }

        /**
         * Priority: an explicit seasonRef, then a match on seasonNr when it is positive, then the
         * first season. A number with no match gives null and does not fall back. Example:
         * seasonNr 2 with seasons 1 and 3 gives null, so nothing more is fetched.
         */
        private String findSeasonRef(ArrayList<VideoStoreItem> videoStoreItems) {
            String seasonReference = null;
            if (seasonRef != null) {
                seasonReference = seasonRef;
            } else if (seasonNr > 0) {
                for (VideoStoreItem item : videoStoreItems) {
                    if (item.getSeasonNr() == seasonNr) {
                        seasonReference = item.getReferenceID();
                        break;
                    }
                }
            } else if (!videoStoreItems.isEmpty()) {
                seasonReference = videoStoreItems.get(0).getReferenceID();
            }
            return seasonReference;
        }

        /**
         * Same priority as findSeasonRef, applied to episodes: an explicit episodeRef, then a
         * match on episodeNr, then the first episode.
         */
        private String findEpisodeRef(ArrayList<VideoStoreItem> videoStoreItems) {
            String ref = null;
            if (episodeRef != null) {
                ref = episodeRef;
            } else if (episodeNr > 0) {
                for (VideoStoreItem item : videoStoreItems) {
                    if (item.getEpisodeNr() == episodeNr) {
                        ref = item.getReferenceID();
                        break;
                    }
                }
            } else if (!videoStoreItems.isEmpty()) {
                ref = videoStoreItems.get(0).getReferenceID();
            }
            return ref;
        }

        @Override
        protected void onPostExecute(VideoStoreItemsResult seasonResult) {

            // Launches only when the seasons are non-empty and both the episode list and the
            // episode asset loaded; otherwise the click has no visible effect.
            if (seasonResult != null && seasonResult.getVideoStoreItems() != null
                    && !seasonResult.getVideoStoreItems().isEmpty() && episodes != null && episodeAsset != null) {
                Intent intent = new Intent(context, TvSeriesDetailsActivity.class);
                intent.putExtra("series_series_name_extra_key", seriesName);
                intent.putParcelableArrayListExtra("series_seasons_extra_key", seasonResult.getVideoStoreItems());
                intent.putParcelableArrayListExtra("series_episodes_in_season_extra_key", episodes);
                intent.putExtra("series_episode_extra_key", (Parcelable) episodeAsset);

                launchHome(context, intent);
            }
        }
    }
}
