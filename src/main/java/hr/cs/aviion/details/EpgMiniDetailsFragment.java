/*
 * Shows the details of one emission in a compact layout, with a horizontal row of the channel's
 * programme. Picking a row item stores its channel and EPG IDs and fetches that emission from the
 * API. Each fetch shows the progress overlay. EmissionLoadCallback then fills the details and
 * hides the overlay, and for a rating that PlaybackRules.isRatingNameAdultAllowed flags, it swaps
 * the details for a watermarked capture. onResume fetches again with the stored IDs. A
 * configuration change rebuilds the layout through inflateMiniLayout, reapplies the details and
 * tells a hosting PlayerActivity.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.grid.EmissionAdapter;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.decoration.ItemSpacingDecoration;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.BaseScrollListBinding;

public class EpgMiniDetailsFragment extends EmissionDetailsFragment {

    /**
     * IDs of the emission to fetch. They are set from the arguments and replaced on each row
     * click, so onResume reloads the emission picked last.
     */
    protected String channelReferenceId;
    /**
     * Progress overlay, shown from loadEmission until a successful load hides it.
     */
    protected FrameLayout container;
    /**
     * Root of the details binding. It is hidden while its capture is shown in image instead.
     */
    protected ViewGroup contentGroup;
    /**
     * Channel programme shown in the row; the click handler indexes it by adapter position.
     */
    protected ArrayList<Emission> emissions;
    protected String epgReferenceId;
    protected ImageView image;
    protected RecyclerView recyclerView;
    /**
     * Stored so that a later inflateMiniLayout call can remove it before adding a new one.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Only a PlayerActivity host is told about the rebuild; other hosts are left alone.
     */
    private void refreshPlayerActivity() {
        if (getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getActivity()).onMiniDetailsRecreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again each time onResume runs, using the IDs of the emission last picked.
        loadEmission(this.channelReferenceId, this.epgReferenceId);
    }

    /**
     * Builds the whole layout and returns its binding. When called from onCreateView, getView() is
     * still null, so the inflated root itself becomes the fragment's view. On later calls, the old
     * children are removed and the new layout goes into the existing view. Afterwards the binding,
     * container, contentGroup, image and recyclerView fields point at the new views.
     */
    protected ViewDataBinding inflateMiniLayout() {
        if (getView() != null) {
            ((ViewGroup) getView()).removeAllViews();
        }
        final BaseScrollListBinding baseScrollListBinding = (BaseScrollListBinding) DataBindingUtil.inflate(
            LayoutInflater.from(getContext()), R.layout.epg_mini_details_fragment, (ViewGroup) getView(), true);

        this.binding = baseScrollListBinding.toolbarContainer;
        this.container = baseScrollListBinding.progressOverlay;
        this.contentGroup = (ViewGroup) this.binding.getRoot();
        this.image = baseScrollListBinding.blurImage;

        this.recyclerView = baseScrollListBinding.itemsRecycler.getRecyclerView();
        this.binding.castText.setVisibility(View.VISIBLE);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.addItemDecoration(new ItemSpacingDecoration(0, getResources().getDimensionPixelOffset(R.dimen.grid_spacing)));
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setAdapter(new EmissionAdapter(this.emissions, this.recyclerView));
        ItemClickHelper.of(this.recyclerView).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                // The position indexes emissions, which is the same list the adapter was built on.
                Emission emission = emissions.get(position);
                EpgMiniDetailsFragment.this.channelReferenceId = emission.getChannelReferenceID();
                EpgMiniDetailsFragment.this.epgReferenceId = emission.getReferenceID();
                EpgMiniDetailsFragment.this.loadEmission(emission.getChannelReferenceID(), emission.getReferenceID());
            }
        });
        initActions(this.binding.actionControls);

        // The listener stored by an earlier call is removed before a new one is registered and
        // stored.
        if (this.scrollChangedListener != null) {
            baseScrollListBinding.scrollView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollChangedListener);
        }
        if (WcagHelper.isNavigationInstructionsEnabled()) {
            baseScrollListBinding.scrollDownArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each press scrolls by the display height minus 80% of the height below the
                    // action bar. Example: with a display of 1920 and an action bar of 120, end is
                    // 1440, so the view moves down 480. The up arrow moves back by the same 480.
                    int end = (int) (((double) (EpgMiniDetailsFragment.this.activity.getWindowManager().getDefaultDisplay().getHeight() - EpgMiniDetailsFragment.this.activity.getActionBarHeight())) * 0.8d);
                    baseScrollListBinding.scrollView.scrollBy(0, EpgMiniDetailsFragment.this.activity.getWindowManager().getDefaultDisplay().getHeight() - end);
                    if (!baseScrollListBinding.scrollView.canScrollVertically(1)) {
                        baseScrollListBinding.scrollUpArrow.setVisibility(View.VISIBLE);
                        baseScrollListBinding.scrollDownArrow.setVisibility(View.GONE);
                        return;
                    }
                    baseScrollListBinding.scrollDownArrow.setVisibility(View.VISIBLE);
                    baseScrollListBinding.scrollUpArrow.setVisibility(View.VISIBLE);
                }
            });
            // The up arrow starts hidden because a freshly built layout opens at its top.
            baseScrollListBinding.scrollUpArrow.setVisibility(View.GONE);
            baseScrollListBinding.scrollUpArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int end = (int) (((double) (EpgMiniDetailsFragment.this.activity.getWindowManager().getDefaultDisplay().getHeight() - EpgMiniDetailsFragment.this.activity.getActionBarHeight())) * 0.8d);
                    baseScrollListBinding.scrollView.scrollBy(0, end - EpgMiniDetailsFragment.this.activity.getWindowManager().getDefaultDisplay().getHeight());
                    if (!baseScrollListBinding.scrollView.canScrollVertically(-1)) {
                        baseScrollListBinding.scrollUpArrow.setVisibility(View.GONE);
                        baseScrollListBinding.scrollDownArrow.setVisibility(View.VISIBLE);
                        return;
                    }
                    baseScrollListBinding.scrollUpArrow.setVisibility(View.VISIBLE);
                    baseScrollListBinding.scrollDownArrow.setVisibility(View.VISIBLE);
                }
            });
            // Follows manual scrolling too. The down arrow hides at the bottom, and at the top the
            // up arrow becomes INVISIBLE, which keeps its space, while the click and layout
            // handlers use GONE.
            baseScrollListBinding.scrollView.getViewTreeObserver().addOnScrollChangedListener(this.scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (WcagHelper.isNavigationInstructionsEnabled()) {
                        if (!baseScrollListBinding.scrollView.canScrollVertically(1)) {
                            baseScrollListBinding.scrollDownArrow.setVisibility(View.GONE);
                            baseScrollListBinding.scrollUpArrow.setVisibility(View.VISIBLE);
                        } else {
                            baseScrollListBinding.scrollDownArrow.setVisibility(View.VISIBLE);
                            baseScrollListBinding.scrollUpArrow.setVisibility(View.VISIBLE);
                        }
                        if (!baseScrollListBinding.scrollView.canScrollVertically(-1)) {
                            baseScrollListBinding.scrollUpArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            // After each layout, each arrow is shown only when the view can scroll in its
            // direction, so content that fits on screen shows neither arrow.
            baseScrollListBinding.scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!baseScrollListBinding.scrollView.canScrollVertically(1)) {
                        baseScrollListBinding.scrollDownArrow.setVisibility(View.GONE);
                    } else {
                        baseScrollListBinding.scrollDownArrow.setVisibility(View.VISIBLE);
                    }
                    if (!baseScrollListBinding.scrollView.canScrollVertically(-1)) {
                        baseScrollListBinding.scrollUpArrow.setVisibility(View.GONE);
                    } else {
                        baseScrollListBinding.scrollUpArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return baseScrollListBinding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.channelReferenceId = getArguments().getString("channelReferenceId");
            this.epgReferenceId = getArguments().getString("epgReferenceId");
            this.emissions = getArguments().getParcelableArrayList("channel_epg_list");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt first so populateDetails fills the new views. The player is told
        // only after the new views are filled.
        inflateMiniLayout();
        populateDetails();
        // emission stays null until the first load succeeds, so before then there is nothing to
        // capture.
        if (this.activity != null && this.emission != null && PlaybackRules.isRatingNameAdultAllowed(this.emission.getContentRating())) {
            this.image.setImageBitmap(BitmapTextHelper.captureWithWatermark(getResources(), this.contentGroup));
            this.contentGroup.setVisibility(View.GONE);
        }
        refreshPlayerActivity();
    }

    public static EpgMiniDetailsFragment newInstance(String channelId, String epgId, ArrayList<Emission> channelEpg) {
        EpgMiniDetailsFragment detailsFragment = new EpgMiniDetailsFragment();

        Bundle data = new Bundle();
        data.putString("channelReferenceId", channelId);
        data.putString("epgReferenceId", epgId);
        data.putParcelableArrayList("channel_epg_list", channelEpg);
        detailsFragment.setArguments(data);

        return detailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateMiniLayout().getRoot();
    }

    private void loadEmission(String channelReferenceId, String epgReferenceId) {
        this.container.setVisibility(View.VISIBLE);
        // The result arrives in EmissionLoadCallback, and the overlay stays visible until a load
        // succeeds.
        this.activity.getApi().fetchEmission(channelReferenceId, epgReferenceId).enqueue(new EmissionLoadCallback());
    }

    /**
     * Handles a fetched emission. A null result is passed on to onError with no exception.
     */
    private class EmissionLoadCallback extends EmissionDetailsFragment.CloudCallback<Emission> {
        private EmissionLoadCallback() {
            super();
        }

        @Override
        public void onSuccess(Emission emission) {
            if (emission != null) {
                EpgMiniDetailsFragment.this.emission = emission;
                // A programme picked after a restricted one shows its own content, not that one's capture.
                EpgMiniDetailsFragment.this.contentGroup.setVisibility(View.VISIBLE);
                EpgMiniDetailsFragment.this.image.setImageDrawable(null);
                // populateDetails fills contentGroup before the capture is taken from it, and only
                // after that is the group hidden.
                EpgMiniDetailsFragment.this.populateDetails();

                // Content that needs blurring is replaced by a captured image of it
                if (EpgMiniDetailsFragment.this.activity != null && PlaybackRules.isRatingNameAdultAllowed(EpgMiniDetailsFragment.this.emission.getContentRating())) {
                    EpgMiniDetailsFragment.this.image.setImageBitmap(BitmapTextHelper.captureWithWatermark(EpgMiniDetailsFragment.this.getResources(), EpgMiniDetailsFragment.this.contentGroup));
                    EpgMiniDetailsFragment.this.contentGroup.setVisibility(View.GONE);
                }
                // The overlay is hidden only on this success path; the null path leaves it to
                // onError.
                EpgMiniDetailsFragment.this.container.setVisibility(View.GONE);
                return;
            }
            onError((CloudServiceException) null);
        }
    }
}
