/*
 * Handles the page of season episodes requested when the last item of a video store binge list
 * starts playing. A non-empty page is appended to the presenter's adapter through its
 * type-specific method, and the highlight moves to the first new item, position + 1. An empty or
 * null page falls back to the item that BingeManager.findItemBySeason returns from the
 * recommendations for the asset's season number, and page 1 of that season is fetched.
 * NextPageCallback handles that page and reads handler and position from this object. Errors are
 * ignored.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.ui.newplayer.adapters.BingeVideoAdapter;
import hr.cs.aviion.ui.newplayer.adapters.BingeVideoStoreAdapter;

class SeasonLoadCallback implements ServiceListener<VideoStoreItemsResult> {

    final PlayerListPresenter handler;
    final int position;
    /**
     * Kept for its season number, which only the fallback uses.
     */
    final Asset asset;

    SeasonLoadCallback(PlayerListPresenter handler, int position, Asset asset) {
        this.handler = handler;
        this.position = position;
        this.asset = asset;
    }

    @Override
    public void onSuccess(VideoStoreItemsResult items) {
        if (items != null && items.getVideoStoreItems() != null && !items.getVideoStoreItems().isEmpty()) {
            if (handler.adapter instanceof BingeVideoStoreAdapter) {
                ((BingeVideoStoreAdapter) handler.adapter).appendItems(items.getVideoStoreItems());
            }

            if (handler.adapter instanceof BingeVideoAdapter) {
                ((BingeVideoAdapter) handler.adapter).addItems(items.getVideoStoreItems());
            }

            handler.highlightItem(position + 1);
        } else {
            VideoStoreItem seasonItem = BingeManager.getInstance().findItemBySeason(BingeManager.getInstance().getRecommendations(), asset.getSeasonNr());

            if (seasonItem != null) {
                handler.activity.getApi().fetchSeriesDetails(seasonItem.getSeriesReferenceID(), seasonItem.getReferenceID(), 1).enqueue(new NextPageCallback(this));
            }
        }
    }

    @Override
    public void onError(CloudServiceException e) {
    }
}
