/*
 * Shows generic items as posters. Only the row at selectedPosition reveals a highlighted
 * rootLayout with the localized "next" caption, and the caption may end with the nextIndex value
 * in parentheses. Callers move the highlight with onPositionChanged or onHeaderTitleAt and change
 * the caption with onHeaderTitle. Each of these stores state and then asks the RecyclerView to
 * rebind the affected rows, and onBindViewHolder rereads nextIndex and selectedPosition to draw
 * them. Every bind also resizes the item to a 3:2 box and starts a fresh poster load.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.download.adapter.GenericItemPosterAdapter;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.TvGenericItemBinding;

public class BingeGenericAdapter extends GenericItemPosterAdapter {

  /**
   * Kept as text because it arrives as a header title. It must parse as an int, since
   * onBindViewHolder calls Integer.parseInt on it, and a non-numeric value throws
   * NumberFormatException there.
   */
  private String nextIndex = "-1";
  /**
   * Adapter position of the one row that may show the caption; it starts at the first item.
   */
  private int selectedPosition = 0;

  public BingeGenericAdapter(ArrayList<GenericItem> items) {
    super(items);
  }

  /**
   * Plain colour normally and pressedColor while pressed, fading out over 200 ms when the press ends.
   */
  private Drawable createProgressDrawable(int color, int pressedColor) {
    StateListDrawable progressDrawable = new StateListDrawable();

    progressDrawable.setExitFadeDuration(200);
    progressDrawable.addState(new int[]{android.R.attr.state_pressed},
        new ColorDrawable(pressedColor));
    // Added after the pressed state because StateListDrawable uses the first entry that matches,
    // and an empty state set matches every state.
    progressDrawable.addState(new int[]{}, new ColorDrawable(color));

    return progressDrawable;
  }

  @Override
  public void onBindViewHolder(BindingViewHolder<TvGenericItemBinding> holder,
      int position) {
    super.onBindViewHolder(holder, position);

    // A nextIndex of -1 or above shows the caption row; anything below -1 hides it even on the
    // selected position.
    if (position == selectedPosition && Integer.parseInt(nextIndex) >= -1) {
      holder.binding.rootLayout.setBackground(
          createProgressDrawable(ThemeDrawables.getColor2("highlight_primary"),
              ThemeDrawables.getColor2("highlight_secondary")));
      holder.binding.rootLayout.setVisibility(View.VISIBLE);
      // Example: nextIndex "5" and a translation "Next" give "Next (5)", while "-1" shows the
      // translation alone. Every "{0}" in the combined text is replaced, not only the appended
      // one.
      if (Integer.parseInt(nextIndex) >= 0 ) {
        holder.binding.titleText.setText(
            org.apache.commons.lang3.StringUtils
            .replace(
                TranslationRegistry.translate("player.binge.next") + " ({0})", "{0}", nextIndex));
      } else {
        holder.binding.titleText.setText(TranslationRegistry.translate("player.binge.next"));
      }
    } else {
      // Non-selected rows hide it explicitly, since a recycled holder may still carry the visible
      // state from an earlier bind.
      holder.binding.rootLayout.setVisibility(View.GONE);
    }

    com.google.android.gms.common.images.Size imageSize = computeImageSize(holder);
    PosterView posterView = holder.binding.posterView;
    // Clears the previous poster first so a recycled view does not show another item's image while
    // the new one loads.
    posterView.setPoster((Drawable) null);

    // A new loader is made for each bind; the blur flag is passed straight from PlaybackRules for
    // the item's content rating.
    ImageLoader imageLoader = new ImageLoader(posterView.getContext());
    imageLoader.load(PosterSelector.pickPosterUrl(items.get(position)));
    imageLoader.setSize(imageSize.getWidth(), imageSize.getHeight());
    imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(items.get(position).getContentRating()));
    imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
    imageLoader.into(posterView);
    holder.binding.timeText.setMaxLines(2);

  }

  @Override
  public void onPositionChanged(int position) {
    // Both the old and the new row are rebound so the highlight moves; when they are equal, the
    // same row is notified twice.
    int previousPosition = selectedPosition;
    selectedPosition = position;
    notifyItemChanged(previousPosition);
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
   * Sets the item's layout size from R.dimen.binge_item_height, with the width 3/2 of the height,
   * truncated to int: 201 px high gives 301 px wide. The new MarginLayoutParams replace any the
   * view had and carry zero margins. It reads recyclerView, so the adapter must be attached to a
   * list.
   */
  private com.google.android.gms.common.images.Size computeImageSize(
      BindingViewHolder<TvGenericItemBinding> holder) {
    int availableSpace = recyclerView.getResources().getDimensionPixelOffset(R.dimen.binge_item_height);
    int desiredHeight = availableSpace;
    int desiredWidth = (int) (desiredHeight * 3f / 2f);

    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(desiredWidth, desiredHeight);
    holder.itemView.setLayoutParams(layoutParams);
    return new com.google.android.gms.common.images.Size(desiredWidth, desiredHeight);
  }

  @Override
  public void onHeaderTitle(String title) {
    nextIndex = title;
    // Only the selected row shows nextIndex, so only that row is rebound.
    notifyItemChanged(selectedPosition);
  }

  @Override
  public void onHeaderTitleAt(String title, int position) {
    nextIndex = title;
    int previousPosition = selectedPosition;
    selectedPosition = position;
    notifyItemChanged(previousPosition);
    notifyItemChanged(position);
  }
}
