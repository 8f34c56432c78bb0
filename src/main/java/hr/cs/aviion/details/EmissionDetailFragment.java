/*
 * Shows one emission's details in a fragment and turns its action buttons into playback, rating,
 * reminder and share requests. addActionButtons fills the button fields, and bindEmission later
 * passes them to EmissionHelper and fills the title, genre, details, description and channel icon.
 * While the emission is airing, a one-thread scheduler calls updateProgress every second. Each
 * tick posts to the UI thread to move the seek bar and the elapsed-time text, and the scheduler is
 * shut down once the emission's end time has passed. The activity field is set in onAttach and
 * cleared in onDetach, and updates are stopped there first.
 */
package hr.cs.aviion.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.EmissionDetailsBinding;
import app.databinding.RatingBarBinding;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.LiveRadioMetadata;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.tv.animation.CardAnimations;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.hajduk.tv.R;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shows an emission with its action buttons and, while it is airing, its live progress.
 */
public class EmissionDetailFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Data binding for the details layout; every view access here goes through it, so it must be
	 * set before bindEmission or updateProgress run.
	 */
	protected EmissionDetailsBinding binding;

	/**
	 * Host activity, cast in onAttach and cleared in onDetach; code that checks it for null uses
	 * that to skip UI work after detach.
	 */
	protected BaseActivity activity;
	protected Emission emission;

	protected PopupMenu bookmarkMenu;

	protected View playButton;
	protected View startOverButton;
	protected View recordButton;
	protected View rateButton;
	protected View reminderButton;
	protected View shareButton;
	/**
	 * When true, the next toggle animates the description to 100 max lines and then sets this
	 * false with the up arrow; when false, the next toggle goes back to 3 lines.
	 */
	private boolean descriptionExpanded = true;
	/**
	 * Drives updateProgress; a null or shut-down scheduler means no updates are running, which
	 * startProgressUpdates checks before creating a new one.
	 */
	private ScheduledExecutorService scheduler;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		activity = (BaseActivity) context;

		// The rating badge is drawn here as well, for the case where the buttons and emission were
		// set before attach, because showRatingIndicator does nothing without an activity.
		if (rateButton != null && emission != null && emission.getEpgRatingCustomer() > 0) {
			showRatingIndicator();
		}
	}

	private void startProgressUpdates(){
		// Prevents a second scheduler when bindEmission runs again while updates are live; one
		// that updateProgress shut down at the emission's end counts as stopped, so a new one is
		// made.
		if(scheduler!=null && !scheduler.isShutdown())
			return;
		scheduler = Executors.newScheduledThreadPool(1);
		// Zero initial delay, then once a second, so the first tick comes at once; ticks run off
		// the UI thread, which is why updateProgress posts its work.
		scheduler.scheduleAtFixedRate(new Runnable() {
			public void run() {
				updateProgress();
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Ticks are stopped before activity is cleared, because updateProgress calls
		// activity.runOnUiThread on every tick.
		stopProgressUpdates();
		activity = null;
	}

	private boolean isEmissionOver(Date start, Date end){
		// Elapsed seconds are compared with the emission's length: a 3600 s emission counts as
		// over once 3600 s have passed since its start, and an end before the start gives a
		// negative length, so it counts as over at once.
		return secondsSince(start) >= secondsBetween(start, end);
	}

	/**
	 * Whole seconds, truncated: 1500 ms gives 1. The result is negative when end is before start.
	 */
	private int secondsBetween(Date start, Date end){
		return (int) ((end.getTime() - start.getTime())/1000);
	}
	/**
	 * Whole seconds from start to now on the device clock; negative before the start.
	 */
	private int secondsSince(Date start){
		return (int) ((new Date().getTime() - start.getTime())/1000);
	}

	protected void showRatingIndicator() {
		// Skipped while detached, since the icon size comes from the activity's resources.
		if (activity != null) {
			int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.action_control_icon_size);
			// The customer rating is rounded to a whole number, so 3.6 gives "4". It is drawn as a
			// square bitmap of the icon size in the highlight colour and set on the rate button's
			// indicator.
			Bitmap ratingIcon = BitmapTextHelper.createTextBitmap(getResources(), String.format(Locale.getDefault(), "%d", Math.round(emission.getEpgRatingCustomer())),
					ThemeDrawables.getColor2("highlight_primary"), iconSize, iconSize);
			((ImageView) rateButton.findViewById(R.id.videostore_action_button_indicator)).setImageBitmap(ratingIcon);
		}
	}

    protected void bindEmission() {
		EmissionHelper.updateActionButtons(emission, playButton, recordButton, rateButton, reminderButton, shareButton);

		// Selection is cleared and the channel name shown; loadNowPlaying sets selection again and
		// replaces the text if a track arrives.
		binding.titleText.setSelected(false);
		binding.titleText.setText(emission.getChannelName());

		EmissionHelper.bindTitles(emission, binding.ratingText, binding.genreText, true);
		EmissionHelper.bindEmissionDetails(emission, binding.infoLabelsPrimary, binding.infoLabelsSecondary);

		// rating indicator
		if (emission.getEpgRatingCustomer() > 0 && isAdded()) {
			showRatingIndicator();
		}

		EmissionHelper.bindDescription(emission, binding.subtitleText, binding.backdropImage);

		// The description text and the arrow both start the same toggle animation.
		binding.subtitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(descriptionExpanded)
					animateDescriptionToggle(binding.backdropImage);
				else
					animateDescriptionToggle(binding.backdropImage);
			}
		});

		// The arrow starts as arrow_down, matching the initial descriptionExpanded value of true.
		binding.backdropImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));

		binding.backdropImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(descriptionExpanded)
					animateDescriptionToggle(binding.backdropImage);
				else
					animateDescriptionToggle(binding.backdropImage);
			}
		});

		// live progress, shown only while the emission is airing
		binding.extraLayout.setVisibility(View.GONE);
		// The layout is hidden first so it stays hidden for an emission that is not airing, even
		// if an earlier bind showed it.
		if(ChannelManager.getInstance().isAiring(emission)){
			binding.extraLayout.setVisibility(View.VISIBLE);
			loadNowPlaying(emission.getChannelReferenceID());
			// Shows the emission's total length, formatted as in formatDuration.
			binding.durationText.setText(formatDuration(emission.getTimeStart(), emission.getTimeEnd()));

			// Returning true consumes every touch, so the seek bar shows progress but cannot be
			// dragged.
			binding.progressSeekBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			startProgressUpdates();
		}

		// channel icon
		ImageLoader imageLoader = new ImageLoader(activity);
		// Loads the channel icon; the listener shows the poster bitmap on success and hides the
		// poster on error, returning true both times.
		imageLoader.load(emission.getChannelIcon());
		imageLoader.skipUrlTransform();
		imageLoader.setListener(new ImageLoader.LoadListener() {
			@Override public boolean onBitmap(Bitmap bitmap) {
				binding.posterImage.setImageBitmap(bitmap);
				binding.posterImage.setVisibility(View.VISIBLE);
				return true;
			}
			@Override public boolean onError() {
				binding.posterImage.setVisibility(View.GONE);
				return true;
			}
		});
		imageLoader.preload();
    }

	private void animateDescriptionToggle(final ImageView arrow) {
		AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				// The flag is only read here and only changed in onAnimationEnd, so both handlers
				// of one toggle see the same state; the maxLines animation runs alongside the
				// arrow flip.
				super.onAnimationStart(animation);

				// lock UI while animation is running
				binding.subtitleText.setEnabled(false);
				// Both controls stay disabled until onAnimationEnd, so another tap cannot start a
				// toggle that reads the old flag.
				binding.backdropImage.setEnabled(false);

				if(descriptionExpanded) {
					// 100 lines serves as the open height and 3 as the closed one; each change is
					// animated over 200 ms.
					ObjectAnimator animator = ObjectAnimator.ofInt(binding.subtitleText, "maxLines", 100);
					animator.setDuration(200);
					animator.start();
				}
				else {
					ObjectAnimator animator = ObjectAnimator.ofInt(binding.subtitleText, "maxLines", 3);
					animator.setDuration(200);
					animator.start();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(descriptionExpanded) {
					descriptionExpanded = false;
					binding.backdropImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
				} else {
					descriptionExpanded = true;
					binding.backdropImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
				}

				// unlock UI after animation finished
				binding.subtitleText.setEnabled(true);
				binding.backdropImage.setEnabled(true);
			}
		};

		// The arrow flip delivers the start and end calls to the listener, so the text animation
		// and the flag change follow the arrow's animation.
		CardAnimations.flipVertical(arrow, listener, false);
	}

	private String formatDuration(Date start, Date end){
		// Under an hour gives mm:ss, so 754 s is "12:34"; from an hour up it gives hh:mm:ss with
		// minutes taken mod 60, so 7384 s is "02:03:04".
		if(secondsBetween(start, end) < 3600)
			return  String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.SECONDS.toMinutes(secondsBetween(start, end)), (secondsBetween(start, end) % 60));
		else
			return  String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.SECONDS.toHours(secondsBetween(start, end)), TimeUnit.SECONDS.toMinutes(secondsBetween(start, end)) % 60, (secondsBetween(start, end) % 60));
	}

	private String formatTimeSince(Date start){
		// Same layout for time elapsed since start. For example, 3725 s gives "01:02:05".
		if(secondsSince(start) < 3600)
			return  String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.SECONDS.toMinutes(secondsSince(start)), (secondsSince(start) % 60));
		else
			return  String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.SECONDS.toHours(secondsSince(start)), TimeUnit.SECONDS.toMinutes(secondsSince(start)) % 60, (secondsSince(start) % 60));
	}

	/**
	 * Asks the API for the channel's current track. On success, artist, album and song joined by
	 * spaces replace the channel name in the title. A null item or an error leaves the channel
	 * name in place.
	 */
	private void loadNowPlaying(String channelId){
		activity.getApi().getNowPlaying(channelId)
				.execute(new ServiceListener<LiveRadioMetadata>() {
					@Override
					public void onSuccess(LiveRadioMetadata item) {
						if(null != item){
							String nowPlaying = item.getArtistName()+ " " + item.getAlbumName()
									+ " " + item.getSongName();
							binding.titleText.setSelected(true);
							binding.titleText.setText(nowPlaying);
						}
					}

					@Override
					public void onError(CloudServiceException exception) {

					}
				});
	}

	protected void startPlayback() {
		// Play, start over and both bookmark menu entries all end here; indicator values 2 and 3
		// go to downloadEmission, and any other value goes to recordEmission.
		if (emission.getNPVRIndicator() == 2 || emission.getNPVRIndicator() == 3) {
			PlaybackLauncher.downloadEmission(emission, activity);
		}
		else {
			PlaybackLauncher.recordEmission(emission, activity);
		}
	}

	protected void showRatingDialog() {
		// Inflated against the fragment's view for layout parameters but not attached to it
		// (false), because the dialog takes the root view.
		RatingBarBinding ratingBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.rate_dialog, (ViewGroup) getView(), false);

		ratingBinding.ratingBar.setBackground(ThemeDrawables.createHighlightSelector());
		// Starts at the customer's earlier rating, or at 1 when there is none (0 or less).
		ratingBinding.ratingBar.setRating((float) emission.getEpgRatingCustomer() > 0 ? (float) emission.getEpgRatingCustomer() : 1);
		ratingBinding.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Keeps the bar at 1 or more, since dragging it to 0 snaps back to 1, so the OK
				// handler's check for a rating above 0 holds for user input.
				if (rating == 0) {
					ratingBar.setRating(1);
				}
			}
		});

		ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
		builder.setView(ratingBinding.getRoot());
		builder.setTitle(emission.getTitle());
		builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
		// Cancel only dismisses the dialog; OK goes to RatingDialogListener, which sends the
		// rating.
		builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new RatingDialogListener(this, ratingBinding));
		builder.show();
	}

	protected void addReminder() {
		EmissionHelper.showReminderDialog(activity, reminderButton, emission);
	}

	protected void addActionButtons(ActionControlsLayout actionControlsLayout) {
		playButton = actionControlsLayout.addControl(TranslationRegistry.translate("vod.buttons.play"), ThemeDrawables.getImage("icon_event_play"), new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A logged-in user with a saved bookmark gets a continue or start-over menu,
				// answered in onMenuItemClick. Anyone else starts playback directly, but only for
				// an emission that is not airing.
				if (!Customer.getInstance().getAnonymous() && emission.getBookmark() > 0){
					bookmarkMenu = new PopupMenu(activity, playButton);
					EmissionHelper.showPlayMenu(activity, bookmarkMenu, playButton, EmissionDetailFragment.this);
				}
				else {
					if(!ChannelManager.getInstance().isAiring(emission)){
						startPlayback();
					}
				}
			}
		});
		// Play, start over and rate start disabled. bindEmission does not pass startOverButton to
		// EmissionHelper, so it stays hidden and disabled here.
		playButton.setEnabled(false);

		startOverButton = actionControlsLayout.addControl(TranslationRegistry.translate("vod.buttons.start_over"), ThemeDrawables.getImage("icon_start_over"), new View.OnClickListener() {
			@Override public void onClick(View v) {
				startPlayback();
			}
		});
		startOverButton.setEnabled(false);
		startOverButton.setVisibility(View.GONE);

		recordButton = actionControlsLayout.addControl(TranslationRegistry.translate("epg.buttons.record"), ThemeDrawables.getImage("icon_record"), new View.OnClickListener() {
			@Override public void onClick(View v) {
				EmissionHelper.handleRecordClick(activity, emission, recordButton);
			}
		});
		recordButton.setVisibility(View.GONE);

		rateButton = actionControlsLayout.addControl(TranslationRegistry.translate("vod.buttons.rate"), ThemeDrawables.getImage("icon_rate"), new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Only a false result from checkAnonymousLogin lets the dialog open.
				if (!PlaybackRules.checkAnonymousLogin(activity)) {
					showRatingDialog();
				}
			}
		});
		rateButton.setEnabled(false);

		reminderButton = actionControlsLayout.addControl(TranslationRegistry.translate("epg.buttons.reminder"), ThemeDrawables.getImage("icon_reminder"), new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!PlaybackRules.checkAnonymousLogin(activity)) {
					// An existing reminder is removed through the API with progress shown, and
					// ReminderCallback handles the reply; otherwise the add-reminder dialog opens.
					if (emission.getReminder()) {
						activity.showProgress();
						activity.getApi()
								.removeReminder(emission.getReferenceID())
								.execute(new EmissionHelper.ReminderCallback(activity, reminderButton, emission));
					}
					else {
						addReminder();
					}
				}
			}
		});
		reminderButton.setVisibility(View.GONE);

		shareButton = actionControlsLayout.addControl(TranslationRegistry.translate("vod.buttons.share"), ThemeDrawables.getImage("icon_share"), new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The emission counts as a series when its series reference id is non-null and
				// non-empty.
				boolean isSeries = emission.getSeriesReferenceId() != null && !emission.getSeriesReferenceId().isEmpty();
				EmissionHelper.shareEmission(v.getContext(), emission.getReferenceID(), emission.getChannelReferenceID(), isSeries, emission.getTitle());
			}
		});
	}

	@Override public boolean onMenuItemClick(MenuItem item) {
		// Continue plays with the bookmark as it is. Start over zeroes the local bookmark and
		// queues a server reset without waiting for it, then plays. Returning false reports the
		// item as not consumed.
		switch (item.getItemId()) {
			case R.id.menu_play_continue:
				startPlayback();
				break;

			case R.id.menu_play_start_over:
				emission.setBookmark(0);
				activity.getApi().resetBookmark(emission.getReferenceID()).enqueue();
				startPlayback();
				break;
		}
		return false;
	}

	/**
	 * activity is cleared in onDetach, so a response that arrives after that skips the UI work.
	 */
	abstract class ErrorHandlingCallback<T> implements ServiceListener<T> {

		/**
		 * Shared error path: hides the progress shown before the request and shows a generic error
		 * toast. RatingSaveCallback also routes a false result here with a null exception, which
		 * is not read.
		 */
		@Override public void onError(CloudServiceException exception) {
			if (activity != null) {
				activity.hideProgress();
				activity.showErrorToast();
			}
		}

	}

	/**
	 * Nulls the field as well as shutting down, so startProgressUpdates makes a fresh scheduler
	 * next time.
	 */
	void stopProgressUpdates() {
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

	protected void updateProgress() {
		// Progress is set on every tick. The end check then either hides the live layout and shuts
		// the scheduler down, or shows the time elapsed since the start.
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				binding.progressSeekBar.setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));

				if(isEmissionOver(emission.getTimeStart(), emission.getTimeEnd())){
					binding.extraLayout.setVisibility(View.GONE);
					if (scheduler != null) {
						// The field is left set; startProgressUpdates sees isShutdown and can
						// start a new scheduler on a later bind.
						scheduler.shutdown();
					}
				}else{
					binding.extraLayout.setVisibility(View.VISIBLE);
					binding.castText.setText(formatTimeSince(emission.getTimeStart()));
				}
			}
		});
	}

}
