/*
 * Shows details for a movie asset read from the "movie_extra" intent extra, extending the VOD
 * details screen with movie-sized poster layout, a landscape background and a portrait poster.
 * onCreate returns right after super when the extra is missing, so nothing is bound and no bottom
 * list is set up. Playback goes through PlayerLauncher with whichever item list is present.
 */
package hr.cs.aviion.tv.details;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

public class TvMovieDetailsActivity extends VodDetailsActivity {


    /**
     * Movie poster width and height here match the size passed to posterImageLoader in bindAsset.
     */
    @Override
    protected LinearLayout.LayoutParams createPosterLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.tv_movie_poster_width),
                getResources().getDimensionPixelOffset(R.dimen.tv_movie_poster_height));
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.tv_movie_poster_top_margin);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_xlarge);
        return params;
    }

    @Override
    protected void startPlayback() {
        // genericItems takes priority when non-null; otherwise the video store launcher gets
        // videoStoreItems.
        if (genericItems != null) {
            PlayerLauncher.playAsset(asset, this, binding.backdropImage,
                    binding.posterRow.titleText, bottomTitle, genericItems);

        } else {
            PlayerLauncher.playVideoStoreAsset(asset, this, binding.backdropImage,
                    binding.posterRow.titleText, bottomTitle, videoStoreItems);
        }
    }

    @Override
    protected void bindAsset(Asset asset) {
        super.bindAsset(asset);
        // After the base binding, the previous background is cleared. The landscape poster then
        // loads with a fade, 0.8 alpha and a themed fallback, and a failure reveals posterView.
        getBackgroundImage().setImageDrawable(null);

        ImageLoader backgroundImageLoader = new ImageLoader(this);
        backgroundImageLoader.load(asset.getPosterLandscape());
        backgroundImageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
        backgroundImageLoader.enableFade();
        backgroundImageLoader.setErrorDrawable(ThemeDrawables.getImage("background_tv"));
        backgroundImageLoader.setAlpha(0.8f);
        backgroundImageLoader.setListener(new ImageLoader.NoOpListener() {
            @Override
            public boolean onError() {
                binding.posterView.setVisibility(View.VISIBLE);
                return false;
            }
        });
        backgroundImageLoader.into(getBackgroundImage());


        ImageLoader posterImageLoader = new ImageLoader(this);
        posterImageLoader.setSize(
                getResources().getDimensionPixelOffset(R.dimen.tv_movie_poster_width),
                getResources().getDimensionPixelOffset(R.dimen.tv_movie_poster_height));
        // The portrait poster goes into backdropImage at the movie poster size.
        posterImageLoader.load(asset.getPosterPortrait());
        posterImageLoader.into(binding.backdropImage);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Asset asset = getIntent().getParcelableExtra("movie_extra");
        if (asset == null) {
            return;
        }
        bindAsset(asset);
        setupBottomList(asset.getReferenceID());
        // An asset whose getAOD() is true hides the trailer button.
        if (asset.getAOD()) {
            trailerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    @Override
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        super.onOkPin(pinRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
