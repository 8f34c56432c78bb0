/*
 * Drives the horizontal EPG strip of the live player. The constructor first resolves the host
 * activity and parent player fragment, then sets up the collapse arrow, the list with its click
 * and scroll handling, the previous and next buttons, and the "now" button, because those later
 * steps read activity. showChannelEpg installs a LiveEpgAdapter for one channel and starts at its
 * current emission, and refreshNowEmission redraws the rows around that emission. Tapping an
 * emission plays it after a rating check, tapping the selected emission collapses the item
 * controls, and favourite changes reported by the adapter are passed to the parent player
 * fragment.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import app.databinding.LiveTvBinding;

import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.details.EpgMiniDetailsFragment;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerBaseFragment;
import hr.cs.aviion.ui.newplayer.PlayerLiveFragment;
import hr.cs.aviion.ui.newplayer.adapters.LiveEpgAdapter;
import hr.cs.aviion.ui.newplayer.controls.FavoriteStateListener;
import hr.cs.aviion.decoration.ItemSpacingDecoration;
import hr.hajduk.tv.R;

import java.util.ArrayList;

/**
 * Controls the EPG part of the live player screen.
 * Uses FavoriteStateListener to send events to the parent fragment.
 */
public class LiveEpgController implements FavoriteStateListener {

    /**
     * The parent fragment of the live fragment, cast to PlayerBaseFragment; it can be null, and
     * each use here checks for that.
     */
    private PlayerBaseFragment playerController;
    private LiveTvBinding binding;
    private PlayerLiveFragment fragment;
    /**
     * The host activity cast to PlayerActivity. setupEpgList and setupNowButton use it without a
     * null check, so the fragment must be attached when the constructor runs.
     */
    private PlayerActivity activity;

    /**
     * initContext has to run first, because every setup step after it reads activity or
     * playerController.
     */
    public LiveEpgController(final PlayerLiveFragment fragment, LiveTvBinding binding) {
        this.fragment = fragment;
        this.binding = binding;

        initContext();
        setupArrowButton();
        setupEpgList();
        setupScrollButtons();
        setupNowButton();
    }

    /**
     * The anonymous scroller snaps the target to the start, so the current emission ends up at the
     * left edge instead of merely becoming visible.
     */
    private void setupNowButton() {

        final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getHorizontalSnapPreference() {
                return  LinearSmoothScroller.SNAP_TO_START ;
            }
        };

        // With WCAG increased visibility, the side panel gets a text_primary outline; otherwise
        // its background is cleared.
        binding.sidePanel.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
        binding.fabSecondary.setIcon(R.drawable.ic_icon_now);
        binding.fabSecondary.setColorNormal(activity.getResources().getColor(R.color.current_fab_background_color));
        binding.fabSecondary.setColorPressed(ThemeDrawables.getColor2("highlight_primary"));
        binding.fabSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Scrolls to the index ChannelManager finds for the current emission of the
               // fragment's current channel; nothing happens without a current channel or a layout
               // manager.
               if(fragment!= null && fragment.getChannelAdapter().getCurrentChannel() != null) {
                   int index = ChannelManager.getInstance().findCurrentEmissionIndex(fragment.getChannelAdapter().getCurrentChannel().getEpgList());
                   smoothScroller.setTargetPosition(index);
                   if(binding.epgList.getLayoutManager() != null)
                       binding.epgList.getLayoutManager().startSmoothScroll(smoothScroller);
               }
            }
        });
    }

    private void initContext()
    {
        activity = (PlayerActivity) fragment.getActivity();
        playerController = (PlayerBaseFragment) fragment.getParentFragment();
    }

    /**
     * The arrow is tinted highlight_tertiary by default and highlight_primary in the added state.
     * A click hides the player's item controls and passes null to setItemControls.
     */
    private void setupArrowButton() {

        if (activity != null) {
            CheckMarkDrawable markDrawable = new CheckMarkDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.arrow_down, activity.getTheme()), ThemeDrawables.getColor2("highlight_tertiary"));
            markDrawable.addState(activity.getResources().getDrawable(R.drawable.arrow_down), ThemeDrawables.getColor2("highlight_primary"));

            Drawable drawable = markDrawable.build();

            binding.arrowButton.setImageDrawable(drawable);
            binding.arrowButton.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           if (playerController != null) {
                                                               playerController.showItemControls(binding, false);
                                                               playerController.setItemControls(binding, null);
                                                           }
                                                       }
                                                   });
        }
    }


    private void setupEpgList()
    {
        // The list is horizontal, spaced by the selector_border dimension, and has no item
        // animator, so rows are redrawn without animation.
        binding.epgList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.epgList.addItemDecoration(new ItemSpacingDecoration(0, activity.getResources().getDimensionPixelOffset(R.dimen.selector_border)));
        binding.epgList.setItemAnimator(null);

        ItemClickHelper clickHelper = ItemClickHelper.of(binding.epgList);
        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                if (position == -1)
                    return;

                // The adapter has to be a SelectableListAdapter, or this cast throws. A tap on the
                // selected emission acts like a press of the arrow; a tap on any other emission
                // scrolls to it and hands it to PlaybackRules.playWithRatingCheck with
                // PinAction.DETAILS.
                if (((SelectableListAdapter) recyclerView.getAdapter()).isSelectedAt(position))
                    binding.arrowButton.performClick();
                else {
                    if(fragment != null && fragment.getChannelAdapter().getCurrentChannel() != null) {
                        binding.epgList.scrollToPosition(position);
                        // The adapter position indexes the current channel's EPG list, which
                        // matches because showChannelEpg builds the adapter from that same list.
                        Emission emission = fragment.getChannelAdapter().getCurrentChannel().getEpgList().get(position);
                        PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.DETAILS, activity);
                    }
                }
            }
        });

        // While navigation instructions are enabled, the previous and next buttons follow the
        // scroll: at the start only next shows, at the end only previous shows, and in between
        // both show.
        binding.epgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (WcagHelper.isNavigationInstructionsEnabled()) {
                    // Scrolling toward the start (dx < 0) tests the start first; any other scroll
                    // tests the end first. This order decides the result when both ends are fully
                    // visible.
                    if (dx < 0) {

                        if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            binding.previousButton.setVisibility(View.GONE);
                            binding.nextButton.setVisibility(View.VISIBLE);
                        } else if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            binding.previousButton.setVisibility(View.VISIBLE);
                            binding.nextButton.setVisibility(View.GONE);
                        } else {
                            binding.previousButton.setVisibility(View.VISIBLE);
                            binding.nextButton.setVisibility(View.VISIBLE);
                        }

                    } else {

                        if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            binding.previousButton.setVisibility(View.VISIBLE);
                            binding.nextButton.setVisibility(View.GONE);
                        } else if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            binding.previousButton.setVisibility(View.GONE);
                            binding.nextButton.setVisibility(View.VISIBLE);
                        } else {
                            binding.previousButton.setVisibility(View.VISIBLE);
                            binding.nextButton.setVisibility(View.VISIBLE);
                        }

                    }


                    // A list that cannot scroll either way hides both buttons, whatever the checks
                    // above chose.
                    if (!recyclerView.canScrollHorizontally(1) && !recyclerView.canScrollHorizontally(-1)) {
                        binding.previousButton.setVisibility(View.GONE);
                        binding.nextButton.setVisibility(View.GONE);
                    }
                }

            }
        });
    }


    /**
     * Replaces the adapter each time a channel is shown and registers this controller for
     * favourite changes. The list jumps straight to the current emission without a smooth scroll.
     */
    public void showChannelEpg(Channel channel)
    {
        LiveEpgAdapter epgAdapter = new LiveEpgAdapter(activity, channel.getEpgList());
        epgAdapter.setFavoriteStateListener(this);

        binding.epgList.setAdapter(epgAdapter);

        int startIndex = ChannelManager.getInstance().findCurrentEmissionIndex(channel.getEpgList());
        binding.epgList.scrollToPosition(startIndex);
    }

    /**
     * Redraws the current emission's row and the row before it, so the previous "now" row can drop
     * its marker. Example: current index 5 redraws rows 4 and 5; index 0 redraws only row 0.
     */
    public void refreshNowEmission(Channel channel) {

        if (binding == null || binding.epgList.getAdapter() == null || channel == null || channel.getEpgList() == null || channel.getEpgList().isEmpty())
            return;

        int index = channel.getEpgList().indexOf(ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()));
        if (index > 0)
            binding.epgList.getAdapter().notifyItemChanged(index - 1);
        binding.epgList.getAdapter().notifyItemChanged(index);

    }

    /**
     * Returns a transaction that is not yet committed; it replaces live_mini_epg_container with
     * details for the emission and the current channel's emissions that end after it. The local
     * fragment variable hides the field, so the child fragment manager is taken from
     * this.fragment.
     */
    public FragmentTransaction showMiniEpg(Emission emission)
    {
        ArrayList<Emission> allEpgs = ChannelManager.getInstance().getEmissionsEndingAfter(fragment.getChannelAdapter().getCurrentChannel().getEpgList(),emission);

        EpgMiniDetailsFragment fragment = EpgMiniDetailsFragment.newInstance(emission.getChannelReferenceID(), emission.getReferenceID(),allEpgs);

        FragmentTransaction transaction = this.fragment.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.live_mini_epg_container, fragment);
        return transaction;
    }

    @Override
    public void onFavoriteChanged(boolean isFavorite) {

        if(playerController != null)
            playerController.setItemFavorite(binding, isFavorite);
    }

    /**
     * Previous scrolls to the item before the first visible one, and next to the item after the
     * last visible one. scrollToPosition only brings that item into view, so with items 3 to 6
     * visible, next shows item 7 at the edge.
     */
    private void setupScrollButtons()
    {
        binding.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) binding.epgList.getLayoutManager();
                if (layoutManager != null) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    position -= 1;
                    binding.epgList.scrollToPosition(position);
                }
            }
        });

        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) binding.epgList.getLayoutManager();
                if (layoutManager != null) {
                    int position = layoutManager.findLastVisibleItemPosition();
                    position += 1;
                    binding.epgList.scrollToPosition(position);
                }
            }
        });

    }


}
