/*
 * Displays video store items as posters and highlights the row at selectedPosition with a
 * pressed-aware background and a localized "next" caption that may carry the nextIndex number.
 * onPositionChanged, onHeaderTitle and onHeaderTitleAt only store state and then call
 * notifyItemChanged. onBindViewHolder then reads that state to show or hide rootLayout. Posters
 * are portrait for VOD items and landscape otherwise, loaded into a 3:2 box, and addItems extends
 * the list at its end.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.download.adapter.VideoStoreAdapter;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.TvGenericItemBinding;

public class BingeVideoAdapter extends VideoStoreAdapter {

  /**
   * Parsed with Integer.parseInt on every bind, so it must hold an integer in text form.
   */
  private String nextIndex = "-1";
  private int selectedPosition = 0;

  public BingeVideoAdapter(ArrayList<VideoStoreItem> items) {
    super(items);
  }

  /**
   * Background for the caption row: pressedColor while pressed and color in any other state,
   * fading over 200 ms when the pressed state ends.
   */
  private Drawable createProgressDrawable(int color, int pressedColor) {
    StateListDrawable progressDrawable = new StateListDrawable();

    progressDrawable.setExitFadeDuration(200);
    progressDrawable.addState(new int[]{android.R.attr.state_pressed},
        new ColorDrawable(pressedColor));
    // Must come last, because StateListDrawable picks the first matching entry and an empty set
    // matches everything.
    progressDrawable.addState(new int[]{}, new ColorDrawable(color));

    return progressDrawable;
  }

  @Override
  public void onBindViewHolder(BindingViewHolder<TvGenericItemBinding> holder,
      int position) {
    super.onBindViewHolder(holder, position);

    // Rows hide the caption unless they are selected and nextIndex is at least -1; -1 itself shows
    // the text without a number.
    if (position == selectedPosition && Integer.parseInt(nextIndex) >= -1) {
      holder.binding.rootLayout.setBackground(
          createProgressDrawable(ThemeDrawables.getColor2("highlight_primary"),
              ThemeDrawables.getColor2("highlight_secondary")));
      holder.binding.rootLayout.setVisibility(View.VISIBLE);
      // For nextIndex "3", the text becomes the translated "player.binge.next" string followed by
      // " (3)".
      if (Integer.parseInt(nextIndex) >= 0 ) {
        holder.binding.titleText.setText(
            org.apache.commons.lang3.StringUtils
            .replace(
                TranslationRegistry.translate("player.binge.next") + " ({0})", "{0}", nextIndex));
      } else {
        holder.binding.titleText.setText(TranslationRegistry.translate("player.binge.next"));
      }
    } else {
      // Hidden explicitly so a recycled holder does not keep the caption from an earlier selected
      // bind.
      holder.binding.rootLayout.setVisibility(View.GONE);
    }

    com.google.android.gms.common.images.Size imageSize = computeImageSize(holder);
      PosterView posterView = holder.binding.posterView;
      // Cleared before the asynchronous load so the previous item's poster is not shown meanwhile.
      posterView.setPoster((Drawable) null);

    ImageLoader imageLoader = new ImageLoader(posterView.getContext());
    // VOD items use the portrait poster and every other type the landscape one, though both fill
    // the same 3:2 box.
    imageLoader.load(items.get(position).getType() == VideoStoreItem.Type.VOD ? items.get(position).getPosterPortrait():items.get(position).getPosterLandscape());
    imageLoader.setSize(imageSize.getWidth(), imageSize.getHeight());
    imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(items.get(position).getContentRating()));
    imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
    imageLoader.into(posterView);
    holder.binding.timeText.setMaxLines(2);

  }

  public void addItems(ArrayList<VideoStoreItem> items) {

    // The parameter shadows the field, so items.size() below is the batch size. With 4 existing
    // items and 3 new ones, the call is notifyItemRangeInserted(4, 3).
    int oldSize = this.items.size();
    this.items.addAll(items);
    notifyItemRangeInserted(oldSize, items.size());
  }

  @Override
  public void onPositionChanged(int position) {
    // Rebinds the old row to drop its highlight and the new one to show it.
    int oldPosition = selectedPosition;
    selectedPosition = position;
    notifyItemChanged(oldPosition);
    notifyItemChanged(position);
  }

  @Override
  protected String getImageUrl(int index) {
    return super.getImageUrl(index);
  }

  @Override
  public BindingViewHolder<TvGenericItemBinding> onCreateViewHolder(ViewGroup parent,
      int viewType) {
    return super.onCreateViewHolder(parent, viewType);
  }
  /**
   * The height comes from R.dimen.binge_item_height and the width is 1.5 times that, truncated:
   * 200 px gives 300 px. The size is applied to itemView on each bind and replaces its layout
   * params.
   */
  private com.google.android.gms.common.images.Size computeImageSize(
      BindingViewHolder<TvGenericItemBinding> holder) {
    int availableSpace =  recyclerView.getResources().getDimensionPixelOffset(R.dimen.binge_item_height);
    int desiredHeight = availableSpace;
    int desiredWidth = (int) (desiredHeight * 3f / 2f);

    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(desiredWidth, desiredHeight);
    holder.itemView.setLayoutParams(layoutParams);
    return new com.google.android.gms.common.images.Size(desiredWidth, desiredHeight);
  }

  @Override
  public void onHeaderTitle(String title) {
    nextIndex = title;
    // Only the selected row displays nextIndex, so only it needs rebinding.
    notifyItemChanged(selectedPosition);
  }

  @Override
  public void onHeaderTitleAt(String title, int position) {
    // Sets the caption value and moves the selection in one step, then rebinds the old and the new
    // row.
    nextIndex = title;
    int previousPosition = selectedPosition;
    selectedPosition = position;
    notifyItemChanged(previousPosition);
    notifyItemChanged(position);
  }
}
