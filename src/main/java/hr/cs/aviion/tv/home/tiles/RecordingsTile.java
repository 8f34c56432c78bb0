package hr.cs.aviion.tv.home.tiles;

import app.databinding.RecordingsTileBinding;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.SubscriptionHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.home.TvHomeActivity;

import java.util.Date;
import java.util.Locale;

/**
 * Tile summarising recordings as saved, recording and queued counts, plus storage used in hours.
 */
public class RecordingsTile extends HomeTileViewHolder<RecordingsTileBinding> {

    public RecordingsTile(TvHomeActivity activity, RecordingsTileBinding binding) {
        super(activity, binding);

        titleView = binding.titleText;
    }


    /**
     * Rebuilt from ChannelManager on every bind. Queued recordings count toward the used time too.
     */
    private void updateRecordingStats() {
        float secondsUsed = 0.0f;
        int secondsPerHour = 3600;
        int millisInSecond = 1000;
        int saved = 0;
        int recording = 0;
        int queued = 0;
        Date currentDate = new Date();

        for (Emission emission : ChannelManager.getInstance().getRecordedEmissions()) {
            // Float division converts milliseconds to seconds, e.g. 5400000 ms becomes 5400 s.
            secondsUsed += (float) (emission.getTimeEnd().getTime() - emission.getTimeStart().getTime()) / millisInSecond;

            // Airing is checked first. A future start means queued, and anything else counts as
            // saved.
            if (ChannelManager.getInstance().isAiring(emission)) {
                recording += 1;
            } else if (emission.getTimeStart().after(currentDate)) {
                queued += 1;
            } else {
                saved += 1;
            }
        }

        binding.savedCountText.setText(String.format(Locale.getDefault(), "%d", saved));
        binding.recordingCountText.setText(String.format(Locale.getDefault(), "%d", recording));
        binding.queuedCountText.setText(String.format(Locale.getDefault(), "%d", queued));
        binding.progressBar.setMax(SubscriptionHelper.getInstance().getNpvrHours());
        // Rounded to whole hours, e.g. 5400 s is 1.5 h, which becomes 2.
        binding.progressBar.setProgress(Math.round(secondsUsed / secondsPerHour));
    }

    @Override
    public void bind(HomeItem item) {
        super.bind(item);

        binding.savedLabel.setText(TranslationRegistry.translate("home.tile.recordings.saved"));
        binding.recordingLabel.setText(TranslationRegistry.translate("home.tile.recordings.recording"));
        binding.queuedLabel.setText(TranslationRegistry.translate("home.tile.recordings.queued"));
        updateRecordingStats();
    }
}
