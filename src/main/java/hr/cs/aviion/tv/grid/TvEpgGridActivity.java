package hr.cs.aviion.tv.grid;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;

import org.joda.time.DateTime;

import java.util.ArrayList;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.livetv.ContentLaunchActivity;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

/**
 * The TV programme guide: the channel grid of today, with the details of the focused emission in
 * the pane beside it; OK on an emission opens its details screen (a rated one after the parental PIN).
 */
public class TvEpgGridActivity extends ContentLaunchActivity {

    private TvEpgGuideView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_epg_grid_activity);

        guideView = findViewById(R.id.epg_guide);
        // The grid type chosen in the settings; modern (fixed-width cells) when none is chosen, as
        // AppConfig reads any value but CLASSIC.
        TvEpgGuideView.ViewMode mode = AppConfig.getEpgGuideViewMode();
        // The guide's own refresh (a neighbouring day loaded) shows the active favourites list when
        // there is one, else the TV channels: it starts with the same, so its rows keep their count.
        ArrayList<Channel> favourites = ChannelManager.getInstance().getActiveFavouriteChannels();
        ArrayList<Channel> channels = favourites != null ? favourites : ChannelManager.getInstance().getTvChannels();
        guideView.setAdapter(new TvEpgGridBinder(channels,
                mode != null ? mode : TvEpgGuideView.ViewMode.MODERN));
        guideView.setOnEmissionFocusListener(emission -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.epg_grid_details_container,
                        EpgDetailsFragment.newInstance(emission.getChannelReferenceID(), emission.getReferenceID()))
                .commitAllowingStateLoss());
        guideView.setOnEmissionClickListener(emission -> {
            if (emission.getReferenceID() != null) {
                PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.DETAILS, this);
            }
        });
        guideView.setChannels(channels);
        guideView.loadDate(DateTime.now());
        guideView.focusNowEmission();
    }

    @Override
    @Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> request) {
        super.onOkPin(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        guideView.startClock();
    }

    @Override
    protected void onPause() {
        guideView.stopClock();
        super.onPause();
    }
}
