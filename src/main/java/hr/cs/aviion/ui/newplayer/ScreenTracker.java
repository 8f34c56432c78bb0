/*
 * Shows the bottom details bar of the radio player: the channel name and icon, the selected
 * emission's details, a row of action buttons and a horizontal EPG list. onCreate finds the parent
 * RadioFragment and its parent PlayerBaseFragment. onViewCreated looks up the playing channel and
 * builds the buttons and the EPG list. Focusing an EPG row or a button animates the bar through
 * the player controls and debounces, by 500 ms, a details request whose result showEmission binds.
 * changeChannel debounces a ChannelRefresher the same way. Both runnables read the shared channel
 * and emission fields when they run, not when they are posted.
 */
package hr.cs.aviion.ui.newplayer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.DetailsViews;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.PlaybackGuard;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.newplayer.adapters.EpgAdapter2;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.BottomItemBinding;

import org.apache.commons.lang3.StringUtils;

public class ScreenTracker extends Fragment {

    /**
     * Set in onCreateView; all views of the details layout are reached through it.
     */
    private BottomItemBinding binding;

    private RadioFragment radioFragment;

    /**
     * Parent of radioFragment, or null when the hierarchy differs; every focus handler returns
     * early when it is null.
     */
    private PlayerBaseFragment playerFragment;

    private PlayerActivity activity;

    /**
     * Cloud service listener used to fill up player info bar with emission details.
     */
    private class EmissionDetailsListener extends BaseCloudListener<Emission> {

        /**
         * Binds the fetched details to the bar; errors are handled by BaseCloudListener, which
         * clears the description.
         */
        @Override
        public void onSuccess(Emission emission) {
            showEmission(emission);
        }
    }

    /**
     * Adapter for displaying EPG.
     */
    private EpgAdapter2 epgAdapter;

    /**
     * Current emission.
     */
    private Emission emission;

    /**
     * Current channel.
     */
    private Channel channel;

    /**
     * Button for playing or catching-up emission.
     */
    private View playButton;

    /**
     * Button for recording emission.
     */
    private View recordButton;

    /**
     * Button for favouriting / rating emission.
     */
    private View rateButton;

    /**
     * Button for scheduling emission reminder.
     */
    private View reminderButton;

    /**
     * Button for sharing emission.
     */
    private View shareButton;

    /**
     * Mechanism for scheduling refresh of channel details.
     */
    private ChannelRefresher channelRefresher = new ChannelRefresher();

    /**
     * Mechanism for scheduling loading of emission details.
     */
    private EmissionDetailsLoader emissionLoader = new EmissionDetailsLoader();

    /**
     * Builds the EPG adapter with an empty list, filled later through setEpgItems or
     * updateEpgItems, and routes D-pad focus between the list and the controls above it.
     */
    private void setupEpgRecycler() {
        epgAdapter = new EpgAdapter2(activity, new ArrayList<Emission>(), activity.getApi());
        binding.epgRecycler.setAdapter(epgAdapter);
        binding.epgRecycler.setGravity(Gravity.CENTER);

        final ItemClickHelper helper = ItemClickHelper.of(binding.epgRecycler);

        // Focusing a row shows the bar and schedules a details load for that row, so quick
        // scrolling only loads the row the user stops on.
        helper.setOnItemFocusListener(new ItemClickHelper.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(RecyclerView recyclerView, int position, View itemView, boolean hasFocus) {
                if (!hasFocus || playerFragment == null) {
                    return;
                }
                if (playerFragment.controls != null) {
                    playerFragment.controls.animateBottomItem(binding, true);
                }
                // The position is looked up in channel.getEpgList(), so the adapter's items are
                // expected to match that list in order.
                scheduleEmissionUpdate(channel.getEpgList().get(position));
            }
        });

        helper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(RecyclerView recyclerView, int position, View itemView, KeyEvent event) {
                // On each D-pad press, before focus moves, this picks the up target again because
                // which controls are focusable changes with every emission shown.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {

                    // Order of preference is description, play, record, rate, share, reminder,
                    // then the channel list. For example, with a blank description and the play
                    // button hidden, up from a row goes to record.
                    if (binding.descriptionText.isFocusable()) {
                        itemView.setNextFocusUpId(R.id.radio_live_channel_description);
                    } else if (playButton.isFocusable()) {
                        itemView.setNextFocusUpId(playButton.getId());
                    } else if (recordButton.isFocusable()) {
                        itemView.setNextFocusUpId(recordButton.getId());
                    } else if (rateButton.isFocusable()) {
                        itemView.setNextFocusUpId(rateButton.getId());
                    } else if (shareButton.isFocusable()) {
                        itemView.setNextFocusUpId(shareButton.getId());
                    } else if (reminderButton.isFocusable()) {
                        itemView.setNextFocusUpId(reminderButton.getId());
                    } else {
                        itemView.setNextFocusUpId(R.id.radio_live_channel_list);
                    }
                }
            }
        });
    }

    /**
     * True only when the binding exists and the details container is in the activated state;
     * selectEmission ignores requests while it is.
     */
    private boolean isBindingActive() {
        if (binding != null) {
            return binding.detailsContainer.isActivated();
        }
        return false;
    }

    /**
     * Each action button gets its own instance; focusing a button shows the bar the same way an
     * EPG row does.
     */
    private View.OnFocusChangeListener createFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || playerFragment == null) {
                    return;
                }
                if (playerFragment.controls != null) {
                    playerFragment.controls.animateBottomItem(binding, true);
                }
                // Up from any button always leaves the bar for the channel list.
                v.setNextFocusUpId(R.id.radio_live_channel_list);
                if (v.getId() == playButton.getId()) {
                    v.setNextFocusLeftId(-1); // button is first in list, exit show up on the left
                }

                // Down goes to the description only when it is focusable, which showEmission
                // allows only for a non-blank short description; otherwise down skips to the EPG
                // list.
                if (binding.descriptionText.isFocusable()) {
                    v.setNextFocusDownId(binding.descriptionText.getId());
                } else {
                    v.setNextFocusDownId(binding.epgRecycler.getId());
                }
            }
        };
    }

    /**
     * Only acts once setupEpgRecycler has created the adapter.
     */
    public void releaseEpgAdapter() {
        if (epgAdapter != null) {
            epgAdapter.refreshEpg();
        }
    }

    /**
     * A new ImageLoader is created for each call, loading the channel icon into the bar.
     */
    private void showChannel(Channel newChannel) {
        binding.channelName.setText(newChannel.getName());

        ImageLoader icoLoader = new ImageLoader(activity);
        icoLoader.load(newChannel.getIcon());
        icoLoader.into(binding.channelIcon);
    }

    /**
     * Relies on the adapter created by setupEpgRecycler, which onViewCreated runs only when the
     * channel was found.
     */
    public void setEpgItems(ArrayList<Emission> items) {
        epgAdapter.setItemsAnimated(items, false);
    }

    /**
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to PlayerActivity, whose API is used for the EPG adapter and
        // the details requests.
        activity = (PlayerActivity) getActivity();
        // Expected hierarchy: RadioFragment parent, PlayerBaseFragment grandparent. If there is no
        // parent, playerFragment stays null and the focus listeners return early.
        radioFragment = (RadioFragment)getParentFragment();

        if (radioFragment != null) {
            playerFragment = (PlayerBaseFragment)radioFragment.getParentFragment();
        }
    }

    /**
     * Stores the emission first, so the pending loader fetches whichever emission was set last.
     * Focusing rows A then B within 500 ms removes A's callback and fetches only B.
     */
    public void scheduleEmissionUpdate(Emission emission) {
        this.emission = emission;
        binding.detailsContainer.removeCallbacks(emissionLoader);
        binding.detailsContainer.postDelayed(emissionLoader, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment manager adds the root
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.player_radio_tv_details, container, false);
        return binding.getRoot();
    }

    /**
     * Runs on every details response and replaces the focus and click listeners of the description
     * each time.
     */
    private void showEmission(final Emission newEmission) {
        emission = newEmission;
        EmissionHelper.bindEmissionDetails(emission, binding.infoLabelsPrimary, binding.infoLabelsSecondary);

        binding.emissionTitle.setText(emission.getTitle());

        binding.descriptionText.setText(emission.getDescriptionShort());
        // A blank short description makes the text unreachable by D-pad, which the button and row
        // handlers check when picking focus targets.
        binding.descriptionText.setFocusable(StringUtils.isNotBlank(emission.getDescriptionShort()));
        // Scales the description to 115% while focused and forwards focus changes to the delegate
        // below.
        FocusScaleListener focusScaleListener = new FocusScaleListener(1.15F);
        focusScaleListener.setDelegateListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || playerFragment == null) {
                    return;
                }
                if (playerFragment.controls != null) {
                    playerFragment.controls.animateBottomItem(binding, true);
                }
                // Up from the description goes to the first focusable button in this order, else
                // to the channel list.
                if (playButton.isFocusable()) {
                    v.setNextFocusUpId(playButton.getId());
                } else if (recordButton.isFocusable()) {
                    v.setNextFocusUpId(recordButton.getId());
                } else if (rateButton.isFocusable()) {
                    v.setNextFocusUpId(rateButton.getId());
                } else if (shareButton.isFocusable()) {
                    v.setNextFocusUpId(shareButton.getId());
                } else if (reminderButton.isFocusable()) {
                    v.setNextFocusUpId(reminderButton.getId());
                } else {
                    v.setNextFocusUpId(R.id.radio_live_channel_list);
                }
                v.setNextFocusDownId(binding.epgRecycler.getId());
                // Left and right are reset to the default focus search.
                v.setNextFocusLeftId(-1);
                v.setNextFocusRightId(-1);
            }
        });
        binding.descriptionText.setOnFocusChangeListener(focusScaleListener);

        // Shows the full description in a dialog when the short text is ellipsized
        binding.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses newEmission captured by this call, so it shows the title and
                // long description bound here even after the emission field has moved on.
                if (DetailsViews.isEllipsized(binding.descriptionText)) {
                    ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                    builder.setTitle(newEmission.getTitle());
                    builder.setMessage(newEmission.getDescriptionLong());
                    builder.show();
                }
            }
        });

        // Sets the state of all five buttons for the bound emission.
        DetailsViews.applyEmissionControls(emission, playButton, recordButton, rateButton, reminderButton, shareButton);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bar is only populated when the player item key matches a known channel; otherwise
        // buttons, channel and EPG list stay unset.
        if (playerFragment != null
                && playerFragment.getPlayerItem() != null) {
            channel = ChannelManager.getInstance().getChannelById(playerFragment.getPlayerItem().getKey());

            if (channel != null) {
                // The current emission is set before the buttons are added, so
                // hideEmissionControls below works on it.
                emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());

                addActionButtons(binding.actionControls);
                showChannel(channel);
                setupEpgRecycler();
            }
        }
    }

    /**
     * Redraws rather than scrolls: it notifies the row of the current emission and the row before
     * it, when one exists, so both rebind. For current index 4, rows 3 and 4 are notified; for
     * index 0, only row 0.
     */
    public void scrollToCurrentEmission(Channel channel) {
        if (radioFragment == null || binding.epgRecycler == null
                || binding.epgRecycler.getAdapter() == null || channel == null
                || channel.getEpgList() == null
                || channel.getEpgList().isEmpty()) {
            return;
        }
        Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
        int emissionIndex = channel.getEpgList().indexOf(emission);

        if (emissionIndex > 0) {
            binding.epgRecycler.getAdapter().notifyItemChanged(emissionIndex - 1);
        }
        binding.epgRecycler.getAdapter().notifyItemChanged(emissionIndex);
    }

    /**
     * Hooks action buttons for interacting with current emission.
     * @param layout player action buttons layout
     */
    private void addActionButtons(final ActionControlsLayout layout) {
        // interaction buttons behave like we are hovering over item in list, so they will use same focus listener
        // for animating higher level components

        playButton = layout.addControl(TranslationRegistry.translate("vod.buttons.play"), ThemeDrawables.getImage("icon_event_play"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackGuard.playHistoricEmission(activity, emission);
            }
        }, createFocusChangeListener());
        playButton.setId(R.id.play_epg_button);

        recordButton = layout.addControl(TranslationRegistry.translate("epg.buttons.record"), ThemeDrawables.getImage("icon_record"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmissionHelper.handleRecordClick(activity, emission, recordButton);
            }
        }, createFocusChangeListener());
        recordButton.setId(R.id.record_button);

        // Record and share start hidden; hideEmissionControls then applies the current emission's
        // state to all five buttons.
        recordButton.setVisibility(View.GONE);

        rateButton = layout.addControl(TranslationRegistry.translate("vod.buttons.rate"), ThemeDrawables.getImage("icon_rate"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating flow runs only when checkAnonymousLogin returns false.
                if (!PlaybackRules.checkAnonymousLogin(activity)) {
                    DetailsViews.bindEmissionRating(activity, rateButton, emission);
                }
            }
        }, createFocusChangeListener());
        rateButton.setId(R.id.rate_button);

        reminderButton = layout.addControl(TranslationRegistry.translate("epg.buttons.reminder"), ThemeDrawables.getImage("icon_reminder"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PlaybackRules.checkAnonymousLogin(activity)) {
                    // An emission that already has a reminder is toggled through the API;
                    // otherwise the reminder dialog opens.
                    if (emission != null && emission.getReminder()) {
                        activity.getApi()
                                .toggleReminder(emission.getReferenceID())
                                .execute(new EmissionHelper.ReminderCallback(activity, reminderButton, emission));
                    } else {
                        EmissionHelper.showReminderDialog(activity, reminderButton, emission);
                    }
                }
            }
        }, createFocusChangeListener());
        reminderButton.setId(R.id.remind_button);

        shareButton = layout.addControl(TranslationRegistry.translate("vod.buttons.share"), ThemeDrawables.getImage("icon_share"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing happens only when the emission's channel is known. The label is the
                // emission title when StringUtils.isNotEmpty accepts it, otherwise the channel name.
                Channel ch = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());

                if (ch != null) {
                    // The series flag is true only for a non-null, non-empty series reference.
                    EmissionHelper.shareEmission(v.getContext(), emission.getReferenceID(), emission.getChannelReferenceID(), emission.getSeriesReferenceId() != null && !emission.getSeriesReferenceId().isEmpty(), StringUtils.isNotEmpty(emission.getTitle()) ? emission.getTitle() : ch.getName());
                }
            }
        }, createFocusChangeListener());
        shareButton.setId(R.id.share_button);
        shareButton.setVisibility(View.GONE);

        DetailsViews.hideEmissionControls(emission, playButton, recordButton, rateButton, reminderButton, shareButton);
    }

    /**
     * Scrolls to the index of the current emission in the new items and makes the list focusable
     * and enabled again after changeChannel disabled it.
     */
    public void updateEpgItems(ArrayList<Emission> items) {
        epgAdapter.setEmissions(items);
        binding.epgRecycler.scrollToPosition(ChannelManager.getInstance().findCurrentEmissionIndex(items));
        binding.epgRecycler.setFocusable(true);
        binding.epgRecycler.setEnabled(true);
    }

    /**
     * The bar is always animated with false, even when the channel is unchanged.
     */
    public void changeChannel(Channel newChannel) {
        if (playerFragment != null) {
            if (playerFragment.controls != null) {
                playerFragment.controls.animateBottomItem(binding, false);
            }
        }

        // Re-selecting the shown channel stops here, so no refresh is scheduled.
        if (newChannel.equals(channel)) {
            return;
        }

        // Until the refresher runs, the controls follow the new channel's current emission and the
        // description and EPG list cannot take focus.
        DetailsViews.hideEmissionControls(ChannelManager.getInstance().getCurrentEmission(newChannel.getEpgList()), playButton, recordButton, rateButton, reminderButton, shareButton);
        binding.descriptionText.setFocusable(false);

        binding.epgRecycler.setFocusable(false);
        binding.epgRecycler.setEnabled(false);

        channel = newChannel;
        binding.detailsContainer.removeCallbacks(channelRefresher);
        // Debounced like emission loads: changes at 0 ms and 300 ms leave one refresh at 800 ms
        // for the channel set last.
        binding.detailsContainer.postDelayed(channelRefresher, 500);
    }

    /**
     * Schedules Emission details loading for notified EPG entry.
     *
     * @param emission selected EPG entry
     */
    public void selectEmission(Emission emission) {
        // Ignored while the details container is activated.
        if (isBindingActive()) {
            return;
        }
        if (epgAdapter == null || epgAdapter.getItems() == null || epgAdapter.getItems().isEmpty()) {
            return;
        }

        // Matched by equals against the adapter's items; an emission not in the list does nothing.
        int index = epgAdapter.getItems().indexOf(emission);

        if (index == -1) {
            return;
        } else {
            scheduleEmissionUpdate(emission);
            binding.epgRecycler.scrollToPosition(index);
            // After scheduling details and scrolling to the row, the parent's controller is told
            // which emission is selected.
            radioFragment.getController().setEmission(emission);
        }
    }

    /**
     * Cloud service listener that clears the description on error.
     */
    abstract class BaseCloudListener<T> implements ServiceListener<T> {
        @Override
        public void onError(CloudServiceException cloudServiceException) {
            // Any failed request clears the description text, leaving the other fields as they
            // were.
            binding.descriptionText.setText("");
        }
    }

    /**
     * Mechanism for scheduling loading of emission details.
     */
    private class EmissionDetailsLoader implements Runnable {

        @Override
        public void run() {
            // Reads the emission field at run time, not when posted, and skips the request when
            // the activity or emission is null.
            if (activity != null && emission != null) {
                activity.getApi().getEmissionDetails(emission.getChannelReferenceID(), emission.getReferenceID()).execute(new EmissionDetailsListener());
            }
        }
    }

    /**
     * Mechanism for scheduling refresh of channel details.
     */
    private class ChannelRefresher implements Runnable {

        @Override
        public void run() {
            // Runs 500 ms after the last changeChannel and uses the channel stored then.
            radioFragment.getController().setChannel(channel);
            // also update bottom bar details
            showChannel(channel);
            // This posts a further 500 ms delay, so emission details appear about a second after
            // the last channel change.
            scheduleEmissionUpdate(ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()));

            // Fills the EPG list last, which also makes the list focusable again.
            updateEpgItems(channel.getEpgList());
        }
    }
}
