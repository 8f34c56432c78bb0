/*
 * Holds a thumbnail row's image, selector layout and time label, each looked up once by id when
 * the holder is created so binding code can reach them without further findViewById calls.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.hajduk.tv.R;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {


  ImageView thumbnail;
  LinearLayout thumbnailSelector;
  public TextView thumbnailTime;

  ThumbnailViewHolder(View itemView) {
    super(itemView);
    thumbnail = itemView.findViewById(R.id.player_controls_thumbnail);
    thumbnailSelector = (LinearLayout) itemView.findViewById(R.id.thumbnail_selector);
    LinearLayout playerThumbnailSelector = (LinearLayout) itemView
        .findViewById(R.id.player_thumbnail_selector);
    thumbnailTime = itemView.findViewById(R.id.player_controls_thumbnail_time);
  }
}
