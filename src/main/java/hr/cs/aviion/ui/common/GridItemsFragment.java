/*
 * Shows Parcelable items in a vertical grid for a BaseTabActivity host, with the column count and
 * each item's span taken from HomeLayoutUtils. onAttach sets host and onDetach clears it. Between
 * those calls, onResume and onPause register and unregister with the host's radar client. When
 * navigation instructions are enabled, badge scrolls the grid one step back and thumbnail one step
 * forward, and the scroll listener hides whichever one points past an end of the grid. Media play
 * keys on an item start playback after a content-rating check, and showEmptyState swaps the grid
 * for a message when there are no items.
 */
package hr.cs.aviion.ui.common;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.e.log.ContextLogs;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.ListItemBinding2;

/**
 * No adapter is set in this class, yet the span lookup and the key handler index items by adapter
 * position, so they rely on items matching the adapter's order.
 */
public abstract class GridItemsFragment<T extends Parcelable> extends Fragment {

    protected ListItemBinding2 binding;
    protected BaseTabActivity host;
    /**
     * onCreate creates it only when null, so the list is kept across view recreation and is never
     * null once onCreate has run.
     */
    protected ArrayList<T> items;
    protected int spanCount;
    /**
     * True only when the arguments hold is_editors_choice set to true.
     */
    protected boolean editorsChoice;

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here. onPause and onResume dereference host unguarded.
        host = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unregister pairs with the register in onResume and uses host without a null check, so
        // host must still be set here.
        host.getRadarClient().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the concrete subclass name, so crash logs show which grid resumed.
        CrashReporter.recordLog(ContextLogs.fragmentResumed(getClass().getSimpleName()));
        host.updateBackground();
        if (WcagHelper.isNavigationInstructionsEnabled()) {
            host.unpinAppBar();
        }
        host.getRadarClient().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any host activity that is not a BaseTabActivity.
        host = (BaseTabActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key. When getArguments() is null, editorsChoice
            // also stays false.
            editorsChoice = getArguments().getBoolean("is_editors_choice");
        }

        if (items == null)
            items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.grid_items_fragment, container, false);
        // Both scroll controls start visible only when navigation instructions are on; after that
        // the scroll listener adjusts them.
        binding.badge.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
        binding.thumbnail.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);

        final RecyclerView recyclerView = binding.recyclerView;

        // Tells RecyclerView that adapter changes don't change its own size, so it can skip a
        // layout request for them.
        recyclerView.setHasFixedSize(true);

        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));

        spanCount = HomeLayoutUtils.calculateSpanCount(getResources());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount, RecyclerView.VERTICAL, false);
        // Each position spans itemWeight of its item out of spanCount columns; for example, with
        // spanCount 4 and a weight of 2, two such items share a row. Positions outside items, such
        // as before items load, use the weight of null.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items != null && !items.isEmpty() && position < items.size())
                    return HomeLayoutUtils.itemWeight(items.get(position));
                return HomeLayoutUtils.itemWeight(null);
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        ItemClickHelper.of(binding.recyclerView).setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(RecyclerView recyclerView, int position, View v, KeyEvent event) {
                // Acts only when a play/pause or play key is released. The rating is read from the
                // two item types known here, any other type passes null, and PlaybackRules
                // receives the PLAY PIN action with host as the activity.
                if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY)) {
                    final Parcelable item = items.get(position);
                    final String contentRating;
                    if (item instanceof GenericItem) {
                        contentRating = ((GenericItem) item).getContentRating();
                    } else if (item instanceof VideoStoreItem) {
                        contentRating = ((VideoStoreItem) item).getContentRating();
                    } else {
                        contentRating = null;
                    }

                    PlaybackRules.playWithRatingCheck(contentRating, item, PinDialogFragment.PinAction.PLAY, host);
                }
            }
        });

        // Out of touch mode, as with a remote or keyboard, the grid's bottom margin becomes the
        // theme's action bar height; getDimension falls back to 0 when the attribute is missing,
        // and recycle releases the TypedArray.
        if (!binding.recyclerView.isInTouchMode()) {
            TypedArray attributes = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            ((RelativeLayout.LayoutParams) binding.recyclerView.getLayoutParams()).bottomMargin = (int) attributes.getDimension(0, 0);
            attributes.recycle();
        }

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because onCreateView always installs a GridLayoutManager.
                LinearLayoutManager layoutManager = (GridLayoutManager) binding.recyclerView.getLayoutManager();

                // Without navigation instructions the controls were hidden at creation, so the
                // listener changes nothing.
                if (!WcagHelper.isNavigationInstructionsEnabled())
                    return;

                // Scrolling down checks the top first and scrolling up checks the bottom first.
                // When both ends are fully visible, the direction decides which control hides:
                // down hides badge, up hides thumbnail.
                if (dy > 0) {
                    if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // don't display prev arrow, if first item is visible
                        binding.badge.setVisibility(View.GONE);
                        binding.thumbnail.setVisibility(View.VISIBLE);
                    } else if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        // don't display next arrow, if last item is visible
                        binding.badge.setVisibility(View.VISIBLE);
                        binding.thumbnail.setVisibility(View.GONE);
                    } else {
                        binding.badge.setVisibility(View.VISIBLE);
                        binding.thumbnail.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        binding.badge.setVisibility(View.VISIBLE);
                        binding.thumbnail.setVisibility(View.GONE);
                    } else if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // don't display prev arrow, if first item is visible
                        binding.badge.setVisibility(View.GONE);
                        binding.thumbnail.setVisibility(View.VISIBLE);
                    } else {
                        binding.badge.setVisibility(View.VISIBLE);
                        binding.thumbnail.setVisibility(View.VISIBLE);
                    }
                }

                // A grid that can't scroll either way needs neither control, which overrides the
                // choices above.
                if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                    binding.badge.setVisibility(View.GONE);
                    binding.thumbnail.setVisibility(View.GONE);
                }
            }
        });

        binding.badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridLayoutManager layoutManager = (GridLayoutManager) binding.recyclerView.getLayoutManager();

                if (layoutManager != null) {
                    // Steps back one position before the first partly visible item and lets
                    // RecyclerView scroll it into view.
                    binding.recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                }
            }
        });

        binding.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridLayoutManager layoutManager = (GridLayoutManager) binding.recyclerView.getLayoutManager();

                if (layoutManager != null) {
                    // Steps forward one position past the last partly visible item.
                    binding.recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                }
            }
        });

        return binding.getRoot();
    }

    protected boolean showEmptyState(String primaryText, String secondaryText) {
        // A null list counts as empty. The message texts pass through TranslationRegistry, the
        // grid and its children can't take focus, both scroll controls hide, and true is returned.
        // With items, the message hides and focus goes to the grid's children before the grid
        // itself, but the scroll controls are not restored here.
        if (items == null || items.isEmpty()) {
            binding.secondaryText.setText(TranslationRegistry.translate(secondaryText));
            binding.primaryText.setText(TranslationRegistry.translate(primaryText));
            binding.listLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setFocusable(false);
            binding.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            binding.thumbnail.setVisibility(View.GONE);
            binding.badge.setVisibility(View.GONE);
            return true;
        } else {
            binding.listLayout.setVisibility(View.GONE);
            binding.recyclerView.setFocusable(true);
            binding.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            return false;
        }
    }
}
