package hr.cs.aviion.tv.grid;

import android.os.Bundle;

import org.joda.time.DateTime;

import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

/**
 * The TV programme guide: the channel grid of today, with the details of the chosen emission in
 * the pane beside it.
 */
public class TvEpgGridActivity extends BaseActivity {

    private TvEpgGuideView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_epg_grid_activity);

        guideView = findViewById(R.id.epg_guide);
        guideView.setOnEmissionClickListener(emission -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.epg_grid_details_container,
                        EpgDetailsFragment.newInstance(emission.getChannelReferenceID(), emission.getReferenceID()))
                .commitAllowingStateLoss());
        guideView.setChannels(ChannelManager.getInstance().getTvChannels());
        guideView.loadDate(DateTime.now());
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
