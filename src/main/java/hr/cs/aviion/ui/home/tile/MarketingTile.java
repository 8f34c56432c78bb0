/*
 * Cycles the images of this marketing tile. bindData asks the API for the image list of the item's
 * content identifier. When the list arrives, ImagesListener stores it and starts a one-thread
 * scheduler that calls showNextImage at once and then on a fixed period. Each call picks the URL
 * on the scheduler thread and loads it into the poster on the UI thread. refreshData and release
 * both shut the scheduler down, and only a later list arrival starts a new one.
 */
package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.view.View;

import app.databinding.PosterBannerBinding;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.ui.home.HomeTile;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Home tile of the marketing type: shows the images of its marketing zone (MarketingGetForZone,
 * the zone is the item's content identifier) in shuffled order, one every 7 seconds, as the TV's
 * gallery tile does. A click does nothing.
 */
public class MarketingTile extends HomeTile {

    private PosterView posterView;
    private ScheduledExecutorService scheduler;
    private ArrayList<String> images;
    /**
     * Position of the next image in images, read and advanced only by showNextImage.
     */
    private int index;

    public MarketingTile(Context context, HomeItem item) {
        super(context, item);
    }

    @Override
    protected void initLayout() {
        PosterBannerBinding binding = inflateBinding(R.layout.home_item_marketing);
        posterView = binding.poster;
    }

    @Override
    public void bindData() {
        // Rotation starts when the image list arrives.
        host.getApi().getTileImages(item.getContentIdentifier()).enqueue(new ImagesListener());
    }

    @Override
    public void refreshData() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public void release() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void showNextImage() {
        // Runs on the scheduler thread and wraps at the end: with 3 images, index reaches 3 after
        // the third tick and resets to 0.
        if (index >= images.size()) {
            index = 0;
        }
        // The URL is fixed before posting, so the UI-thread load shows this tick's image even
        // though index moves on right after.
        final String imageUrl = images.get(index);
        host.runOnUiThread(new Runnable() {
            public void run() {
                ImageLoader loader = new ImageLoader(host);
                loader.load(imageUrl);
                loader.setSize(getWidth(), getHeight());
                loader.setTransition(ImageLoader.TransitionType.TRANSITION);
                loader.enableFade();
                loader.into(posterView);
            }
        });
        index++;
    }

    private class ImagesListener extends ServiceListenerAdapter<ArrayList<String>> {

        @Override
        public void onSuccess(ArrayList<String> data) {
            images = data;
            Collections.shuffle(images);
            // If a rotation is already running, it keeps its schedule and reads the new list on
            // its next tick, so a repeated answer never starts a second scheduler.
            if (scheduler == null || scheduler.isShutdown()) {
                scheduler = Executors.newScheduledThreadPool(1);
                scheduler.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        showNextImage();
                    }
                }, 0, 7, TimeUnit.SECONDS);
            }
        }
    }
}
