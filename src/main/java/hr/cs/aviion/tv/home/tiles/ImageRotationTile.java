package hr.cs.aviion.tv.home.tiles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.databinding.PosterBaseBinding;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.TileImage;
import hr.cs.aviion.tv.home.TvHomeActivity;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The image list and refresh rate are taken from the item once, at construction. bind does not
 * change them.
 */
public class ImageRotationTile extends HomeTileViewHolder<PosterBaseBinding> {

    private ScheduledExecutorService scheduler;
    private ArrayList<TileImage> tileImages;
    private int index = 0;
    private volatile int shownIndex = 0;
    /**
     * Seconds between images. scheduleAtFixedRate throws IllegalArgumentException if this is 0 or
     * less.
     */
    private int refreshRate;

    public ImageRotationTile(TvHomeActivity activity, PosterBaseBinding binding, HomeItem item) {
        super(activity, binding);

        tileImages = item.getTileImages();
        refreshRate = item.getRefreshRate();
    }

    /**
     * Runs on the scheduler thread. The image is captured before index moves on, and wraps to 0
     * past the end.
     */
    private void showNextImage() {
        if (index >= tileImages.size()) {
            index = 0;
        }
        final TileImage tileImage = tileImages.get(index);
        shownIndex = index;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader loader = new ImageLoader(activity);
                loader.load(tileImage.getImageUrl());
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

            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    showNextImage();
                }
            }, 0, refreshRate, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onViewAttached() {
        // start rotation only if there are more than one image
        if (tileImages != null && tileImages.size() > 1 && refreshRate > 0) {
            startRotation();
        } else if (tileImages != null && tileImages.size() != 0) {
            // if there is only one, or no refresh rate, leave the first inside
            ImageLoader loader = new ImageLoader(activity);
            // A single image is loaded once, and no scheduler is created.
            loader.load(tileImages.get(0).getImageUrl());
            loader.setSize(binding.getRoot().getWidth(), binding.getRoot().getHeight());
            loader.setTransition(ImageLoader.TransitionType.TRANSITION);
            loader.enableFade();
            loader.into(binding.poster);
        }
    }

    @Override
    public void onViewDetached() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // reset the image index if it is out of bounds
        if (tileImages != null && index >= tileImages.size()) {
            index = 0;
        }

        // on click open a web link
        if (tileImages != null && tileImages.size() != 0) {
            // Images without a click URL ignore the click.
            String url = tileImages.get(shownIndex).getClickImageUrl();
            if (url == null || url.isEmpty()) {
                return;
            }

            Uri.Builder uriBuilder;
            if (!url.contains("http://") && !url.contains("https://")) {
                uriBuilder = new Uri.Builder();
                uriBuilder.scheme("http");
                uriBuilder.authority(url);
            } else {
                uriBuilder = Uri.parse(url).buildUpon();
            }

            // startActivity throws ActivityNotFoundException if nothing can handle the VIEW
            // intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return;
            }
        }
    }

    @Override
    public void bind(HomeItem item) {
        super.bind(item);
    }
}
