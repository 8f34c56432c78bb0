/*
 * Draws each ProgramEntry of the offline catalogue as a card with a thumbnail, metadata, a
 * progress ring and play, expired, download and remove controls. A full bind in bindItem chooses
 * between an in-progress and a finished layout from the entry's priority, where values below 1000
 * are progress in tenths of a percent. Partial binds in bindPayloads react to the string payloads
 * the activity sends and redraw only progress, status or the details panel. The list is the
 * activity's own ArrayList passed through setItems, so the activity changes it and the adapter
 * only reads it. Button clicks either open dialogs here or call back into the activity.
 */
package hr.cs.aviion.ui.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.ui.CircularProgress;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.playback.DownloadHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

import hr.hajduk.tv.R;

import app.databinding.OfflineItemBinding;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class OfflineCatalogueAdapter extends RecyclerView.Adapter {

  /**
   * Holds the activity's list after setItems; until then it is an empty list, so getItemCount is
   * 0.
   */
  private ArrayList<ProgramEntry> items;
  /**
   * Package-visible so the pause and resume listeners can reach the activity through the adapter.
   */
  ActivityOfflineCatalogue activity;
  /**
   * Captured when the adapter is attached; toggleDetails needs it to scroll, so it is only valid
   * after attachment.
   */
  private RecyclerView recyclerView;

  OfflineCatalogueAdapter(ActivityOfflineCatalogue  activity) {
    this.activity = activity;
    items = new ArrayList<>();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  /**
   * The four controls are created once per holder, in the order play, expired, download, remove.
   * Later binds only toggle their visibility and replace their click listeners, which start out
   * null.
   */
  public class ItemHolder extends RecyclerView.ViewHolder {

    public OfflineItemBinding binding;
    View playButton;
    View downloadButton;
    View removeButton;
    View expiredButton;

    ItemHolder(OfflineItemBinding binding) {
      super(binding.getRoot());
      binding.getRoot().setBackgroundColor(ThemeDrawables.getColor2("background_secondary"));

      playButton = binding.actionControls.addControl(
        TranslationRegistry.translate("vod.buttons.play"),
        ThemeDrawables.getImage("icon_event_play"),
        null);
      // The expired control has an empty label, so only its icon is shown.
      expiredButton= binding.actionControls.addControl(
        "",
        ThemeDrawables.getImage("icon_event_expired"),
        null);

      downloadButton = binding.actionControls.addControl(
        TranslationRegistry.translate("vod.buttons.download"),
        R.drawable.ic_cloud_download,
        null);

      removeButton = binding.actionControls.addControl(
        "Remove",
        R.drawable.tv_icon_delete,
        null);

      this.binding = binding;
    }
  }

  @Override
  public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // There is a single view type, so viewType is ignored.
    return new ItemHolder((OfflineItemBinding) DataBindingUtil.inflate(
      inflater,
      R.layout.offline_item,
      parent,
      false));
  }

  /**
   * The expiry date is checked at click time, so an entry that expired after it was bound shows
   * the expired dialog instead of playing.
   */
  private void bindPlayAction(ItemHolder holder, ProgramEntry item) {
    holder.playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Date now = new Date();
        if (item.endTime.after(now)) {
          activity.playOffline(item.name);
        } else {
          // The dialog cannot be dismissed by tapping outside, and the OK button only closes it.
          ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
          builder.setMessage(
            TranslationRegistry.translate("offline.error.download_expired"));
          builder.setCancelable(false);
          builder.setPositiveButton(
            TranslationRegistry.translate("common.button.ok"),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            });
          builder.create().show();
        }
      }
    });
  }

  private void bindDeleteAction(ItemHolder holder, ProgramEntry item) {
    // The warning is built at bind time by replacing the {0} placeholder with the entry's short
    // name.
    String warningText =
      TranslationRegistry.translate("offline.delete.warning").replace("{0}",
        item.shortName);
    holder.removeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
        builder.setMessage(warningText);
        builder.setPositiveButton(
          TranslationRegistry.translate("common.button.delete"),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // deleteDownload removes the row from the shared list and notifies the adapter, so
              // the card disappears without a rebind here.
              activity.deleteDownload(item.name);
              dialog.dismiss();
            }
          });
        builder.setNegativeButton(
          TranslationRegistry.translate("common.button.cancel"),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
        builder.show();
      }
    });
  }

  private void bindDownloadAction(ItemHolder holder, ProgramEntry item) {
    // A new listener is made on each bind, capturing the current item and holder; it chooses pause
    // or resume from the item's active flag when tapped.
    holder.downloadButton.setOnClickListener(
      new PauseResumeClickListener(this, item, holder)
    );
  }

  private void bindExpiredAction(ItemHolder holder, ProgramEntry item) {
    holder.expiredButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Date now = new Date();
        // Shows the dialog only if the entry has expired by the time of the click; otherwise the
        // tap does nothing.
        if (!item.endTime.after(now)) {
          ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
          builder.setMessage(
            TranslationRegistry.translate("offline.error.download_expired"));
          builder.setCancelable(false);
          builder.setPositiveButton(
            TranslationRegistry.translate("common.button.ok"),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            });
          builder.create().show();
        }
      }
    });
  }

  private void showCompletedState(ItemHolder holder, ProgramEntry item) {
    holder.downloadButton.setVisibility(View.GONE);
    holder.expiredButton.setVisibility(View.GONE);
    holder.playButton.setVisibility(View.VISIBLE);
    bindPlayAction(holder, item);
  }

  /**
   * Puts the download control back to its idle look: icon shown, ring hidden, label Download. The
   * ring's progress value is left as it was.
   */
  private void showIdleDownloadState(ItemHolder holder) {
    // reset download button
    View progressBar =
      holder.downloadButton.findViewById(R.id.action_control_progress);
    View buttonIcon =
      holder.downloadButton.findViewById(R.id.action_control_button_icon);
    ((ImageView) buttonIcon).setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    TextView title = (TextView)
      holder.downloadButton.findViewById(R.id.action_control_button_title);
    title.setText(TranslationRegistry.translate("vod.buttons.download"));
  }

  /**
   * The icon becomes INVISIBLE rather than GONE so the control keeps its size while the ring sits
   * in its place.
   */
  private void showDownloadingState(ItemHolder holder) {
    CircularProgress progressBar = (CircularProgress)
      holder.downloadButton.findViewById(R.id.action_control_progress);
    View buttonIcon =
      holder.downloadButton.findViewById(R.id.action_control_button_icon);
    ((ImageView) buttonIcon).setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setProgressColor(
        ThemeDrawables.getColor2("highlight_tertiary"));
    progressBar.setTextColor(ThemeDrawables.getColor2("highlight_tertiary"));
    progressBar.setProgressWidth(8);
    // Max 100 matches updateProgressRing, which divides the 0 to 1000 priority by 10.
    progressBar.setMax(100);
    progressBar.setActive(true);

    TextView title = (TextView)
      holder.downloadButton.findViewById(R.id.action_control_button_title);
    title.setText(TranslationRegistry.translate("vod.buttons.downloading"));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ItemHolder) holder, position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    // RecyclerView calls this overload for every bind, and bindPayloads falls back to a full bind
    // when no payload is given.
    bindPayloads((ItemHolder) holder, position, payloads);
  }

  public void bindItem(ItemHolder holder, int position) {
    ProgramEntry item = items.get(position);
    loadThumbnail(holder, item.name);

    // place actual program metadata
    holder.binding.genreText.setText(item.shortName);
    // Entry fields are shown in the views exactly as mapped here; the view names do not match the
    // entry field names.
    holder.binding.subtitleText.setText(item.logo);
    holder.binding.titleText.setText(item.url);
    holder.binding.ratingText.setText(item.genre);
    holder.binding.descriptionText.setText(item.language);
    holder.binding.durationText.setText(
        TranslationRegistry.translate("vod.buttons.downloading"));

    // Example: priority 537 puts 53 on the ring and shows 53%; any value of 1000 or more takes the
    // finished branch.
    int progress = item.priority;
    if (progress < 1000) {

      // The ring update switches the control to its downloading look first, so a stopped row must
      // be reset to idle afterwards, as the else branch below does.
      updateProgressRing(holder, progress);
      holder.downloadButton.setVisibility(View.VISIBLE);
      holder.expiredButton.setVisibility(View.GONE);
      holder.playButton.setVisibility(View.GONE);
      if (item.active) {
        holder.binding.durationText.setVisibility(View.VISIBLE);
      } else {
        holder.binding.durationText.setVisibility(View.INVISIBLE);
        showIdleDownloadState(holder);
      }
      String html = (item.priority / 10) + "%";
      holder.binding.castText.setText(html);
      holder.binding.castText.setVisibility(View.VISIBLE);

    } else {
      // hide duration text
      holder.binding.durationText.setVisibility(View.INVISIBLE);
      holder.binding.castText.setVisibility(View.INVISIBLE);
      holder.downloadButton.setVisibility(View.GONE);
      holder.playButton.setVisibility(View.VISIBLE);
      Date now = new Date();
      // Expiry is compared with the current time at bind time, so an entry that expires while on
      // screen keeps its play button until rebound.
      if (!item.endTime.after(now)) {
        holder.expiredButton.setVisibility(View.VISIBLE);
        holder.playButton.setVisibility(View.GONE);
      } else {
        holder.expiredButton.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
      }
      bindPlayAction(holder, item);
      bindExpiredAction(holder, item);
    }
    // Delete and pause or resume listeners are rebound on every full bind, even on finished rows
    // whose download control is hidden.
    bindDeleteAction(holder, item);
    bindDownloadAction(holder, item);
  }

  public void bindPayloads(ItemHolder holder, int position, List<Object> payloads) {
    // Several payloads may arrive merged in one list; they are applied in order.
    if (!payloads.isEmpty()) {
      ProgramEntry item = items.get(position);
      for (Object p : payloads) {
        if (p.equals("updateProgress")) {
          String html = (item.priority / 10) + "%";
          holder.binding.castText.setText(html);
          updateProgressRing(holder, item.priority);
        } else if (p.equals("statusComplete")) {
          holder.binding.durationText.setVisibility(View.GONE);
          holder.binding.castText.setVisibility(View.INVISIBLE);
          showCompletedState(holder, item);
        } else if (p.equals("statusStopped")) {
          holder.binding.durationText.setVisibility(View.INVISIBLE);
          showIdleDownloadState(holder);
        }
        else if(p.equals("expandDetails")){
          toggleDetails(holder, position);
        }
      }

      // in case image wasn't loaded properly
      if (holder.binding.favoriteIcon.getDrawable() == null) {
        loadThumbnail(holder, item.name);
      }
    } else {
      // default behavior
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  /**
   * Takes a value on the 0 to 1000 scale; the first call while the ring is hidden switches the
   * control to its downloading look. If the control has no ring view, nothing happens.
   */
  void updateProgressRing(ItemHolder holder, int percentage) {
    CircularProgress progressBar = (CircularProgress)
      holder.downloadButton.findViewById(R.id.action_control_progress);
    if(progressBar != null) {
      if (progressBar.getVisibility() != View.VISIBLE) {
        showDownloadingState(holder);
      }
      progressBar.setProgress(percentage / 10);
    }
  }

  /**
   * The list is kept by reference, not copied, which is what lets the activity's later changes
   * show up here.
   */
  public void setItems(ArrayList<ProgramEntry> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  // builds the background gradient colors from the thumbnail's palette
  private int[] extractGradientColors(Drawable drawable) {
    Bitmap bitmap = DownloadHelper.drawableToBitmap(drawable);
    androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(bitmap).generate();

    // end falls back from the dark vibrant to the dark muted swatch, and start from the vibrant to
    // the muted one. Either may remain null.
    androidx.palette.graphics.Palette.Swatch end = palette.getDarkVibrantSwatch();
    if (end == null) end = palette.getDarkMutedSwatch();

    androidx.palette.graphics.Palette.Swatch start = palette.getVibrantSwatch();
    if (start == null) start = palette.getMutedSwatch();

    // Extract colors and apply transparency
    int startColor = (start != null)
      ? withAlpha(start.getRgb(), 0.05f)
      : Color.TRANSPARENT;

    int endColor = (end != null)
      ? withAlpha(end.getRgb(), 0.80f)
      : withAlpha(Color.parseColor("#FFFFFF"), 0.80f);

    return new int[] { startColor, endColor };
  }

  /**
   * The image is looked up by the entry's name. When none is found, the icon is cleared but the
   * previous gradient stays, and the cleared icon is what makes bindPayloads try again.
   */
  private void loadThumbnail(ItemHolder holder, String imageKey) {
    Context context = holder.binding.getRoot().getContext();
    Drawable drawable = DownloadHelper.loadDrawable(context, imageKey);

    if (drawable != null) {
      int[] colors = extractGradientColors(drawable);
      GradientDrawable gradient = new GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM, colors);

      holder.binding.topSection.setBackground(gradient);
      holder.binding.favoriteIcon.setImageDrawable(drawable);
    } else {
      holder.binding.favoriteIcon.setImageDrawable(null);
    }
  }

  /**
   * Scales the colour's own alpha, not a fixed 255, and rounds to the nearest integer; RGB is
   * kept.
   */
  private int withAlpha(int color, float alphaFraction) {
    return Color.argb(Math.round(Color.alpha(color) * alphaFraction),
      Color.red(color),
      Color.green(color),
      Color.blue(color));
  }

  /**
   * Showing the panel waits 150 ms so the new height is laid out, then scrolls to the row if it is
   * not completely visible. The position used is the one from the bind that received the payload.
   */
  private void toggleDetails(final ItemHolder holder, final int position){
    if ( holder.binding.infoContainer.getVisibility() == View.VISIBLE ) {
      holder.binding.infoContainer.setVisibility(View.GONE);
    } else {
      holder.binding.infoContainer.setVisibility(View.VISIBLE);
      holder.binding.infoContainer.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            LinearLayoutManager layoutManager =
              ((LinearLayoutManager)recyclerView.getLayoutManager());
            // With completelyVisible true, this returns false for a row that is cut off at either
            // edge, which triggers the scroll.
            if( !layoutManager.isViewPartiallyVisible(holder.itemView, true, false) )
              recyclerView.smoothScrollToPosition(position);
          }
        }, 150);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
