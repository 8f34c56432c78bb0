/*
 * Catalogue home tile that either shows a fixed tile image or, lacking one, fetches the
 * catalogue's items and cycles through their posters. bind starts the request,
 * VideoStoreItemsListener drops items rated above the age limit, keeps at most 15 and starts the
 * slideshow, and a single-thread scheduler then shows one item every 7 seconds. The scheduler
 * thread and the listener share filteredItems and index under the holder's own lock, and detaching
 * shuts the scheduler down.
 */
package hr.cs.aviion.tv.home.tiles;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Catalogue;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.videostore.TvVideostoreActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.databinding.PosterItemBinding;

/**
 * Home menu item view holder.
 */
public class CatalogueTileViewHolder extends HomeTileViewHolder<PosterItemBinding> {

    /**
     * Looked up by content identifier on each bind; null when the helper has no such catalogue.
     */
    private Catalogue catalogue;
    /**
     * Full unfiltered item list from the last successful response.
     */
    private ArrayList<VideoStoreItem> videoStoreItems;
    /**
     * Rating-filtered list of at most 15 items that the slideshow cycles through; replaced on each
     * response.
     */
    private ArrayList<VideoStoreItem> filteredItems;
    /**
     * Position of the next item to show; read and advanced under the holder lock.
     */
    private int index;
    /**
     * Null or shut down means no slideshow is running.
     */
    private ScheduledExecutorService scheduler;

    public CatalogueTileViewHolder(TvHomeActivity activity, PosterItemBinding binding) {
        super(activity, binding);

        // Views are assigned after super so the base bind and setIcon can write to them; the
        // rating text serves as the title and the poster image as the secondary icon.
        titleView = binding.ratingText;
        messageView = binding.titleText;
        secondaryIconView = binding.posterImage;

    }

    private void showCurrentItem() {

        // Runs on the scheduler thread with the lock held, so the item is picked there and only
        // view work is posted to the UI thread.
        final VideoStoreItem item = filteredItems.get(index);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.subtitleText.setText(item.getName());
                String posterImageUrl = item.getPosterPortrait();
                // Blank covers null, empty and whitespace-only; then the landscape poster is used.
                if (StringUtils.isBlank(posterImageUrl)) {
                    posterImageUrl = item.getPosterLandscape();
                }

                ImageLoader imageLoader = new ImageLoader(activity);
                imageLoader.load(posterImageUrl);
                // Size is the poster view's current size at the moment the runnable runs.
                imageLoader.setSize(binding.posterView.getWidth(), binding.posterView.getHeight());
                imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
                imageLoader.enableFade();
                imageLoader.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Blur is switched on or off per item from its content rating.
                imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getContentRating()));
                imageLoader.into(binding.posterView);
            }
        });
    }

    private void startSlideshow() {
        // Prevents a second scheduler from being started while one is still running.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);

            // First run is immediate, then every 7 seconds. Example with 3 items: it shows 0, 1,
            // 2, then index 3 resets to 0.
            scheduler.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    synchronized (CatalogueTileViewHolder.this) {
                        // An empty list after filtering leaves the current poster as it is.
                        if (filteredItems.isEmpty()) {
                            return;
                        }
                        // Checked before reading, so a shorter replacement list cannot push index
                        // out of range.
                        if (index >= filteredItems.size()) {
                            index = 0;
                        }

                        showCurrentItem();
                        index++;
                    }
                }
            }, 0, 7, TimeUnit.SECONDS);
        }
    }

    private void showContent() {
        binding.posterView.setVisibility(View.VISIBLE);
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.infoLayout.setVisibility(View.GONE);
    }

    private void showError() {
        binding.posterView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout.
        binding.subtitleText.setVisibility(View.INVISIBLE);
        binding.infoLayout.setVisibility(View.VISIBLE);
    }


    private class VideoStoreItemsListener implements ServiceListener<VideoStoreItemsResult> {

        @Override
        public void onError(CloudServiceException e) {
            showError();
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            if (result == null) {
                showError();
            } else {
                synchronized (CatalogueTileViewHolder.this) {
                    videoStoreItems = result.getVideoStoreItems();

                    filteredItems = new ArrayList<>(filterByRating(result.getVideoStoreItems()));

                    // Example: with 20 allowed items the first 15 in response order are kept; with
                    // 15 or fewer all are kept unchanged.
                    if (filteredItems.size() >= 15) {
                        filteredItems = new ArrayList<>(filterByRating(result.getVideoStoreItems()).subList(0, 15));
                    }
                }

                showContent();
                startSlideshow();
            }
        }
    }

    private ArrayList<VideoStoreItem> filterByRating(ArrayList<VideoStoreItem> videoStoreItems) {
        ArrayList<VideoStoreItem> result = new ArrayList<>();

        // Keeps response order, retaining only items for which isRatingAboveAge returns false.
        for (VideoStoreItem item : videoStoreItems) {
            if (!PlaybackRules.isRatingAboveAge(item.getContentRating())) {
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();

        if (scheduler != null && !scheduler.isShutdown()) {
            // Set to null so a later startSlideshow builds a fresh scheduler; shutdown lets a
            // running task finish but starts no further runs.
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Replaces the base click: opens the video store on this catalogue instead of the root
        // catalogue extra. Other tiles (recommendations) open their screen.
        if (item.getTileType() != HomeItem.TileType.CUSTOM_CATALOGUE) {
            super.onClick(v);
            return;
        }
        Intent videoStoreIntent = new Intent(activity, TvVideostoreActivity.class);
        videoStoreIntent.putExtra("catalogReferenceId", item.getContentIdentifier());
        activity.startActivity(videoStoreIntent);
    }

    @Override
    public void bind(HomeItem item) {
        super.bind(item);

        // When found, the catalogue name replaces the translated title set by super.bind.
        catalogue = VideoStoreHelper.getInstance().getCatalogue(item.getContentIdentifier());

        if (catalogue != null) {
            titleView.setText(catalogue.getName());
        }

        // With a tile image no items are requested, so no slideshow runs.
        if (item.getTileImage() != null && !item.getTileImage().isEmpty()) {
            ImageLoader imageLoader = new ImageLoader(activity);
            imageLoader.load(item.getTileImage());
            imageLoader.setSize(binding.posterView.getWidth(), binding.posterView.getHeight());
            imageLoader.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageLoader.into(binding.posterView);
        } else {
            binding.posterView.setPlaceholderImage(ThemeDrawables.getImage("icon_no_image"));
            // The placeholder stays until the listener either shows content or reports an error.
            activity.getApi().getCatalogueItems(item.getContentIdentifier(), 1).enqueue(new VideoStoreItemsListener());
        }

    }
}
