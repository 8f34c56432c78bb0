/*
 * Binds the player's program guide strip. Each emission shows its start time, its title, a poster
 * sized from the list height, and a progress bar: the live variant while airing, the plain one
 * otherwise. onCreateViewHolder computes the shared itemWidth and itemHeight from the list's
 * current height, and onBindViewHolder reuses them as the poster load size, so creation must run
 * before binding. updateProgress refreshes only the bars of a visible row, setEmissions swaps the
 * whole list, and reaching the end of the list asks the player fragment to load more EPG.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.download.adapter.EpgAdapter;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.BaseEpgItemBinding;

public class EpgAdapter2 extends EpgAdapter<BaseEpgItemBinding> {

  /**
   * Poster size in pixels, written by each onCreateViewHolder and read in every bind; both are
   * zero until the first holder is created.
   */
  private int itemWidth, itemHeight;

  /**
   * Left empty, so header titles and position changes from the base adapter do not alter this
   * list.
   */
  @Override
  public void onHeaderTitle(String s) {

  }

  @Override
  public void onPositionChanged(int position) {

  }

  public EpgAdapter2(Context context, ArrayList<Emission> items, ApiGateway apiGateway) {
    super(context, items, apiGateway);
  }

  @Override
  public void onBindViewHolder(BindingViewHolder<BaseEpgItemBinding> holder, int position) {
    Emission emission = items.get(position);
    // Footer layout params and padding are set on every bind, so a recycled holder always ends up
    // with the footer height and horizontal padding from resources.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        recyclerView.getResources().getDimensionPixelOffset(R.dimen.tv_live_epg_item_footer_height));
    holder.binding.footerLayout.setLayoutParams(layoutParams);
    holder.binding.footerLayout.setPadding(
        recyclerView.getResources().getDimensionPixelOffset(R.dimen.padding_normal), 0,
        recyclerView.getResources().getDimensionPixelOffset(R.dimen.padding_normal), 0);
    // Selection comes from the base adapter's isSelectedAt and is set on selectableView, not on
    // the root.
    holder.binding.selectableView.setSelected(isSelectedAt(position));
    holder.binding.timeText.setText(DateHelper.formatTime(emission.getTimeStart()));
    holder.binding.titleText.setText(emission.getTitle());
    // Exactly one of the two bars is visible: the live bar while airing and the plain bar
    // otherwise. Both get the same time-based progress.
    if (ChannelManager.getInstance().isAiring(emission)) {
      holder.binding.liveProgressBar.setVisibility(View.VISIBLE);
      holder.binding.liveProgressBar
          .setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
      holder.binding.progressBar.setVisibility(View.GONE);
    } else {
      holder.binding.liveProgressBar.setVisibility(View.GONE);
      holder.binding.progressBar.setVisibility(View.VISIBLE);
      holder.binding.progressBar
          .setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
    }
    FrameLayout frameLayout = holder.binding.posterFrame;
    ImageLoader imageLoader = new ImageLoader(frameLayout.getContext());
    imageLoader.load(emission.getImagePath());
    // Uses the size computed at view creation; the blur flag comes from PlaybackRules for the
    // emission's rating.
    imageLoader.setSize(itemWidth, itemHeight);
    imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(emission.getContentRating()));
    imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
    imageLoader.into(frameLayout);
    BaseActivity.setNpvrIcon(holder.binding.npvrIcon, emission);
  }

  /**
   * Lighter than notifyItemChanged: only the bars of an on-screen row change and the poster is not
   * reloaded. Positions without a laid-out holder are ignored.
   */
  public void updateProgress(int position) {
    BindingViewHolder<BaseEpgItemBinding> holder = (BindingViewHolder<BaseEpgItemBinding>) recyclerView.findViewHolderForAdapterPosition(position);
    if (holder != null) {
      Emission emission = items.get(position);
      if (ChannelManager.getInstance().isAiring(emission)) {
        holder.binding.liveProgressBar.setVisibility(View.VISIBLE);
        holder.binding.liveProgressBar
            .setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
        holder.binding.progressBar.setVisibility(View.GONE);
        return;
      }
      holder.binding.liveProgressBar.setVisibility(View.GONE);
      holder.binding.progressBar.setVisibility(View.VISIBLE);
      holder.binding.progressBar
          .setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
    }
  }

  @Override
  protected void onListEndReached() {
    // Acts only when the list lives inside a PlayerActivity that currently has a player fragment;
    // otherwise nothing more is loaded.
    if (recyclerView != null && recyclerView.getContext() instanceof PlayerActivity && ((PlayerActivity) recyclerView.getContext()).getPlayerFragment() != null){
      ((PlayerActivity) recyclerView.getContext()).getPlayerFragment().loadMoreEpg();
    }
  }

  @Override
  public BindingViewHolder<BaseEpgItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseEpgItemBinding viewDataBinding = (BaseEpgItemBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_live_epg_item, parent, false);
    viewDataBinding.getRoot().setOnFocusChangeListener(new FocusScaleListener());
    int itemFooterHeight = recyclerView.getResources().getDimensionPixelOffset(R.dimen.tv_live_epg_item_footer_height);
    // Worked example: a list 500 px high with 20 px top and bottom padding and a 60 px footer
    // gives itemHeight 400 and itemWidth (400 + 60) * 3 / 2 = 690. The 3:2 ratio uses the full
    // height including the footer.
    itemHeight = (recyclerView.getHeight() - recyclerView.getPaddingTop()) - recyclerView.getPaddingBottom();
    itemHeight -= itemFooterHeight;
    itemWidth = (int) ((((float) (itemHeight + itemFooterHeight)) * 3.0f) / 2.0f);
    // The width is fixed while the height fills the list.
    viewDataBinding.getRoot().setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    return new BindingViewHolder<>(viewDataBinding);
  }

  public void setEmissions(ArrayList<Emission> emissions) {
    // A null list is ignored and leaves the current items in place.
    if (emissions != null) {
      // The old count is taken before clear so the removal notice covers every old row. Removal
      // followed by insertion replaces all rows in two range updates.
      int removalSize = items.size();
      items.clear();
      notifyItemRangeRemoved(0, removalSize);
      items.addAll(emissions);
      notifyItemRangeInserted(0, emissions.size());
    }
  }

  @Override
  public void onViewAttachedToWindow(BindingViewHolder<BaseEpgItemBinding> holder) {
    super.onViewAttachedToWindow(holder);
  }

}
