/*
 * Shows the details of one radio emission in a compact layout. It is fetched from the API on every
 * resume, using the channel and EPG IDs given to newInstance. RadioEmissionLoadCallback stores the
 * result, binds it with bindEmission and hides the progress overlay shown in onResume. When
 * PlaybackRules.isRatingNameAdultAllowed flags the rating, it first swaps the details for a
 * watermarked capture. A configuration change rebuilds the layout, rebinds the emission and
 * dismisses any open bookmark menu. When navigation instructions are enabled, arrow buttons page
 * the details scroll.
 */
package hr.cs.aviion.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.PlaybackRules;
import hr.hajduk.tv.R;

import app.databinding.EpgBaseBinding;

public class EpgMiniRadioDetailsFragment extends EmissionDetailFragment {

    /**
     * Set only from the arguments, so every resume fetches the same emission again.
     */
    protected String channelReferenceId;
    /**
     * Progress overlay, shown in onResume and hidden when a load succeeds.
     */
    protected FrameLayout container;
    protected ViewGroup contentGroup;
    protected String epgReferenceId;
    protected ImageView image;
    /**
     * Latest inflated layout, replaced by every inflateMiniLayout call.
     */
    private EpgBaseBinding radioBinding;
    /**
     * Kept so that a rebuild can remove the previous scroll listener before adding its
     * replacement.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private void dismissMenu() {
        // Clearing the field after dismiss() makes repeated calls do nothing.
        if (this.bookmarkMenu != null) {
            this.bookmarkMenu.dismiss();
            this.bookmarkMenu = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.container.setVisibility(View.VISIBLE);
        // The fetch runs on every resume, not only the first, so the details are reloaded whenever
        // the fragment returns.
        this.activity.getApi().fetchEmission(this.channelReferenceId, this.epgReferenceId).enqueue(new RadioEmissionLoadCallback());
    }

    protected ViewDataBinding inflateMiniLayout() {
        final EpgBaseBinding inflatedBinding;
        // Existing children of getView() are removed first, so a rebuild on a configuration change
        // replaces the layout instead of adding a second one.
        if (getView() != null) {
            ((ViewGroup) getView()).removeAllViews();
        }
        this.radioBinding = (EpgBaseBinding) DataBindingUtil.inflate(
            LayoutInflater.from(getContext()), R.layout.epg_mini_radio_details_fragment, (ViewGroup) getView(), true);
        inflatedBinding = this.radioBinding;

        this.binding = inflatedBinding.radioDetails;
        this.container = inflatedBinding.progressOverlay;
        this.contentGroup = (ViewGroup) this.binding.getRoot();
        this.image = inflatedBinding.blurImage;

        this.binding.subtitleText.setVisibility(View.VISIBLE);
        // The subtitle is shown and the action buttons are added to the fresh controls each time
        // the layout is built.
        addActionButtons(this.binding.actionControls);

        // The listeners read the current binding, which is replaced when the layout is inflated again
        if (WcagHelper.isNavigationInstructionsEnabled()) {
            inflatedBinding.arrowBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolls by the display height minus 80% of the height below the action bar.
                    // Example: with a display of 1280 and an action bar of 80, end is 960, so each
                    // press moves 320.
                    int end = (int) (((double) (EpgMiniRadioDetailsFragment.this.activity.getWindowManager()
                        .getDefaultDisplay().getHeight() - EpgMiniRadioDetailsFragment.this.activity.getActionBarHeight())) * 0.8d);
                    radioBinding.radioDetails.detailsScroll.scrollBy(0, EpgMiniRadioDetailsFragment.this.activity.getWindowManager().getDefaultDisplay().getHeight() - end);
                    if (!radioBinding.radioDetails.detailsScroll.canScrollVertically(1)) {
                        radioBinding.arrowTop.setVisibility(View.VISIBLE);
                        radioBinding.arrowBottom.setVisibility(View.GONE);
                        return;
                    }
                    radioBinding.arrowBottom.setVisibility(View.VISIBLE);
                    radioBinding.arrowTop.setVisibility(View.VISIBLE);
                }
            });
            // The up arrow starts hidden because the new scroll view opens at its top.
            inflatedBinding.arrowTop.setVisibility(View.GONE);
            inflatedBinding.arrowTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int end = (int) (((double) (EpgMiniRadioDetailsFragment.this.activity.getWindowManager()
                        .getDefaultDisplay().getHeight() - EpgMiniRadioDetailsFragment.this.activity.getActionBarHeight())) * 0.8d);
                    radioBinding.radioDetails.detailsScroll.scrollBy(0, end - EpgMiniRadioDetailsFragment.this.activity.getWindowManager().getDefaultDisplay().getHeight());
                    if (!radioBinding.radioDetails.detailsScroll.canScrollVertically(-1)) {
                        radioBinding.arrowTop.setVisibility(View.GONE);
                        radioBinding.arrowBottom.setVisibility(View.VISIBLE);
                        return;
                    }
                    radioBinding.arrowTop.setVisibility(View.VISIBLE);
                    radioBinding.arrowBottom.setVisibility(View.VISIBLE);
                }
            });
            // The old listener is removed only in this branch, which is also the only place one is
            // added.
            if (this.scrollListener != null) {
                inflatedBinding.radioDetails.detailsScroll.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
            }
            // At the top the up arrow becomes INVISIBLE, which keeps its space, while the click
            // and layout handlers use GONE.
            this.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (WcagHelper.isNavigationInstructionsEnabled()) {
                        if (!radioBinding.radioDetails.detailsScroll.canScrollVertically(1)) {
                            radioBinding.arrowBottom.setVisibility(View.GONE);
                            radioBinding.arrowTop.setVisibility(View.VISIBLE);
                        } else {
                            radioBinding.arrowBottom.setVisibility(View.VISIBLE);
                            radioBinding.arrowTop.setVisibility(View.VISIBLE);
                        }
                        if (!radioBinding.radioDetails.detailsScroll.canScrollVertically(-1)) {
                            radioBinding.arrowTop.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };
            inflatedBinding.radioDetails.detailsScroll.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
            // After each layout, each arrow follows the view's scrollability, so details that fit
            // on screen show neither arrow.
            inflatedBinding.radioDetails.detailsScroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!radioBinding.radioDetails.detailsScroll.canScrollVertically(1)) {
                        radioBinding.arrowBottom.setVisibility(View.GONE);
                    } else {
                        radioBinding.arrowBottom.setVisibility(View.VISIBLE);
                    }
                    if (!radioBinding.radioDetails.detailsScroll.canScrollVertically(-1)) {
                        radioBinding.arrowTop.setVisibility(View.GONE);
                    } else {
                        radioBinding.arrowTop.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return this.radioBinding;
    }

    /**
     * Only stops the inherited progress updates; the layout itself is left unchanged.
     */
    public void refreshLayout() {
        stopProgressUpdates();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.channelReferenceId = getArguments().getString("channelReferenceId");
            this.epgReferenceId = getArguments().getString("epgReferenceId");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        inflateMiniLayout();
        // The emission loaded earlier is bound into the new views. The rating capture below is
        // skipped while no emission has loaded.
        bindEmission();
        if (this.activity != null && this.emission != null && PlaybackRules.isRatingNameAdultAllowed(this.emission.getContentRating())) {
            this.image.setImageBitmap(BitmapTextHelper.captureWithWatermark(getResources(), this.contentGroup));
            this.contentGroup.setVisibility(View.GONE);
        }
        // Any bookmark menu shown over the old layout is dismissed after the rebuild.
        dismissMenu();
    }

    public static EpgMiniRadioDetailsFragment newInstance(String channelId, String epgId) {
        EpgMiniRadioDetailsFragment detailsFragment = new EpgMiniRadioDetailsFragment();

        Bundle data = new Bundle();
        data.putString("channelReferenceId", channelId);
        data.putString("epgReferenceId", epgId);
        detailsFragment.setArguments(data);

        return detailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.radioBinding = (EpgBaseBinding) DataBindingUtil.inflate(
            LayoutInflater.from(getContext()), R.layout.epg_mini_radio_details_fragment, (ViewGroup) getView(), true);
        // The returned root is the layout built by inflateMiniLayout.
        return inflateMiniLayout().getRoot();
    }

    private class RadioEmissionLoadCallback extends EmissionDetailFragment.ErrorHandlingCallback<Emission> {
        private RadioEmissionLoadCallback() {
            super();
        }

        @Override
        public void onSuccess(Emission emission) {
            // The result is stored before binding, because the rating check below reads the stored
            // field.
            EpgMiniRadioDetailsFragment.this.emission = emission;
            EpgMiniRadioDetailsFragment.this.bindEmission();

            // Content that needs blurring is replaced by a captured image of it
            if (EpgMiniRadioDetailsFragment.this.activity != null && PlaybackRules.isRatingNameAdultAllowed(EpgMiniRadioDetailsFragment.this.emission.getContentRating())) {
                EpgMiniRadioDetailsFragment.this.image.setImageBitmap(BitmapTextHelper.captureWithWatermark(EpgMiniRadioDetailsFragment.this.getResources(), EpgMiniRadioDetailsFragment.this.contentGroup));
                EpgMiniRadioDetailsFragment.this.contentGroup.setVisibility(View.GONE);
            }
            // The overlay is hidden last, after binding and any capture.
            EpgMiniRadioDetailsFragment.this.container.setVisibility(View.GONE);
        }
    }
}
