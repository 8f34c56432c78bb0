/*
 * Shows the details page of one episode, driven by the arguments that newInstance packs into a
 * Bundle and onCreate reads back. onCreateView inflates the layout and makes the footer the
 * progress overlay. onResume shows that overlay and enqueues an asset request for the episode ref
 * id with AssetLoadCallback. showAsset stores and shows the item, and may swap the content for a
 * watermarked snapshot. An EpisodeRefEvent carrying the ref id is posted through the activity's
 * radar client both on the first sized layout and from showAsset.
 */
package hr.cs.aviion.ui.videostore;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.PlayerBaseBinding;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

public class EpisodeDetailsFragment extends AssetDetailFragment {

    /**
     * Set in onCreateView and null before it, which resetDownloadButton checks.
     */
    private PlayerBaseBinding binding;

    private String episodeRefId;
    /**
     * When true and the rating check in showAsset passes, the content is hidden behind a snapshot
     * image.
     */
    private boolean showPinDialog;

    /**
     * Payload posted on the radar client; since two places post it, receivers can get the same ref
     * id more than once per page.
     */
    public class EpisodeRefEvent {
        String refId;

        public EpisodeRefEvent(String refId) {
            this.refId = refId;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The footer swallows touches, so the content stays blocked until something sets it to
        // GONE.
        progressLayout.setVisibility(View.VISIBLE);

        // Runs on every resume, not only the first, so the asset is fetched again each time the
        // page returns; with no arguments the id is null.
        activity
                .getApi()
                .getAsset(episodeRefId)
                .enqueue(new AssetLoadCallback());
    }

    /**
     * Also false before onCreateView, while progressLayout is still null.
     */
    public boolean isProgressHidden() {

        return progressLayout != null && progressLayout.getVisibility() == View.GONE;
    }

    /**
     * Reverses the snapshot swap from showAsset by clearing the image and showing the content
     * again; does nothing before the view exists.
     */
    public void resetDownloadButton() {

        if (binding != null) {

            binding.iconView.setImageDrawable(null);

            binding.contentBinding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: null id, false flag and zero counts.
        if (getArguments() != null) {

            episodeRefId = getArguments().getString("episode_item_ref_id");
            showPinDialog = getArguments().getBoolean("episode_item_show_pin_dialog");

            // These keys must match newInstance exactly, including the hyphen in
            // "total-number_of_episodes".
            episodeNumber = getArguments().getInt("fragment_position");
            episodeCount = getArguments().getInt("total-number_of_episodes");
        }
    }

    @Override
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {

        super.onOkPin(pinRequest);
    }

    public static EpisodeDetailsFragment newInstance(String episodeRefId, boolean showPinDialog,
                                                     int fragmentPosition, int numberOfEpisodes) {

        EpisodeDetailsFragment fragment = new EpisodeDetailsFragment();

        Bundle args = new Bundle();

        args.putString("episode_item_ref_id", episodeRefId);
        args.putBoolean("episode_item_show_pin_dialog", showPinDialog);

        // pass others parameters to indicate current position of fragment
        // and total number of episodes
        args.putInt("fragment_position", fragmentPosition);
        args.putInt("total-number_of_episodes", numberOfEpisodes);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.series_details_item_fragment, container, false);

        final ViewGroup root = (ViewGroup) binding.getRoot();

        // Tags the root with the ref id so code holding only the view can match it to its episode.
        root.setTag(episodeRefId);

        this.progressLayout = binding.footerContainer;

        // swallow touches so they do not reach the views underneath
        this.progressLayout.setOnTouchListener((view, event) -> true);

        bindViews(binding.contentBinding);

        // Posts the event once, on the first layout with non-zero height, then removes itself; a
        // first pass with top 0 and bottom 0 is skipped, a later one with bottom 720 posts.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (bottom - top > 0) {
                    activity.getRadarClient().post(new EpisodeRefEvent(episodeRefId));
                    root.removeOnLayoutChangeListener(this);
                }
            }
        });

        return root;
    }

    @Override
    protected void showAsset(Asset item) {

        // Assigned before super.showAsset so the inherited field already holds the item while it
        // runs.
        this.asset = item;

        super.showAsset(item);

        // Skipped when the fragment has no activity.
        if (activity != null) {

            if (showPinDialog && PlaybackRules.isRatingNameAdultAllowed(item.getContentRating())) {

                // Captures the content root with a watermark into iconView before hiding the
                // content, so the snapshot shows the bound details.
                binding.iconView.setImageBitmap(BitmapTextHelper.captureWithWatermark(getResources(),
                        (ViewGroup) binding.contentBinding.getRoot()));
                binding.contentBinding.getRoot().setVisibility(View.GONE);
            }

            // post event that contains asset details page episode refId
            activity.getRadarClient().post(new EpisodeRefEvent(episodeRefId));
        }
    }
}
