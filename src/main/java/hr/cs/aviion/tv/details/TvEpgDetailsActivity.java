/*
 * Shows the details screen for one EPG emission taken from the launching intent: it fills the
 * poster-row text, loads the background, poster and channel icon, and adds play, record, rate and
 * reminder controls to the action layout. onCreate reads the emission, populates the views, then
 * sets up the bottom list and scrolls the grid near the emission. populateDetails hands the button
 * fields to DetailsViews.applyEmissionControls, so it sees whatever setupActionControls stored in
 * them. A play click reaches runEmissionAction either directly or through the play menu, whose
 * choice returns in onMenuItemClick. PIN confirmations arrive in onOkPin through an Otto
 * subscription.
 */
package hr.cs.aviion.tv.details;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.cs.aviion.playback.DetailsViews;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

public class TvEpgDetailsActivity extends DetailsBaseActivity {


    /**
     * Read from the "epg_extra" intent extra in onCreate; every handler here dereferences it
     * without a null check, so that extra must be present.
     */
    protected Emission emission;


    /**
     * Assigned from layout.addControl in setupActionControls.
     */
    protected View playButton;
    protected View recordButton;
    protected View rateButton;
    protected View reminderButton;
    protected View extraButton;

    private void populateDetails() {

        DetailsViews.applyEmissionControls(emission, playButton, recordButton, rateButton, reminderButton, extraButton);
        EmissionHelper.bindEmissionDetails(emission, binding.posterRow.leftInfoLabels, binding.posterRow.rightInfoLabels);
        EmissionHelper.bindTitles(emission, binding.posterRow.titleText, binding.posterRow.originalTitleText, true);
        DetailsViews.setupTextAction(this, binding.posterRow.descriptionText, emission.getTitle(), emission.getDescriptionLong());
        DetailsViews.addEmissionCredits(this, binding, binding.posterRow.container, emission);
        DetailsViews.setupLinkLayout(this, binding.posterRow.container, emission.getTitle());
        setChildVisibilityAfter(2, View.GONE);

        // Clears the old background first so it does not stay on screen while the new image loads
        // and fades in.
        getBackgroundImage().setImageDrawable(null);

        ImageLoader backgroundImageLoader = new ImageLoader(this);
        backgroundImageLoader.load(emission.getImagePath());
        backgroundImageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
        backgroundImageLoader.enableFade();
        backgroundImageLoader.setErrorDrawable(ThemeDrawables.getImage("background_tv"));
        backgroundImageLoader.setAlpha(0.8f);
        backgroundImageLoader.setListener(new ImageLoader.NoOpListener() {
            @Override
            public boolean onError() {
                // A failed background load reveals posterView instead.
                binding.posterView.setVisibility(View.VISIBLE);
                return false;
            }
        });
        backgroundImageLoader.into(getBackgroundImage());

        ImageLoader posterImageLoader = new ImageLoader(this);
        // The poster uses the same image path as the background, sized to the series poster
        // dimensions that createPosterLayoutParams also uses.
        posterImageLoader.setSize(
                getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width),
                getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));
        posterImageLoader.load(emission.getImagePath());
        posterImageLoader.into(binding.backdropImage);


        // The channel icon uses preload with a listener rather than into, so the listener sets the
        // bitmap itself and shows the icon; on error it hides the icon so no empty slot remains.
        ImageLoader channelImageLoader = new ImageLoader(this);
        channelImageLoader.load(emission.getChannelIcon());
        channelImageLoader.skipUrlTransform();
        channelImageLoader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {
                binding.iconImage.setImageBitmap(bitmap);
                binding.iconImage.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onError() {
                binding.iconImage.setVisibility(View.GONE);
                return true;
            }
        });
        channelImageLoader.preload();


    }

    /**
     * Sizes the poster box to the series poster dimensions, with the series top margin and an
     * xlarge right margin.
     */
    @Override
    protected LinearLayout.LayoutParams createPosterLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width),
                getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_top_margin);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.padding_xlarge);
        return params;
    }

    /**
     * Picks the action for the emission. NPVR indicator 2 or 3 downloads
     * it. Otherwise an airing emission gets a reminder, and any other is recorded.
     */
    protected void runEmissionAction() {

        if (emission.getNPVRIndicator() == 2 || emission.getNPVRIndicator() == 3) {
            PlaybackLauncher.downloadEmission(emission, this);
        } else {
            // Airing state is checked only for indicators other than 2 and 3; e.g. indicator 1 on
            // an airing emission sets a reminder, and on any other it records.
            if (ChannelManager.getInstance().isAiring(emission)) {
                PlaybackLauncher.setEmissionReminder(emission, this);
            } else {
                PlaybackLauncher.recordEmission(emission, this);
            }
        }

    }

    @Override
    protected void setupActionControls(ActionControlsLayout layout) {


        // The resume dialog appears only for a non-anonymous customer with a positive bookmark on
        // an emission that is not airing. Every other non-anonymous case goes straight to
        // runEmissionAction.
        playButton = layout.addControl(TranslationRegistry.translate("vod.buttons.play"), ThemeDrawables.getImage("icon_event_play"),
                v -> {
                    // A true result from checkAnonymousLogin ends the click with no action; the
                    // same guard is used on the rate and reminder buttons.
                    if (!PlaybackRules.checkAnonymousLogin(this)) {
                        if (!Customer.getInstance().getAnonymous() && emission.getBookmark() > 0 ) {
                            if ( !ChannelManager.getInstance().isAiring(emission)) {
                                // The activity is passed as the menu listener, so the continue or
                                // start-over choice comes back in onMenuItemClick.
                                EmissionHelper.showPlayMenu(this, playButton, this);
                            }else {
                                runEmissionAction();
                            }
                        } else {
                            runEmissionAction();
                        }
                    }
                });
        // Initial states: play and rate start disabled, and record and reminder start hidden;
        // populateDetails later passes these buttons and the emission to applyEmissionControls.
        playButton.setEnabled(false);

        recordButton = layout.addControl(TranslationRegistry.translate("epg.buttons.record"), ThemeDrawables.getImage("icon_record"),
                (v) -> EmissionHelper.handleRecordClick(this, emission, recordButton));
        recordButton.setVisibility(View.GONE);

        rateButton = layout.addControl(TranslationRegistry.translate("vod.buttons.rate"), ThemeDrawables.getImage("icon_rate"),
                v -> {
                    if (!PlaybackRules.checkAnonymousLogin(TvEpgDetailsActivity.this)) {
                        DetailsViews.bindEmissionRating(TvEpgDetailsActivity.this, rateButton, emission);
                    }
                });
        rateButton.setEnabled(false);

        reminderButton = layout.addControl(TranslationRegistry.translate("epg.buttons.reminder"), ThemeDrawables.getImage("icon_reminder"),
                v -> {
                    if (!PlaybackRules.checkAnonymousLogin(TvEpgDetailsActivity.this)) {
                        // When getReminder() is true, an addReminder request runs at once behind a
                        // progress indicator, and ReminderCallback receives the button and
                        // emission; when false, a reminder dialog opens instead.
                        if (emission.getReminder()) {
                            showProgress();
                            getApi().addReminder(emission.getReferenceID())
                                    .execute(new EmissionHelper.ReminderCallback(TvEpgDetailsActivity.this, reminderButton, emission));
                        } else {
                            EmissionHelper.showReminderDialog(TvEpgDetailsActivity.this, reminderButton, emission);
                        }
                    }
                });
        reminderButton.setVisibility(View.GONE);


    }


    // On a released D-pad key with nothing focused, moves focus to the first focusable view.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (getCurrentFocus() == null) {
                    // Focus is tried in a fixed order: the first focusable action button (play,
                    // record, rate, reminder), then the description text, then the poster
                    // container, then the grid. Returning false after moving focus skips super for
                    // this key release.
                    if (playButton.isFocusable() ||
                            recordButton.isFocusable() ||
                            rateButton.isFocusable() ||
                            reminderButton.isFocusable()) {
                        View first = playButton.isFocusable() ? playButton
                                : recordButton.isFocusable() ? recordButton
                                : rateButton.isFocusable() ? rateButton : reminderButton;
                        first.requestFocus();
                        return false;
                    }

                    if (binding.posterRow.descriptionText.isFocusable()) {
                        binding.posterRow.descriptionText.requestFocus();
                        return false;
                    }

                    if (binding.posterRow.container.isFocusable()) {
                        binding.posterRow.container.requestFocus();
                        return false;
                    }
                    // A grid child that already holds focus ends handling without calling super.
                    if (binding.gridView.getFocusedChild() != null) {
                        return false;
                    }

                    // Focuses the first grid child only when the adapter reports getItemCount() above zero,
                    // then falls through to super.
                    if (binding.gridView.getAdapter() != null && binding.gridView.getAdapter().getItemCount() > 0) {
                        binding.gridView.getChildAt(0).requestFocus();
                    }
                }

            }
        }

        // Key presses, non-D-pad keys, releases while a view has focus, and the grid fall-through
        // all reach the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emission = getIntent().getParcelableExtra("epg_extra");
        populateDetails();
        // The bottom list is keyed by the emission's reference ID, and epgItems is checked only
        // after this call.
        setupBottomList(emission.getReferenceID());

        if (epgItems != null) {
            int index;
            // The scroll target is the item after the emission unless the emission is last. For
            // example, with 5 items the emission at index 2 scrolls to 3, and at index 4 it stays
            // at 4. An emission missing from a non-empty list gives -1 + 1 = 0.
            if (epgItems.size() - 1 == epgItems.indexOf(emission)) {
                index = epgItems.indexOf(emission);
            } else {
                index = epgItems.indexOf(emission) + 1;
            }
            binding.gridView.smoothScrollToPosition(index);
        }
    }

    /**
     * Continue keeps the bookmark. Start over sets the local bookmark to 0 and sends clearBookmark
     * with no callback, then runs the action without waiting for the request. It returns false for
     * every item ID.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {


        if (menuItem.getItemId() == R.id.menu_play_continue) {
            runEmissionAction();
        } else if (menuItem.getItemId() == R.id.menu_play_start_over) {
            emission.setBookmark(0);
            getApi().clearBookmark(emission.getReferenceID())
                    .execute();
            runEmissionAction();
        }
        return false;
    }

    /**
     * Handles only PLAY and DETAILS; DETAILS goes to the base class and any other action is
     * ignored.
     */
    @Subscribe
    @Override
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {


        PinDialogFragment.PinAction action = pinRequest.action;

        if (action == PinDialogFragment.PinAction.PLAY) {
            // This local variable shadows the field and holds the emission carried by the PIN
            // request.
            Emission emission = (Emission) pinRequest.data;


            // Both the channel and emission reference IDs must be present, otherwise nothing
            // happens.
            if (emission.getChannelReferenceID() != null && emission.getReferenceID() != null) {


                // An airing emission switches to its channel when ChannelManager finds it. An
                // emission that has not started does nothing. Only an emission that is neither
                // airing nor upcoming reaches the player.
                if (ChannelManager.getInstance().isAiring(emission) ||
                        ChannelManager.getInstance().hasNotStarted(emission)) {


                    if (ChannelManager.getInstance().isAiring(emission)) {
                        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
                        if (channel != null) {
                            PlaybackLauncher.playChannelById(TvEpgDetailsActivity.this, channel.getReferenceID());
                        }
                    }

                } else {
                    // Plays the activity's emission field, not the request's data, with
                    // genericItems as the surrounding list.
                    PlayerLauncher.playEmissionWithList(this.emission, this, binding.backdropImage,
                            binding.posterRow.titleText, bottomTitle, genericItems);

                }
            }


        } else if (action == PinDialogFragment.PinAction.DETAILS) {
            super.onOkPin(pinRequest);
        }
    }
}
