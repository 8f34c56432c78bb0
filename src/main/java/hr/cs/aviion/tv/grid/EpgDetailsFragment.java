/*
 * Shows the full programme-guide details view for one emission, built on the mini-details base
 * fragment. inflateMiniLayout inflates the grid details layout, keeps the binding and hands three
 * of its views to the inherited container, contentGroup and image fields. populateDetails and
 * startPlayback both read that binding, so they rely on inflation having happened first.
 * populateDetails fills titles, info labels, the poster and the recording icon, then loads the
 * channel logo asynchronously. startPlayback looks up the channel and launches the player with the
 * upcoming emissions.
 */
package hr.cs.aviion.tv.grid;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.details.EpgMiniDetailsFragment;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import app.databinding.DetailsBaseBinding;

public class EpgDetailsFragment extends EpgMiniDetailsFragment {

    /**
     * Set only in inflateMiniLayout and null until then; populateDetails and startPlayback both
     * dereference it.
     */
    private DetailsBaseBinding detailsBinding;

    @Override
    protected void populateDetails() {
        EmissionHelper.bindTitles(emission, detailsBinding.durationText, detailsBinding.descriptionText, false);
        EmissionHelper.bindEmissionDetails(emission, detailsBinding.infoLabelsBottom, detailsBinding.infoLabels);

        ImageLoader imageLoader = new ImageLoader(activity);
        imageLoader.load(emission.getImagePath());
        imageLoader.setLayoutSize(detailsBinding.poster.getLayoutParams());
        imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
        imageLoader.enableFade();
        imageLoader.setThumbnail(emission.getCategoryReferenceID());
        imageLoader.into(detailsBinding.poster);

        BaseActivity.setNpvrIcon(detailsBinding.npvrIcon, emission);

        // Both logo views start hidden, and the listener below makes one of them visible: the
        // image when a bitmap arrives, or the channel name text on error.
        detailsBinding.channelImage.setVisibility(View.GONE);
        detailsBinding.titleText.setVisibility(View.GONE);


        // show the channel logo, or the channel name when the logo can't be loaded
        ImageLoader loader = new ImageLoader(activity);
        loader.load(emission.getChannelIcon());
        loader.skipUrlTransform();
        loader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {
                detailsBinding.channelImage.setVisibility(View.VISIBLE);
                detailsBinding.channelImage.setImageBitmap(bitmap);
                return true;
            }

            @Override
            public boolean onError() {
                detailsBinding.titleText.setText(emission.getChannelName());
                detailsBinding.titleText.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // preload fetches through the listener instead of loading straight into a view, which is
        // what lets the error path show the name text instead.
        loader.preload();
    }

    @Override
    protected void startPlayback() {
        // The lookup can come back null, in which case a null channel name is passed to the
        // player.
        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());

        PlayerLauncher.playEmission(emission, activity, detailsBinding.poster, detailsBinding.durationText,
                channel != null ? channel.getName() : null,
                ChannelManager.getInstance().getUpcomingEmissions(emission));
    }

    @Override
    protected ViewDataBinding inflateMiniLayout() {
        // Inflated with attachToRoot false, so the binding is returned to the base class rather
        // than added to getView(). The inherited fields are pointed at this layout's progress
        // overlay, time row and blurred image.
        detailsBinding = (DetailsBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(requireContext()),
                R.layout.tv_epg_grid_details_fragment, (ViewGroup) getView(), false);
        container = detailsBinding.progressOverlay;
        contentGroup = detailsBinding.timeRow;
        image = detailsBinding.blurImage;
        return detailsBinding;
    }

    /**
     * Arguments are stored under the keys channelReferenceId and epgReferenceId, and whatever
     * reads them must use the same spelling.
     */
    public static EpgDetailsFragment newInstance(String channelReferenceID, String emissionReferenceID) {
        EpgDetailsFragment fragment = new EpgDetailsFragment();
        Bundle args = new Bundle();
        args.putString("channelReferenceId", channelReferenceID);
        args.putString("epgReferenceId", emissionReferenceID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty, so this view updates no rating indicator.
     */
    @Override
    protected void updateRatingIndicator() {
    }
}
