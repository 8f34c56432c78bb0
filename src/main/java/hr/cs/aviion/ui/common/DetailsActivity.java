/*
 * Details screen opened in one of two ways: by an intent action (EPG, asset or audio-on-demand
 * details, or VOD/AOD play) or by plain extras. Either way it routes to one of the emission, video
 * store tab or paged series views inherited from BaseTabActivity. The action paths first fetch the
 * asset from the API and decide on the result. The extras path uses the IDs directly, along with
 * results cached in VideoStoreHelper. Leaving by up or back clears that cache, and pausing resets
 * the current push Payload.
 */
package hr.cs.aviion.ui.common;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.push.Payload;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

public class DetailsActivity extends BaseTabActivity {

    @Override
    public void onUpPressed() {
        // Clears the cache that onCreate reads with getVideoStoreResults, so the next details
        // screen does not pick up these results.
        VideoStoreHelper.clear();
        finish();
    }

    @Subscribe
    @Override
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        super.onOkPin(pinRequest);
    }

    /**
     * Loads the asset and picks a view. A series reference opens paged series items at the asset's
     * season and episode. If both IDs are set, the emission view opens when the channel is known,
     * and otherwise the activity finishes. Anything else opens the video store tab. onError
     * shows the error toast and finishes the activity.
     */
    public void openEpgOrAsset(String referenceId, String channelReferenceId) {
        // Asynchronous: the view is chosen only when the callback runs.
        getApi().getAsset(referenceId).enqueue(new ServiceListener<Asset>() {
            @Override
            public void onSuccess(Asset asset) {
                // The series check comes first, so an asset with a series reference opens the
                // series view even when a channel ID is also given.
                if (StringUtils.isNotEmpty(asset.getSeriesReferenceId())) {
                    loadVideoStoreItemsPaged(asset.getSeriesReferenceId(), asset.getSeriesName(), asset.getSeasonNr(), asset.getEpisodeNr());
                } else if (StringUtils.isNotEmpty(referenceId) && StringUtils.isNotEmpty(channelReferenceId)) {
                    // The emission view opens only for a channel that ChannelManager already
                    // knows.
                    if (ChannelManager.getInstance().getChannelById(channelReferenceId) != null) {
                        loadEmissionItems(channelReferenceId, referenceId, null, null);
                    } else {
                        finish();
                    }
                } else {
                    loadVideoStoreTab(asset.getReferenceID(), null, null);
                }
            }

            @Override
            public void onError(CloudServiceException e) {
                showErrorToast();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        VideoStoreHelper.clear();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushTabs("", (ArrayList<VideoStoreTab>) null, null);
        // The action is replaced with an empty string after use. A later onCreate given this same
        // intent enters this branch again, matches no case and skips the extras branch, so neither
        // path runs twice.
        if (getIntent().getAction() != null) {
            switch (getIntent().getAction()) {
                case "actionOpenEPGDetails":
                    openEpgOrAsset(getIntent().getStringExtra("epg_ref_id_extra"), getIntent().getStringExtra("channel_ref_id_extra"));
                    break;

                case "actionOpenAssetDetails":
                case "actionOpenAodDetails":
                    // The series ID wins over the movie ID. Either way the asset is resolved
                    // without a channel, so the EPG branch of openEpgOrAsset cannot run.
                    if (getIntent().getStringExtra("series_ref_id_extra") != null) {
                        openEpgOrAsset(getIntent().getStringExtra("series_ref_id_extra"), null);
                    } else {
                        openEpgOrAsset(getIntent().getStringExtra("movie_ref_id_extra"), null);
                    }
                    break;
                case "actionPlayVod":
                case "actionPlayAod":
                    openVodAsset(getIntent().getStringExtra("movie_ref_id_extra"));
                    break;
            }
            getIntent().setAction("");
        } else if (savedInstanceState == null) {
            String epgReferenceID = getIntent().getStringExtra("epg_ref_id_extra");
            String channelReferenceID = getIntent().getStringExtra("channel_ref_id_extra");
            String movieReferenceID = getIntent().getStringExtra("movie_ref_id_extra");
            String seriesReferenceID = getIntent().getStringExtra("series_ref_id_extra");
            String seriesName = getIntent().getStringExtra("series_name_extra");
            // Missing season or episode numbers default to -1.
            int seasonNr = getIntent().getIntExtra("series_season_number_extra", -1);
            int episodeNr = getIntent().getIntExtra("series_episode_number_extra", -1);
            String titleBottom = getIntent().getStringExtra("details_bottom_title_extra");
            ArrayList<GenericItem> videoStoreItems = (ArrayList<GenericItem>) VideoStoreHelper.getVideoStoreResults();

            // Priority: EPG plus channel, then movie, then series. With none of them the activity
            // finishes.
            if (StringUtils.isNotEmpty(epgReferenceID) && StringUtils.isNotEmpty(channelReferenceID)) {
                loadEmissionItems(channelReferenceID, epgReferenceID, titleBottom, videoStoreItems);
            } else if (StringUtils.isNotEmpty(movieReferenceID)) {
                loadVideoStoreTab(movieReferenceID, titleBottom, videoStoreItems);
            } else if (StringUtils.isNotEmpty(seriesReferenceID)) {
                loadVideoStoreItemsPaged(seriesReferenceID, seriesName, seasonNr, episodeNr);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the current push Payload every time the screen pauses.
        Payload.setCurrent(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses the series or video store view as openEpgOrAsset does, minus the channel branch, and
     * then starts playback.
     */
    public void openVodAsset(String referenceId) {
        getApi().getAsset(referenceId).enqueue(new ServiceListener<Asset>() {
            @Override
            public void onSuccess(Asset asset) {
                if(StringUtils.isNotEmpty(asset.getSeriesReferenceId())) {
                    loadVideoStoreItemsPaged(asset.getSeriesReferenceId(), asset.getSeriesName(), asset.getSeasonNr(), asset.getEpisodeNr());
                } else {
                    loadVideoStoreTab(asset.getReferenceID(), null, null);
                }
                // Runs on every successful lookup, after the view load has been requested.
                PlaybackLauncher.playAsset(asset, DetailsActivity.this);
            }

            @Override
            public void onError(CloudServiceException e) {
                // On a lookup error the screen shows the error toast and closes without playing
                // anything.
                showErrorToast();
                finish();
            }
        });
    }
}
