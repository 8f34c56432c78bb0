/*
 * Handles page 1 of the season that SeasonLoadCallback requests when the expected next page came
 * back empty. The returned items are appended to the presenter's adapter, and the highlight moves
 * past the episode that started paging. The presenter and the position come from the wrapped
 * SeasonLoadCallback, and errors are ignored.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.ui.newplayer.adapters.BingeVideoAdapter;
import hr.cs.aviion.ui.newplayer.adapters.BingeVideoStoreAdapter;

class NextPageCallback implements ServiceListener<VideoStoreItemsResult> {

    final SeasonLoadCallback seasonCallback;

    NextPageCallback(SeasonLoadCallback callback) {
        this.seasonCallback = callback;
    }

    @Override
    public void onSuccess(VideoStoreItemsResult items) {
        if (seasonCallback.handler.adapter instanceof BingeVideoStoreAdapter) {
            ((BingeVideoStoreAdapter) seasonCallback.handler.adapter).appendItems(items.getVideoStoreItems());
        }

        if (seasonCallback.handler.adapter instanceof BingeVideoAdapter) {
            ((BingeVideoAdapter) seasonCallback.handler.adapter).addItems(items.getVideoStoreItems());
        }

        // position was the last index when paging began, so position + 1 is the first appended
        // item: with 30 items and position 29, index 30 is highlighted.
        seasonCallback.handler.highlightItem(seasonCallback.position + 1);
    }

    @Override
    public void onError(CloudServiceException e) {

    }
}
