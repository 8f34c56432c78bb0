/*
 * Lays out the EPG grid as a vertical list of channel rows, each holding a horizontal RecyclerView
 * of the channel's emissions fed by an EpgEmissionAdapter. Layout follows static state on
 * EpgGridActivity: guideMode, columnWidth, scrollOffset and animationDuration. In classic mode
 * each row is aligned to the shared scrollOffset whenever it attaches, and in modern mode rows use
 * fixed columns next to a poster column. Arrow touches step the inner list and report the targeted
 * emission to EmissionSelectListener, while clicks go to the channel and emission listeners.
 * switchChannel fades a row out, rebuilds its inner list and reapplies the attach alignment. The
 * RecyclerView captured on attachment supplies context and orientation to binding and switching.
 */
package hr.cs.aviion.ui.grid.adapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BaseEpgGridBinding;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.core.ui.callback.OnChannelSelectedListener;
import hr.cs.aviion.core.ui.callback.OnEmissionSelectedListener;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for populating the EPG grid with channels.
 *
 */
public class EpgChannelAdapter extends RecyclerView.Adapter<EpgChannelAdapter.ChannelViewHolder> {

    /**
     * The caller's list, held by reference; updateChannels changes it in place, so the caller sees
     * those changes too.
     */
    private ArrayList<Channel> channels;
    /**
     * Captured in onAttachedToRecyclerView. onBindViewHolder and switchChannel dereference it, so
     * both need the adapter to be attached first.
     */
    private RecyclerView recyclerView;
    private OnEmissionSelectedListener emissionClickListener;
    private OnChannelSelectedListener channelClickListener;
    private View.OnFocusChangeListener focusListener;
    /**
     * visibleIndex and accumulatedWidth are scratch outputs of calculateVisibleIndex, read right
     * away by onViewAttachedToWindow.
     */
    private int visibleIndex;
    private long accumulatedWidth;
    /**
     * Receives the emission an arrow touch scrolled to, after the scroll has been posted.
     */
    private EmissionSelectListener emissionScrollListener;

    public EpgChannelAdapter(ArrayList<Channel> channels,
                             OnEmissionSelectedListener emissionClickListener,
                             OnChannelSelectedListener channelClickListener,
                             View.OnFocusChangeListener focusListener,
                             EmissionSelectListener emissionScrollListener) {
        this.channels = channels;
        this.emissionClickListener = emissionClickListener;
        this.channelClickListener = channelClickListener;
        this.focusListener = focusListener;
        this.emissionScrollListener = emissionScrollListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        final Channel item = channels.get(position);
        // Lets the asynchronous image callbacks below tell whether this holder has since been
        // rebound to another channel.
        holder.boundItem = item;
        holder.binding.highlightView.setVisibility(View.GONE);
        // The number is the one-based list position, zero-padded to three digits: position 4 gives
        // "005". Wider numbers are not cut, so 1234 stays "1234".
        holder.binding.numberText.setText(String.format(Locale.getDefault(), "%03d", (position + 1)));
        // Logo and name start hidden and empty; the loader callbacks reveal one of them.
        holder.binding.logoView.setImageDrawable(null);
        holder.binding.logoView.setVisibility(View.GONE);
        holder.binding.nameText.setVisibility(View.GONE);

        ImageLoader loader = new ImageLoader(recyclerView.getContext());
        loader.load(item.getIcon());
        loader.skipUrlTransform();
        loader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {
                // The callback is stale if the holder now shows another channel, so it changes
                // nothing.
                if (holder.boundItem != item) {
                    return true;
                }
                holder.binding.logoView.setVisibility(View.VISIBLE);
                holder.binding.logoView.setImageBitmap(bitmap);
                return true;
            }

            @Override
            public boolean onError() {
                if (holder.boundItem != item) {
                    return true;
                }
                // When the icon fails to load, the channel name is shown in place of the logo.
                holder.binding.nameText.setText(item.getName());
                holder.binding.nameText.setVisibility(View.VISIBLE);
                return true;
            }
        });
        loader.preload();

        // Modern mode: in landscape the poster column is one columnWidth wide. The right padding
        // of two columns, with clipping off, leaves room to scroll the last emissions away from
        // the right edge, and lets children draw into that padding.
        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.MODERN) {
            int orientation = recyclerView.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup.LayoutParams layoutParams = holder.binding.posterView.getLayoutParams();
                layoutParams.width = EpgGridActivity.columnWidth;
                holder.binding.posterView.setLayoutParams(layoutParams);
            }
            holder.binding.emissionList.setPadding(0, 0, EpgGridActivity.columnWidth * 2, 0);
            holder.binding.emissionList.setClipChildren(false);
            holder.binding.emissionList.setClipToPadding(false);
        } else {
            // Classic mode collapses the poster column to zero width.
            ViewGroup.LayoutParams layoutParams = holder.binding.posterView.getLayoutParams();
            layoutParams.width = 0;
            holder.binding.posterView.setLayoutParams(layoutParams);
        }
        // Each bind builds a fresh layout manager and emission adapter, so the inner list starts
        // at its first item. onViewAttachedToWindow then moves it into place.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                recyclerView.getContext(), LinearLayoutManager.HORIZONTAL,false);
        holder.binding.emissionList.setLayoutManager(layoutManager);
        holder.binding.emissionList.setAdapter(new EpgEmissionAdapter(
                item.getEpgList(), emissionClickListener));
        // With no emissions both arrows are hidden. Otherwise both are shown only while navigation
        // instructions are enabled, and the scroll listener adjusts them later.
        if (item.getEpgList() == null || item.getEpgList().isEmpty()) {
            holder.binding.scrollRightView.setVisibility(View.GONE);
            holder.binding.scrollLeftView.setVisibility(View.GONE);
        } else {
            holder.binding.scrollRightView.setVisibility(
                    WcagHelper.isNavigationInstructionsEnabled()
                            ? View.VISIBLE : View.GONE);
            holder.binding.scrollLeftView.setVisibility(
                    WcagHelper.isNavigationInstructionsEnabled()
                            ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseEpgGridBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.epg_grid_channel_item, parent, false);
        return new ChannelViewHolder(binding);
    }

    /**
     * Classic mode aligns the row to the shared horizontal offset. With emission widths 200 and
     * 300 and scrollOffset 250, calculateVisibleIndex gives index 1 and width 200. The offset is
     * then 50, so emission 1 starts 50px left of the edge and the row shows from pixel 250, like
     * the other rows.
     */
    @Override
    public void onViewAttachedToWindow(final ChannelViewHolder holder) {
        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
            int position = holder.getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the holder's position is unknown,
            // so the bounds check skips alignment then.
            if (position > -1 && position < channels.size()) {
                final Channel item = channels.get(position);
                calculateVisibleIndex(item);
                RecyclerView.LayoutManager layoutManager = holder.binding.emissionList.getLayoutManager();
                double offset = EpgGridActivity.scrollOffset - accumulatedWidth;
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(visibleIndex, -(int) Math.round(offset));
            }
        } else {
            // Modern mode clears the poster and passes the row's position to the emission list's
            // scrollToChannel.
            holder.binding.posterView.setPoster((Drawable) null);
            holder.binding.emissionList.scrollToChannel(holder.getAdapterPosition(), false);
        }
    }

    @Override
    public void onViewRecycled(ChannelViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Updates the list of channels in the adapter.
     *
     * @param list The new list of channels.
     */
    public void updateChannels(ArrayList<Channel> list) {
        // The held list is cleared before copying, so passing that same list object leaves it
        // empty.
        channels.clear();
        channels.addAll(list);
    }

    /**
     * Calculates the visible index and accumulated width for the given channel.
     *
     * @param item The channel to calculate the visible index for.
     */
    public void calculateVisibleIndex(Channel item) {
        // Finds the first emission whose right edge lies strictly past scrollOffset.
        // accumulatedWidth becomes the summed width of all emissions before it. With widths 200,
        // 300 and an offset of 200, the first ends exactly at 200 and is passed over, giving index
        // 1 and width 200. For an empty or null list both values are 0. When the offset is beyond
        // every emission, the index is the last emission and the width is the sum before it.
        List<Emission> emissions = item.getEpgList();
        long previousAccumulatedWidth = 0;
        accumulatedWidth = 0;
        visibleIndex = 0;
        for (int i = 0; emissions != null && i < emissions.size(); i++) {
            Emission emission = emissions.get(i);
            // Every emission must have both start and end times here; widths come from converting
            // the duration to pixels.
            long duration = emission.getTimeEnd().getTime() - emission.getTimeStart().getTime();
            long epgViewWidth = EpgGridActivity.millisToPixels(duration);
            visibleIndex = i;
            accumulatedWidth = previousAccumulatedWidth;
            previousAccumulatedWidth += epgViewWidth;
            if (previousAccumulatedWidth > EpgGridActivity.scrollOffset) {
                break;
            }
        }
    }

    /**
     * Switches the emission list of the given channel row with a fade animation.
     *
     * @param holder The ViewHolder for the channel.
     */
    public void switchChannel(final ChannelViewHolder holder) {
        // The channel comes from the holder's current adapter position, so the holder must still
        // be bound to a valid position.
        final Channel item = channels.get(holder.getAdapterPosition());
        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.MODERN) {
            int orientation = recyclerView.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Modern mode grows the poster column from zero to columnWidth in landscape. The
                // classic branch below shrinks it back to zero.
                WidthAnimation animation = new WidthAnimation(holder.binding.posterView, true);
                holder.binding.posterView.startAnimation(animation);
            }
            holder.binding.emissionList.setPadding(0, 0, EpgGridActivity.columnWidth * 2, 0);
            holder.binding.emissionList.setClipChildren(false);
            holder.binding.emissionList.setClipToPadding(false);
        } else {
            int orientation = recyclerView.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WidthAnimation animation = new WidthAnimation(holder.binding.posterView, false);
                holder.binding.posterView.startAnimation(animation);
            }
        }
        // The emission list fades out first; the rebuild waits for onAnimationEnd, so it happens
        // while the list is invisible.
        YoYo.AnimationComposer fadeOut = YoYo.with(Techniques.FadeOut);
        fadeOut.duration(EpgGridActivity.animationDuration);
        fadeOut.withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                        recyclerView.getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false);
                holder.binding.emissionList.setLayoutManager(layoutManager);
                // A new adapter from the channel's current EPG list replaces the old one, with a
                // fresh layout manager as in onBindViewHolder.
                holder.binding.emissionList.setAdapter(new EpgEmissionAdapter(
                        item.getEpgList(),
                        emissionClickListener));
                // Reruns the attach logic so the new inner list is aligned to scrollOffset in
                // classic mode, or passed to scrollToChannel in modern mode, before it fades back
                // in.
                EpgChannelAdapter.this.onViewAttachedToWindow(holder);
                YoYo.AnimationComposer fadeIn = YoYo.with(Techniques.FadeIn);
                fadeIn.duration(EpgGridActivity.animationDuration);
                fadeIn.playOn(holder.binding.emissionList);
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {}

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {}
        });
        fadeOut.playOn(holder.binding.emissionList);
        // In classic mode the poster is cleared at once, while the fade-out is still running.
        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
            holder.binding.posterView.setPoster((Drawable) null);
        }
    }

    /**
     * An interface for listening to emission selection events.
     */
    public interface EmissionSelectListener {
        /**
         * Called when an emission is selected.
         *
         * @param emission The selected emission.
         */
        void onEmissionSelected(Emission emission);
    }

    /**
     * A ViewHolder for a channel item.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public BaseEpgGridBinding binding;
        /**
         * The channel last bound to this holder, compared by identity in the image loader
         * callbacks.
         */
        private Channel boundItem;

        @SuppressLint("ClickableViewAccessibility")
        public ChannelViewHolder(BaseEpgGridBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The channel is looked up through getAdapterPosition() at click time rather than captured, so
                    // it matches whatever channel the holder is currently bound to.
                    Channel item = channels.get(getAdapterPosition());
                    channelClickListener.onChannelSelected(item);
                }
            });
            // A left-to-right gradient from highlight_primary to the fully transparent color 0.
            binding.highlightView.setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{ThemeDrawables.getColor2("highlight_primary"), 0}));

            binding.emissionList.setOnFocusChangeListener(focusListener);
            // The emission is looked up in the inner list's current adapter, so it stays correct
            // after switchChannel swaps that adapter.
            ItemClickHelper.of(binding.emissionList).setOnItemClickListener(
                    new ItemClickHelper.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                RecyclerView parent, int position, View v) {
                            EpgEmissionAdapter adapter = (EpgEmissionAdapter) parent.getAdapter();
                            Emission emission = adapter.getEmissions().get(position);
                            emissionClickListener.onEmissionSelected(emission);
                        }
                    });

            // On ACTION_DOWN it starts from the first fully visible emission, or the first partly
            // visible one when none fits completely. With 5 items, a start at 2 goes to 4 and a
            // start at 3 goes to 4. A start at 4 does nothing. Returning false leaves the touch
            // unconsumed.
            binding.scrollRightView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        RecyclerView.LayoutManager layoutManager = binding.emissionList.getLayoutManager();
                        int currentVisible =
                                ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        if (currentVisible == RecyclerView.NO_POSITION) {
                            currentVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        }
                        int itemCount =
                                ((EpgEmissionAdapter) binding.emissionList.getAdapter()).getItemCount();
                        if (currentVisible < itemCount - 1) {
                            // step by two items, or by one when only the last item is left
                            if (currentVisible == itemCount - 2) {
                                currentVisible++;
                            } else {
                                currentVisible += 2;
                            }
                            final int target = currentVisible;
                            binding.emissionList.scrollToPosition(target);
                            // The listener call is posted so it runs after the scroll request has
                            // been queued. The target is read from the adapter present at that
                            // time.
                            binding.emissionList.post(new Runnable() {
                                @Override
                                public void run() {
                                    emissionScrollListener.onEmissionSelected(
                                            (((EpgEmissionAdapter) binding.emissionList
                                                    .getAdapter()).getEmissions()).get(target));

                                }
                            });
                        }
                    }
                    return false;
                }
            });
            // It starts from the first visible emission, even a partly visible one. A start at 3
            // goes to 1 and a start at 1 goes to 0. A start at 0, or NO_POSITION, does nothing.
            binding.scrollLeftView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        RecyclerView.LayoutManager lm = binding.emissionList.getLayoutManager();
                        int currentVisible = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                        if (currentVisible > 0) {
                            // step back by two items, or by one when only the first item is left
                            if (currentVisible == 1) {
                                currentVisible--;
                            } else {
                                currentVisible -= 2;
                            }
                            final int target = currentVisible;
                            binding.emissionList.scrollToPosition(target);
                            binding.emissionList.post(new Runnable() {
                                @Override
                                public void run() {
                                    emissionScrollListener.onEmissionSelected(
                                            (((EpgEmissionAdapter) binding.emissionList
                                                    .getAdapter()).getEmissions()).get(target));
                                }
                            });
                        }
                    }
                    return false;
                }
            });
            // While navigation instructions are enabled, arrow visibility follows the scroll
            // position. The branches are checked in order, so a list that fits entirely has first
            // visible 0 and shows only the right arrow.
            binding.emissionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if(WcagHelper.isNavigationInstructionsEnabled()) {
                        int size = ((EpgEmissionAdapter) binding.emissionList
                                .getAdapter()).getEmissions().size();
                        int firstVisible = ((LinearLayoutManager) binding.emissionList
                                .getLayoutManager()).findFirstVisibleItemPosition();
                        int lastVisible = ((LinearLayoutManager) binding.emissionList
                                .getLayoutManager()).findLastVisibleItemPosition();
                        if(size == 0) {
                            binding.scrollLeftView.setVisibility(View.GONE);
                            binding.scrollRightView.setVisibility(View.GONE);
                        } else if (firstVisible == 0) {
                            binding.scrollLeftView.setVisibility(View.GONE);
                            binding.scrollRightView.setVisibility(View.VISIBLE);
                        } else if (lastVisible == (size - 1)) {
                            binding.scrollLeftView.setVisibility(View.VISIBLE);
                            binding.scrollRightView.setVisibility(View.GONE);
                        } else {
                            binding.scrollLeftView.setVisibility(View.VISIBLE);
                            binding.scrollRightView.setVisibility(View.VISIBLE);
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // A click on the overlay is forwarded to clickView, so it selects the channel the same
            // way.
            binding.overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.clickView.performClick();
                }
            });

            // Each row background is the secondary theme color with a 1px black border.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ThemeDrawables.getColor2("background_secondary"));
            drawable.setStroke(1, Color.BLACK);
            binding.getRoot().setBackground(drawable);
        }
    }

    /**
     * Animation class for expanding and contracting the width of a view.
     */
    private class WidthAnimation extends Animation {
        /**
         * baseWidth is read from columnWidth when the animation is built, so later changes to
         * columnWidth do not affect a running animation.
         */
        private View view;
        private int baseWidth = EpgGridActivity.columnWidth;
        private boolean expanding;

        /**
         * Constructs a new WidthAnimation instance.
         *
         * @param view      The view to animate.
         * @param expanding True if expanding the view, false if contracting.
         */
        public WidthAnimation(View view, boolean expanding) {
            this.view = view;
            this.expanding = expanding;
            this.setDuration(EpgGridActivity.animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // With baseWidth 300 and interpolated time 0.5, both directions give 150. At the end,
            // expanding gives 300 and contracting gives 0.
            int newWidth = (int) (expanding
                    ? baseWidth * interpolatedTime
                    : baseWidth * (1f - interpolatedTime));
            view.getLayoutParams().width = newWidth;
            // The width is written straight into the layout params, and requestLayout makes each
            // frame re-measure the view.
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the animation framework that this animation changes the view's bounds, since
            // it resizes the view through its layout params.
            return true;
        }
    }
}
