/*
 * Binds notification records into list rows for ActivityNotification. Each row shows the record's
 * subtitle and category, a date that reads "today" or day plus month name, and a poster loaded
 * from the record's source. A play icon appears for channel, VOD and AOD playback links, and
 * tapping the body text animates it between two lines and full length. The adapter reads the same
 * list instance the activity indexes on click, so row positions match in both.
 */
package hr.cs.aviion.ui.notification;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.NotificationBaseBinding;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.database.model.Record;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private ActivityNotification activity;
    private ArrayList<Record> items;

    public NotificationAdapter(ActivityNotification activity, ArrayList<Record> items) {
        this.activity = activity;
        // The list is stored by reference, not copied; changes made through the activity's list
        // appear here.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {

        final Record item = items.get(position);

        holder.binding.titleText.setText(item.subtitle);
        holder.binding.primaryText.setText(item.category);
        // Reset on every bind because rows are recycled, so a row expanded earlier does not show a
        // new record expanded.
        holder.binding.primaryText.setMaxLines(2);

        // The month name is formatted in the customer's language code rather than the device
        // locale.
        final Locale locale = new Locale(Customer.getInstance().getLanguageCode());
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", locale);

        Calendar calReceived = Calendar.getInstance();
        calReceived.setTime(item.timestamp);

        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());

        // Day of month, month and year are compared.
        if(calReceived.get(Calendar.DAY_OF_MONTH) == calNow.get(Calendar.DAY_OF_MONTH) &&
                calReceived.get(Calendar.MONTH) == calNow.get(Calendar.MONTH) &&
                calReceived.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)) {
            holder.binding.secondaryText.setText(TranslationRegistry.translate("common.day.today"));
        } else {
            // Example: a record from 5 March of an earlier day shows "5. March" in an English
            // locale.
            String displayTime = calReceived.get(Calendar.DAY_OF_MONTH) + ". " + sdf.format(calReceived.getTime());
            holder.binding.secondaryText.setText(displayTime);
        }

        String link = item.link;
        // A play icon marks only links that start playback directly; detail-opening links get
        // none.
        if(link != null && (link.equals("actionPlayChannel") || link.equals("actionPlayVod") || link.equals("actionPlayAod"))) {
            holder.binding.playImage.setVisibility(View.VISIBLE);
        } else {
            holder.binding.playImage.setVisibility(View.GONE);
        }

        ImageLoader loader = new ImageLoader(activity);
        loader.load(item.source);
        // Channel links keep the whole image visible with FIT_CENTER; all other images are cropped
        // to fill the poster.
        loader.setScaleType(link != null && link.equals("actionPlayChannel") ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        loader.setPlaceholderDrawable(ThemeDrawables.getImage("icon_no_image"));
        loader.setErrorDrawable(ThemeDrawables.getImage("icon_no_image"));
        loader.into(holder.binding.posterImage);

        // Toggles between the collapsed and the expanded text
        holder.binding.primaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two or fewer lines counts as collapsed, so maxLines animates to 100 over 200 ms.
                // For text of two lines or fewer this changes nothing visible; a longer, expanded
                // text goes back to 2.
                if(holder.binding.primaryText.getLineCount() <= 2) {
                    ObjectAnimator textAnimation = ObjectAnimator.ofInt(holder.binding.primaryText, "maxLines", 100);
                    textAnimation.setDuration(200);
                    textAnimation.start();
                } else {
                    ObjectAnimator textAnimation = ObjectAnimator.ofInt(holder.binding.primaryText, "maxLines", 2);
                    textAnimation.setDuration(200);
                    textAnimation.start();
                }
            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row itself.
        NotificationBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.notification_item, parent, false);
        return new NotificationViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public NotificationBaseBinding binding;

        NotificationViewHolder(NotificationBaseBinding binding) {
            super(binding.getRoot());

            // The play icon drawable is the same for every row, so it is set once per holder; only
            // its visibility changes per bind.
            binding.playImage.setImageDrawable(ThemeDrawables.getImage("icon_event_play"));

            this.binding = binding;

        }
    }
}
