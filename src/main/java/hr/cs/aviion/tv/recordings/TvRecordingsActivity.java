/*
 * Hosts the recordings screen as a two-pane activity, with RecordingsMenuFragment on one side and
 * a RecordingsFragment for the chosen state on the other. Each resume reloads recordings from the
 * server into ChannelManager, then either refreshes the shown grid or opens the first menu entry,
 * and recounts the menu. Choosing a state builds a new grid from the shared list, filtered by
 * filterByState. Two toolbar buttons enter and confirm delete mode, which setSearchIconVisible
 * switches, and which back or a finished delete can leave.
 */
package hr.cs.aviion.tv.recordings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.recording.RecordingState;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;

public class TvRecordingsActivity extends DualPaneActivity<RecordingState> {

    private RecordingsMenuFragment menuFragment;
    private RecordingState selectedTile;
    private View deleteButton;
    private View selectButton;

    /**
     * Switches delete mode. On shows the delete button and its subtitle and hides select; off does
     * the reverse and clears the subtitle.
     */
    @Override
    public void setSearchIconVisible(boolean visible) {
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        selectButton.setVisibility(!visible ? View.VISIBLE : View.GONE);
        setSubtitle(visible ? TranslationRegistry.translate("recorder.multiple_delete.label") : null);
        super.setSearchIconVisible(visible);
    }

    /**
     * Only the select button changes here; the grid calls this to hide it when it has no items.
     */
    public void setSelectVisible(boolean visible) {
        selectButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.dual_fragment_content_container);
        if (fragment instanceof RecordingsFragment) {
            RecordingsFragment recFragment = (RecordingsFragment) fragment;
            if (recFragment.exitSelectionMode()) {
                setSearchIconVisible(false);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TranslationRegistry.translate("home.menu.recordings"));
        menuFragment = new RecordingsMenuFragment();
        setMenuFragment(menuFragment);

        deleteButton = toolbar.addActionButton(R.drawable.tv_icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_content_container);
                if (fragment instanceof RecordingsFragment) {
                    RecordingsFragment recFragment = (RecordingsFragment) fragment;
                    recFragment.confirmDelete();
                }
            }
        });
        // Hidden until delete mode is switched on.
        deleteButton.setVisibility(View.GONE);

        selectButton = toolbar.addActionButton(R.drawable.tv_icon_multiple_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchIconVisible(true);
            }
        });
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onOkPin(PinDialogFragment.PinRequest pinRequest) {
        super.onOkPin(pinRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is shown for the whole refresh and hidden on both success and error.
        showProgress();

        // Refresh recordings to check for changes
        getApi().getRecordings().enqueue(new ServiceListenerAdapter<ArrayList<Emission>>() {
            @Override
            public void onSuccess(ArrayList<Emission> recordings) {

                // Update shared recordings
                ChannelManager.getInstance().applyRecordings(recordings);
                HomeLayoutUtils.arrangeByWeight(recordings, 6);

                // Check if content is already initialized
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_content_container);
                if (fragment instanceof RecordingsFragment) {
                    RecordingsFragment recFragment = (RecordingsFragment) fragment;
                    // An existing grid is refilled for the state it was built with, so the user's
                    // chosen state survives the refresh.
                    recFragment.setEmissions(filterByState(recordings, recFragment.getSelectedTile().getStatus()));
                }
                else {
                    // Initialize with default data
                    // First entry should always be RECORDED
                    RecordingState recordingState = menuFragment.getItem(0);
                    // With no grid yet, the first entry is selected; on a first load selectedTile
                    // is still null, so onMenuItemSelected goes on to build the grid.
                    onMenuItemSelected(recordingState, 0);
                }

                // Refresh menu counters
                fragment = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_menu_container);
                if (fragment instanceof RecordingsMenuFragment) {
                    RecordingsMenuFragment recFragment = (RecordingsMenuFragment) fragment;
                    recFragment.updateRecordingCounts();
                }
                hideProgress();
            }
            @Override
            public void onError(CloudServiceException exception) {
                hideProgress();
                showErrorToast();
            }
        });
    }

    @Override
    public void syncNpvrIndicators(Emission... emissions) {
        // After the base handling, the menu counters are recounted so deletions show in them at
        // once.
        super.syncNpvrIndicators(emissions);

        // Update menu counters after recordings have changed
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_menu_container);
        if (fragment instanceof RecordingsMenuFragment) {
            RecordingsMenuFragment recFragment = (RecordingsMenuFragment) fragment;
            recFragment.updateRecordingCounts();
        }
    }

    @Override
    public void onMenuItemSelected(RecordingState tile, int index) {
        // Reselecting the current state does nothing, so the grid is not rebuilt; the comparison
        // uses RecordingState's own equals.
        if (!tile.equals(selectedTile)) {
            selectedTile = tile;
            ArrayList<Emission> emissions = filterByState(ChannelManager.getInstance()
                    .getRecordedEmissions(), tile
                    .getStatus());
            setContentFragment(RecordingsFragment.newInstance(emissions, tile));
            updateMenuData(tile);
        }
    }

    /**
     * Picks the emissions for one state, reading the current time for each emission. RECORDED
     * needs an end before now, IN_QUEUE needs a start after now, and RECORDING_NOW takes whatever
     * ChannelManager reports as airing. An emission missing the needed time is left out, and at
     * 20:00 a show running from 19:00 to 21:00 fits neither RECORDED nor IN_QUEUE.
     */
    private ArrayList<Emission> filterByState(ArrayList<Emission> recordings, RecordingState.Status state) {
        ArrayList<Emission> emissions = new ArrayList<>();
        for (Emission emission: recordings) {
            switch (state) {
                case RECORDED:
                    if (emission.getTimeEnd() != null && emission.getTimeEnd().before(new Date())) {
                        emissions.add(emission);
                    }
                    break;

                case RECORDING_NOW:
                    if (ChannelManager.getInstance().isAiring(emission)) {
                        emissions.add(emission);
                    }
                    break;

                case IN_QUEUE:
                    if (emission.getTimeStart() != null && emission.getTimeStart().after(new Date())) {
                        emissions.add(emission);
                    }
                    break;
            }
        }
        return emissions;
    }

}
