/*
 * Provides an abstract base for a TV grid screen of parcelable items, hosted by a
 * DualPaneActivity. onCreate takes the items from the fragment arguments, and onCreateView builds
 * a vertical grid whose column count and per-item widths come from HomeLayoutUtils. Focusing an
 * item sets whether the host's menu is expanded. Between onResume and onPause the fragment is
 * registered with the host's scroll-lock registry, and setScrollEnabled scales the grid and
 * changes its margins. The host is set in onAttach and cleared in onDetach, so the lifecycle
 * callbacks in between rely on it.
 */
package hr.cs.aviion.livetv;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.tv.common.ScrollLockable;
import hr.cs.aviion.download.adapter.PosterAdapter;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.TvListBinding;

public abstract class TvGridFragment<T extends Parcelable> extends Fragment implements ScrollLockable {
    protected TvListBinding binding;
    public DualPaneActivity host;
    protected ArrayList<T> items;
    protected GridLayoutManager layoutManager;
    /**
     * Total number of grid columns: 6 when there are no arguments, otherwise computed from the
     * resources.
     */
    protected int spanCount;
    /**
     * Starts true, and each onResume sets it to false.
     */
    protected boolean resumed = true;

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the registry holds this fragment only while
        // it is resumed.
        host.getScrollLockRegistry().unregister(this);
        if (items != null) host.setSearchIconVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        host.getScrollLockRegistry().register(this);
        host.applyAffordanceColors();
        resumed = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity is not a DualPaneActivity.
        host = (DualPaneActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With arguments, items is read under "grid_items_key" and is null if that key is absent.
        // Without arguments, any list that is already set is kept and the grid uses a fixed 6
        // columns.
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("grid_items_key");
            spanCount = HomeLayoutUtils.calculateSpanCount(getResources(), true);
        } else {
            if (items == null) {
                items = new ArrayList<>();
            }

            spanCount = 6;
        }
    }

    @Override
    public void setScrollEnabled(boolean enable) {
        // Enabling animates the scale from 1 to 0.9, and disabling animates it from 0.9 back to 1.
        // This matches the 0.9 scale that onCreateView sets when the menu is visible.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, enable ? 1f : 0.9f, enable ? 0.9f : 1f), scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, enable ? 1f : 0.9f, enable ? 0.9f : 1f);
        ObjectAnimator.ofPropertyValuesHolder(binding.recyclerView, scaleX, scaleY).start();
        applyMenuMargins(enable);
    }

    private void applyMenuMargins(boolean scrollEnabled) {
        // Half of menu_width is used. For example, a 400px dimension gives 200, which makes the
        // left margin 50 and the right margin 200 when scroll is enabled; both margins are 0
        // otherwise.
        int menuWidth = getResources().getDimensionPixelSize(R.dimen.menu_width) / 2;

        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        contentLayoutParams.leftMargin = scrollEnabled ? menuWidth / 4 : 0;
        contentLayoutParams.rightMargin = scrollEnabled ? menuWidth : 0;
        binding.contentLayout.setLayoutParams(contentLayoutParams);
    }

    /**
     * Does nothing when the fragment is detached.
     */
    protected void loadBackground(String url) {
        if (host != null) {
            ImageLoader loader = new ImageLoader(host);
            loader.load(url);
            loader.setTransition(ImageLoader.TransitionType.TRANSITION);
            loader.enableFade();
            loader.setScaleType(ImageView.ScaleType.FIT_XY);
            loader.setPlaceholderDrawable(ThemeDrawables.getImage("background_tv"));
            loader.setFinalScaleType(ImageView.ScaleType.FIT_XY);
            // A real image is drawn at 0.27 alpha under the overlay, while a null url leaves the
            // placeholder at full opacity. The color filter is applied in both cases.
            loader.setAlpha(url != null ? .27f : 1f);
            loader.into(host.getBackgroundImage());
            host.getBackgroundImage().setColorFilter(host.getResources().getColor(R.color.tv_videostore_background_overlay));
        }
    }

    public void setAdapterSelection(boolean selectionEnable) {
        // Returns quietly before the view exists. Only a PosterAdapter supports turning selection
        // on or off.
        if (binding == null) return;

        RecyclerView.Adapter<?> adapter = binding.recyclerView.getAdapter();

        if (adapter instanceof PosterAdapter) {
            ((PosterAdapter) adapter).setSelectionEnabled(selectionEnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 20 with RESULT_OK and non-null data.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK && data != null) {
            if (binding.recyclerView.getAdapter() == null) return;

            ArrayList<MediaItem> changed = data.getParcelableArrayListExtra("player_items_change_list");

            if (changed != null && items != null && binding.recyclerView.getAdapter() != null) {
                // For each changed item, every grid position is scanned and the watched mark is
                // rebound at each position that matches. This step assumes the adapter is a
                // PosterAdapter.
                for (MediaItem changedItmes : changed) {
                    for (int i = 0; i < items.size(); i++) {
                        final T item = items.get(i);
                        if (isSameItem(item, changedItmes)) {
                            ((PosterAdapter) binding.recyclerView.getAdapter()).bindWatchedMark(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tv_grid_fragment, container, false);
        layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item takes as many of the spanCount columns as its weight. The list is read
                // at layout time, so positions must stay in step with items.
                return HomeLayoutUtils.itemWeight(items.get(position));
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new GridSpacingDecoration(20));
        // Gaining focus sets whether the menu is expanded, using fitsWithin for that position and
        // the current columns. Losing focus reports -1 to onItemFocused.
        ItemClickHelper.of(binding.recyclerView).setOnItemFocusListener((ItemClickHelper.OnItemFocusListener) (parent, position, view, hasFocus) -> {
            if (hasFocus && getActivity() instanceof DualPaneActivity) {
                // Posted so the menu update runs after focus handling; getActivity() is checked again
                // because it can change before the runnable runs.
                parent.post(() -> {
                    if (getActivity() != null) {
                        ((DualPaneActivity) getActivity()).setMenuExpanded(HomeLayoutUtils.fitsWithin(position, items, spanCount));
                    }
                });

                onItemFocused(position);
            } else {
                onItemFocused(-1);
            }
        });

        // Puts the pivot at half the screen height, so that scaling shrinks the grid toward its
        // vertical centre rather than toward its top.
        binding.recyclerView.setPivotY(AppConfig.getScreenHeight() / 2f);

        // Starts at the scale that setScrollEnabled would have left, so that the next animation
        // begins from a matching state.
        if (host.isMenuVisible()) {
            binding.recyclerView.setScaleX(0.9f);
            binding.recyclerView.setScaleY(0.9f);
        }

        applyMenuMargins(host.isMenuVisible());

        return binding.getRoot();
    }

    /**
     * Subclasses decide whether a grid item matches a media item returned from the player.
     */
    protected abstract boolean isSameItem(T item, MediaItem changed);

    /**
     * Returns true when the list is null or empty. In that case it shows the translated title and
     * subtitle and blocks focus in the grid, so navigation cannot land on an empty list. Otherwise
     * it hides the message, restores focus, and returns false.
     */
    protected boolean updateEmptyState(String subTitle, String title) {
        if (items == null || items.isEmpty()) {
            binding.subtitleText.setText(TranslationRegistry.translate(subTitle));
            binding.titleText.setText(TranslationRegistry.translate(title));
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setFocusable(false);
            binding.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            return true;
        } else {
            binding.contentLayout.setVisibility(View.GONE);
            binding.recyclerView.setFocusable(true);
            binding.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            return false;
        }
    }

    /**
     * Hook for subclasses, empty by default. It receives the focused position, or -1 when focus
     * leaves an item.
     */
    protected void onItemFocused(int position) {

    }
}
