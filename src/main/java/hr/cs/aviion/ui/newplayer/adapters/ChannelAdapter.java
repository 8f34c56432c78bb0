/*
 * Lists live channels for the player's live fragment. Each row shows a three-digit position
 * number, the channel icon or its name as a fallback, an arrow when EPG data exists, and the title
 * and progress of the current emission. The host PlayerLiveFragment is kept so each bind can pass
 * the row to the host's channel adapter. Besides full rebinds, updateCurrentEmission and
 * refreshItemAt let callers refresh just the emission fields or the selected state of an on-screen
 * row. Rows that are not laid out are left untouched.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerLiveFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

import app.databinding.ProgressItemBinding;

public class ChannelAdapter extends SelectableListAdapter<Channel, ProgressItemBinding> {

  private PlayerLiveFragment host;

  public ChannelAdapter(PlayerLiveFragment host,
      ArrayList<Channel> items) {
    super(items);
    this.host = host;
    PlayerActivity playerActivity = (PlayerActivity) host.getActivity();
    // Selection runs in the SINGLE_RADIO mode of SelectableListAdapter; its isSelectedAt result
    // feeds applySelectedState.
    setSelectionType(SelectableListAdapter.SelectionType.SINGLE_RADIO);
  }

  @Override
  public BindingViewHolder<ProgressItemBinding> onCreateViewHolder(ViewGroup parent,
      int viewType) {
    // The root is made focusable so rows can take focus, and a FocusScaleListener with argument 1
    // reacts to focus changes.
    ProgressItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_live_channel_item, parent, false);
    binding.getRoot().setFocusable(true);
    binding.getRoot().setOnFocusChangeListener(new FocusScaleListener(1));
    return new BindingViewHolder<>(binding);
  }

  @Override
  public void onBindViewHolder(final BindingViewHolder<ProgressItemBinding> holder,
      int position) {
    final Channel channel = items.get(position);
    // Numbers are 1-based and zero-padded to three digits: position 6 shows "007", and position
    // 999 shows "1000" because the format only sets a minimum width.
    holder.binding.timeText.setText(String.format(Locale.getDefault(), "%03d", position + 1));
    // Both stay hidden until the icon load reports back: a bitmap reveals posterImage, and an
    // error shows the channel name in subtitleText.
    holder.binding.subtitleText.setVisibility(View.GONE);
    holder.binding.posterImage.setVisibility(View.GONE);
    final ImageLoader imageLoader = new ImageLoader(recyclerView.getContext());
    // Tagging the view with this loader lets the callbacks tell whether the holder has since been
    // rebound to another channel. A later bind replaces the tag, so results from this loader are
    // then dropped.
    holder.binding.posterImage.setTag(imageLoader);
    imageLoader.load(channel.getIcon());
    imageLoader.skipUrlTransform();
    imageLoader.setListener(new ImageLoader.LoadListener() {
      @Override
      public boolean onBitmap(Bitmap bitmap) {
        if (holder.binding.posterImage.getTag() != imageLoader) {
          return true;
        }
        holder.binding.posterImage.setVisibility(View.VISIBLE);
        holder.binding.posterImage.setImageBitmap(bitmap);
        return true;
      }

      @Override
      public boolean onError() {
        if (holder.binding.posterImage.getTag() != imageLoader) {
          return true;
        }
        holder.binding.subtitleText.setText(channel.getName());
        holder.binding.subtitleText.setVisibility(View.VISIBLE);
        return true;
      }
    });
    // Loading goes through the listener rather than into a view, so the callbacks decide what
    // becomes visible.
    imageLoader.preload();
    // Each bind also passes the binding and channel to the host fragment's channel adapter.
    host.getChannelAdapter().updateRadioChannelItem(holder.binding, channel);
    Drawable arrow =
        new CheckMarkDrawable(ResourcesCompat.getDrawable(recyclerView.getResources(), R.drawable.arrow_right, recyclerView.getContext()
            .getTheme()),
            ThemeDrawables.getColorWithAlpha("text_primary", 0.5f)).build();
    holder.binding.iconImage.setImageDrawable(arrow);
    // INVISIBLE rather than GONE keeps the arrow's space in the layout whether or not the channel
    // has EPG entries.
    holder.binding.iconImage.setVisibility(
        (channel.getEpgList() == null || channel.getEpgList().isEmpty()) ? View.INVISIBLE
            : View.VISIBLE);
    // When no current emission is returned, the else branch blanks the title, progress and badge
    // so a recycled row shows nothing left over.
    Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
    if (holder.binding.titleText != null) {
      if (emission != null) {
        holder.binding.titleText.setText(emission.getTitle());
        holder.binding.progressBar
            .setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
        BaseActivity.setNpvrIcon(holder.binding.badgeImage, emission);
      } else {
        holder.binding.titleText.setText("");
        holder.binding.progressBar.setProgress(0.0f);
        holder.binding.badgeImage.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void refreshItemAt(int position) {
    // Only a laid-out row has a holder; off-screen positions yield null and are skipped.
    BindingViewHolder<ProgressItemBinding> holder = (BindingViewHolder<ProgressItemBinding>) recyclerView.findViewHolderForAdapterPosition(position);
    if (holder != null) {
      applySelectedState(holder, position);
    }
  }

  /**
   * Refreshes just the emission title, progress and badge of a visible row without a full rebind,
   * so the channel icon is not loaded again. It uses the same fields and null handling as
   * onBindViewHolder.
   */
  public void updateCurrentEmission(int position) {
    BindingViewHolder<ProgressItemBinding> holder = (BindingViewHolder<ProgressItemBinding>) recyclerView.findViewHolderForAdapterPosition(position);
    if (holder != null) {
      Channel channel = items.get(position);
      Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
      if (emission != null) {
        holder.binding.titleText.setText(emission.getTitle());
        holder.binding.progressBar
            .setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
        BaseActivity.setNpvrIcon(holder.binding.badgeImage, emission);
      } else {
        holder.binding.titleText.setText("");
        holder.binding.progressBar.setProgress(0.0f);
        holder.binding.badgeImage.setVisibility(View.INVISIBLE);
      }
    }
  }

  private void applySelectedState(BindingViewHolder<ProgressItemBinding> holder, int position) {
    setSelectedState(holder.binding, isSelectedAt(position));
  }

  /**
   * Applies one selected flag to the number, progress bar, title and subtitle, so state-based
   * styling on those views follows the row's selection.
   */
  public void setSelectedState(ProgressItemBinding binding, boolean selected) {
    binding.timeText.setSelected(selected);
    binding.progressBar.setSelected(selected);
    binding.titleText.setSelected(selected);
    binding.subtitleText.setSelected(selected);
  }

}
