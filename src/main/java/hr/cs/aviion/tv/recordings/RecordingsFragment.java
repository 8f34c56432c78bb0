/*
 * Shows one state's recordings as a poster grid where the user can open, play, or multi-select and
 * delete them. It keeps the shared recorded list and the host activity in step. newInstance packs
 * the list and the chosen RecordingState into arguments, and onCreate reads the state back.
 * onCreateView builds the adapter over the inherited items list and wires up click and key
 * handling. Deletion runs confirmDelete, then the server call, then DeleteCallback, which removes
 * the returned IDs from items, the adapter and ChannelManager before asking the host to refresh
 * its indicators.
 */
package hr.cs.aviion.tv.recordings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.download.adapter.EmissionPosterAdapter;
import hr.cs.aviion.livetv.TvGridFragment;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.recording.RecordingState;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class RecordingsFragment extends TvGridFragment<Emission> {

    private EmissionPosterAdapter adapter;
    /**
     * The menu state this grid was built for; the activity reads it back to refilter fresh
     * recordings for the same state.
     */
    private RecordingState selectedTile;

    /**
     * @return {@link RecordingState} Returns the {@link RecordingState} parsed in {@link RecordingsFragment#newInstance(ArrayList, RecordingState)}
     */
    public RecordingState getSelectedTile() {
        return selectedTile;
    }

    /**
     * Returns true only when selection mode was on and has just been switched off, which lets the
     * activity's back handling consume the key.
     */
    public boolean exitSelectionMode() {
        if (adapter != null && adapter.isSelectionEnabled()) {
            setAdapterSelection(false);
            return true;
        }
        return false;
    }

    public void confirmDelete() {
        // With nothing selected, the host just leaves delete mode, so no dialog opens and no
        // request is sent.
        if (adapter.getSelectedItems() == null || adapter.getSelectedItems().isEmpty()) {
            host.setSearchIconVisible(false);
            return;
        }
        ThemedAlertBuilder dialogBuilder = new ThemedAlertBuilder(host);
        dialogBuilder.setTitle(TranslationRegistry.translate("common.warning"));
        dialogBuilder.setMessage(TranslationRegistry.translate("recorder.multiple_delete.warning"));
        dialogBuilder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), (dialog, which) -> {
            // IDs are collected only when OK is pressed, so the selection at that moment is what
            // gets deleted.
            ArrayList<String> recIds = new ArrayList<>();
            for (Emission record: adapter.getSelectedItems()) {
                recIds.add(record.getReferenceID());
            }
            host.showProgress();
            // Progress stays visible until DeleteCallback hides it on either outcome.
            host.getApi().deleteRecordings(recIds).enqueue(new DeleteCallback());
        });
        dialogBuilder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
        dialogBuilder.show();
    }

    public void setEmissions(ArrayList<Emission> emissions) {
        adapter.updateItems(emissions, false);
        updateEmptyState("livetv.warnings.no_recordings.title", Customer.getInstance().getAnonymous() ? "anonymous.recordings" : "livetv.warnings.no_recordings.message");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedTile = getArguments().getParcelable("rec_menu_key");
        }
    }

    @Override
    protected void onItemFocused(int itemIndex) {
        // Change background only if the item is still focused after a delay
        binding.recyclerView.postDelayed(() -> {
            if (itemIndex == binding.recyclerView.getFocusedChildPosition()) {
                if (itemIndex >= 0) {
                    Emission emission = items.get(itemIndex);
                    // Adult-rated items never show their artwork as the background.
                    if (PlaybackRules.isAdultRatingByName(emission.getContentRating())) {
                        loadBackground(null);
                    }
                    else {
                        loadBackground(emission.getImagePath());
                    }
                }
                else {
                    // A negative position means no child holds focus, so the background is cleared
                    // and every callback and message still pending on the recycler view's handler
                    // is dropped.
                    loadBackground(null);
                    if (binding.recyclerView.getHandler() != null) {
                        binding.recyclerView.getHandler().removeCallbacksAndMessages(null);
                    }
                }
            }
        }, 500);
    }

    public static RecordingsFragment newInstance(ArrayList<Emission> emissions_in, RecordingState selectedTile) {
        RecordingsFragment fragment = new RecordingsFragment();
        // The list goes under grid_items_key and the state under rec_menu_key, which onCreate
        // reads back.
        Bundle args = new Bundle(1);
        args.putParcelableArrayList("grid_items_key", emissions_in);
        args.putParcelable("rec_menu_key", selectedTile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The arrangement is applied to items with the grid's span count before the adapter wraps
        // that same list.
        HomeLayoutUtils.arrangeByWeight(items, layoutManager.getSpanCount());
        adapter = new EmissionPosterAdapter(items);
        binding.recyclerView.setAdapter(adapter);

        ItemClickHelper clickHelper = ItemClickHelper.of(binding.recyclerView);
        clickHelper.setOnItemClickListener((parent, position, itemView) -> {
            // In selection mode a click only passes that position to the adapter's selection.
            // Otherwise the recording opens with the whole grid as its related items, behind a
            // rating check that can ask for a PIN, with the poster and title views passed along.
            if (adapter.isSelectionEnabled()) {
                adapter.selectItem(position);
            } else {
                Emission emission = items.get(position);
                ContentEntry entry = new ContentEntry(emission,
                        TranslationRegistry.translate("home.menu.recordings"),
                        ChannelManager.getInstance().toGenericItems(items));
                PlaybackRules.playWithRatingCheckAndViews(emission.getContentRating(), entry,
                        PinDialogFragment.PinAction.DETAILS, host,
                        itemView.findViewById(R.id.generic_item_poster),
                        itemView.findViewById(R.id.generic_item_title));
            }
        });
        clickHelper.setOnItemKeyListener((parent, position, itemView, event) -> {
            // Only key releases are handled, so each press sends at most one request.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Emission emission = items.get(position);
                    // Play keys fetch the full emission by channel and reference ID;
                    // RecordingActionListener starts playback with the result.
                    host.getApi().getEmission(emission.getChannelReferenceID(),
                            emission.getReferenceID()).enqueue(new RecordingActionListener(this));
                    break;
            }
        });

        updateEmptyState("livetv.warnings.no_recordings.title", Customer.getInstance().getAnonymous() ? "anonymous.recordings" : "livetv.warnings.no_recordings.message");
        return view;
    }

    @Override
    protected boolean isSameItem(Emission item, MediaItem eventItem) {
        // Matches the recording's reference ID against the event item's key.
        if (item.getReferenceID().equals(eventItem.getKey())) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean updateEmptyState(String title, String message) {
        if (items == null || items.isEmpty()) {
            // An empty grid leaves nothing to select, so the activity's select button is hidden.
            if (host instanceof TvRecordingsActivity) {
                ((TvRecordingsActivity)host).setSelectVisible(false);
            }
        }
        return super.updateEmptyState(title, message);
    }

    private class DeleteCallback implements ServiceListener<ArrayList<String>> {

        @Override
        public void onSuccess(ArrayList<String> ids) {
            // A null host leaves nothing to update, so the reply is ignored.
            if (host == null) {
                return;
            }
            host.setSearchIconVisible(false);
            ArrayList<Emission> removed = new ArrayList<>();
            for (String eid: ids) {
                Emission emission = ChannelManager.getInstance().findEmissionById(items, eid);
                // IDs that are not in this grid are skipped.
                if (emission == null) {
                    continue;
                }
                ChannelManager.getInstance().getRecordedEmissions().remove(emission);
                emission.setNPVRIndicator(0);
                removed.add(emission);
                // The index is looked up per emission because each removal shifts later items; for
                // example, deleting items at 2 and 5 notifies 2, then 4.
                int position = items.indexOf(emission);
                items.remove(position);
                adapter.notifyItemRemoved(position);
            }
            binding.recyclerView.postDelayed(() -> {
                binding.recyclerView.scrollToPosition(0); }, 300);
            // Passes the removed emissions, whose NPVR indicator is now 0, to the host;
            // TvRecordingsActivity also recounts its menu there.
            host.syncNpvrIndicators(removed.toArray(new Emission[0]));
            updateEmptyState("home.warnings.no_recordings.title", Customer.getInstance().getAnonymous() ? "anonymous.recordings" : "home.warnings.no_recordings.message");
            host.hideProgress();
        }

        @Override
        public void onError(CloudServiceException exception) {
            if (host == null) {
                return;
            }
            host.hideProgress();
            Toast.makeText(host, TranslationRegistry.translate("epg.error.record.delete.message"), Toast.LENGTH_SHORT).show();
        }

    }

}
