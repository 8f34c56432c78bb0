/*
 * Shows a radio channel's emissions as rows with a start time, a title and a progress indicator on
 * a fully rounded background. Emissions that are not airing show a seek bar held at the emission's
 * time-based progress. The airing one switches to brighter text and an animated duration bar in
 * the highlight colour. Rows are read from the emissions list given to the constructor rather than
 * from the base adapter.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.download.adapter.EpgAdapter;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.List;

import app.databinding.PlayerControlsBinding;

public class RadioEmissionAdapter extends EpgAdapter<PlayerControlsBinding> {

  /**
   * The list handed to the constructor; getItemCount and onBindViewHolder both read it, so its
   * size decides the row count.
   */
  private List<Emission> emissions;

  public RadioEmissionAdapter(Context context, ArrayList<Emission> items, ApiGateway apiGateway) {
    super(context, items, apiGateway);
    emissions = items;
  }

  @Override
  public BindingViewHolder<PlayerControlsBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
    PlayerControlsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
        R.layout.live_radio_emission_item, parent, false);
    return new BindingViewHolder<>(binding);
  }

  @Override
  public int getItemCount() {
    return emissions.size();
  }

  @Override
  public void onBindViewHolder(BindingViewHolder<PlayerControlsBinding> holder, final int position) {
    final Emission emission = emissions.get(position);
    // Colours and bar visibility are reset to the non-airing look on every bind, so a recycled
    // holder from the airing row does not keep its highlight.
    holder.binding.remainingText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
    holder.binding.elapsedText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
    holder.binding.remainingText.setText(emission.getTitle());
    holder.binding.elapsedText.setText(DateHelper.formatTime(emission.getTimeStart()));

    holder.binding.controlsLayout.setBackground(
        DrawableHelper.createCornerDrawable(
            ThemeDrawables.getColor2("background_quaternary"),
            DrawableHelper.CornerMode.FULL));
    // The duration bar is hidden but keeps its space, while the seek bar shows the time-based
    // progress.
    holder.binding.durationBar.setVisibility(View.INVISIBLE);
    holder.binding.seekBar.setVisibility(View.VISIBLE);
    holder.binding.seekBar.setProgress(
        DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
    holder.binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        holder.binding.seekBar.setProgress(
            DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // For the airing emission, seekBar is removed from the layout and durationBar animates to the
    // same progress in highlight_primary.
    if (ChannelManager.getInstance().isAiring(emission)) {
      holder.binding.remainingText.setTextColor(ThemeDrawables.getColor2("text_primary"));
      holder.binding.elapsedText.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
      // animate progress bar
      holder.binding.seekBar.setVisibility(View.GONE);
      holder.binding.durationBar.setVisibility(View.VISIBLE);
      holder.binding.durationBar.setAnimate(true);
      holder.binding.durationBar.setProgress(
          DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
      holder.binding.durationBar.setProgressColor(ThemeDrawables.getColor2("highlight_primary"));
    }
    // Badge icon for the emission is set on thumbImage.
    BaseActivity.setNpvrIcon(holder.binding.thumbImage, emission);
    BaseActivity.setNpvrIcon(holder.binding.thumbImage, emission);
  }

  @Override
  protected void onListEndReached() {
    super.onListEndReached();
  }

}
