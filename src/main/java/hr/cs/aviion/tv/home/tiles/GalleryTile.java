package hr.cs.aviion.tv.home.tiles;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.home.TvHomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.databinding.PosterBinding;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;

/**
 * Tile that fetches its images on every attach and shows them in shuffled order, one every 7
 * seconds.
 */
public class GalleryTile extends HomeTileViewHolder<PosterBinding> {

    private ScheduledExecutorService scheduler;
    private ArrayList<String> images;
    private int index = 0;
    private boolean attached;

    public GalleryTile(TvHomeActivity activity, PosterBinding binding) {
        super(activity, binding);

    }

    /**
     * Runs on the scheduler thread. The URL is captured before index moves on, and only the image
     * load is posted to the UI thread.
     */
    private void showNextImage() {
        if (index >= images.size()) {
            index = 0;
        }
        final String imageUrl = images.get(index);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader loader = new ImageLoader(activity);
                loader.load(imageUrl);
                loader.setSize(binding.getRoot().getWidth(), binding.getRoot().getHeight());
                loader.setTransition(ImageLoader.TransitionType.TRANSITION);
                loader.enableFade();
                loader.into(binding.poster);
            }
        });
        index++;
    }

    private void startRotation() {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);

            // The first image shows immediately, then the next one every 7 seconds.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    showNextImage();
                }
            }, 0, 7, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onViewAttached() {
        // Rotation starts only when the image list arrives, not here.
        attached = true;
        activity.getApi().getTileImages(getItem().getContentIdentifier()).execute(new ImagesListener());
    }

    @Override
    public void onViewDetached() {
        attached = false;
        // Nulling lets the next successful fetch start a fresh scheduler.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public void bind(HomeItem item) {
        super.bind(item);
    }

    private class ImagesListener extends ServiceListenerAdapter<ArrayList<String>> {
        @Override

        public void onSuccess(ArrayList<String> data) {
            images = data;
            // Shuffles the received list in place before rotation reads it.
            Collections.shuffle(images);
            if (attached) {
                startRotation();
            }
        }
    }
}
