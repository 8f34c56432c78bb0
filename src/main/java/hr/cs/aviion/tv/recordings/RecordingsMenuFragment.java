/*
 * Side menu for the recordings screen with three fixed entries (saved, recording now and queued),
 * each labelled with a count. A footer bar shows recorded hours against the subscription
 * allowance. onCreate builds the entries, onCreateView inflates the footer and then fills it, and
 * updateRecordingCounts can be called again whenever the shared recorded list changes. Counts are
 * stored in each entry's priority, which bindItem prints after the title.
 */
package hr.cs.aviion.tv.recordings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.cs.aviion.core.common.SelectableListAdapter.BindingViewHolder;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.SubscriptionHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.livetv.SideMenuFragment;
import hr.cs.aviion.recording.RecordingState;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.databinding.RecordingsFooterBinding;
import app.databinding.SingleTextBinding;

public class RecordingsMenuFragment extends SideMenuFragment<RecordingState> {

    private RecordingsFooterBinding footerBinding;

    /**
     * Walks the shared recorded list once, summing durations and sorting each emission into one of
     * the three states, then writes the results into the footer and the entries and redraws the
     * list.
     */
    public void updateRecordingCounts() {
        Date now = new Date();
        float hoursRecorded = 0f;
        int saved = 0;
        int recording = 0;
        int scheduled = 0;
        for (Emission recorded: ChannelManager.getInstance().getRecordedEmissions()) {
            // Emissions missing either time count toward neither the hours nor any state.
            if (recorded.getTimeStart() == null || recorded.getTimeEnd() == null) {
                continue;
            }
            long duration = recorded.getTimeEnd().getTime() - recorded.getTimeStart().getTime();
            // Converts milliseconds to hours; for example, a 90-minute show is 5,400,000 ms,
            // giving 1.5.
            float durationInHours = ((float)duration / 1000f / 60f / 60f);
            hoursRecorded += durationInHours;
            // Airing is checked first, so an airing emission never lands in scheduled or saved;
            // anything neither airing nor starting later counts as saved.
            if (ChannelManager.getInstance().isAiring(recorded)) {
                // Is airing now
                recording++;
            }
            else if (recorded.getTimeStart().after(now)) {
                // Is scheduled
                scheduled++;
            }
            else {
                // Is saved (in the past)
                saved++;
            }
        }
        // Show used recording hours and per-state counters
        footerBinding.progressBar.setMax(SubscriptionHelper.getInstance().getNpvrHours());
        // Hours are rounded for the bar, so 2.4 shows as 2 and 2.5 as 3.
        footerBinding.progressBar.setProgress(Math.round(hoursRecorded));
        // Indices 0 to 2 rely on the order in which onCreate adds the entries: saved, recording,
        // queued.
        items.get(0).setPriority(saved);
        items.get(1).setPriority(recording);
        items.get(2).setPriority(scheduled);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add menu items
        items = new ArrayList<>();
        items.add(new RecordingState(RecordingState.Status.RECORDED, TranslationRegistry.translate("home.tile.recordings.saved")));
        items.add(new RecordingState(RecordingState.Status.RECORDING_NOW, TranslationRegistry.translate("home.tile.recordings.recording")));
        items.add(new RecordingState(RecordingState.Status.IN_QUEUE, TranslationRegistry.translate("home.tile.recordings.queued")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, parent, savedInstanceState);

        footerBinding = RecordingsFooterBinding.inflate(inflater, v, false);
        footerBinding.footerText.setText(TranslationRegistry.translate("home.tile.recordings.space_used"));

        // Must follow the footerBinding assignment, since it writes the progress bar.
        updateRecordingCounts();
        binding.contentLayout.addView(footerBinding.getRoot());

        return v;
    }

    @Override
    protected BindingViewHolder<SingleTextBinding> createItemViewHolder(SingleTextBinding binding) {
        return new BindingViewHolder<>(binding);
    }

    @Override
    protected void bindItem(BindingViewHolder<SingleTextBinding> holder,
            RecordingState item, int position) {
        // Title followed by the number of recordings in that state
        holder.binding.text.setText(String.format(Locale.getDefault(), "%s (%d)",
                item.getTitle(), item.getPriority()));
        // Highlights the entry at the adapter's selected position.
        holder.binding.text.setSelected(adapter.isSelectedAt(position));
    }

}
