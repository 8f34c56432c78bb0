/*
 * Shows an emission's details screen and its actions. populateDetails builds the action buttons
 * through initActions, then binds the titles, details, credits and description and wires the
 * expand and collapse toggles. The fields descriptionExpanded and creditsExpanded hold the toggle
 * state: toggleDescription and toggleCredits read it when the animation starts and flip it when
 * the animation ends. The play button either starts playback at once or opens a continue or
 * start-over menu, whose clicks come back through onMenuItemClick. Rating runs from showRateDialog
 * through RatingClickListener to RatingCallback, which read and write this fragment's emission,
 * activity and rateButton fields directly.
 */
package hr.cs.aviion.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.DetailsBinding5;
import app.databinding.RatingBarBinding;
import app.databinding.TextBaseBinding;

import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.e.log.ContextLogs;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.tv.animation.CardAnimations;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.editorschoice.EditorsChoiceActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.search.SearchResultActivity;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.hajduk.tv.R;

import java.util.Locale;

public class EmissionDetailsFragment extends Fragment
    implements PopupMenu.OnMenuItemClickListener {

  /**
   * True means the next toggle grows the description to 100 lines. populateDetails resets it to
   * true, and toggleDescription flips it when its animation ends.
   */
  private boolean descriptionExpanded = true;

  /**
   * True means the next toggle grows every credit row and shows the hidden rows. populateDetails
   * resets it to true, and toggleCredits flips it when its animation ends.
   */
  private boolean creditsExpanded = true;

  /**
   * Read and updated directly by RatingClickListener and RatingCallback in this package.
   * RatingCallback writes the customer rating back into it.
   */
  protected Emission emission;

  /**
   * Set from the context in onAttach, so the host must be a BaseActivity. It is null again after
   * onDetach.
   */
  protected BaseActivity activity;

  /**
   * Passed through to EmissionHelper.bindEmissionCredits when populateDetails binds the credit
   * rows.
   */
  protected TextBaseBinding adapter;

  /**
   * Holds every view this class works on. populateDetails dereferences it without a check.
   */
  protected DetailsBinding5 binding;

  /**
   * The five action button fields stay null until initActions runs. Each call to initActions
   * replaces them with newly added controls.
   */
  protected View recordButton;

  protected View reminderButton;

  protected View shareButton;

  /**
   * RatingCallback also marks it selected and redraws its indicator. onAttach treats a non-null
   * value as a sign that the actions already exist.
   */
  protected View rateButton;

  protected View playButton;

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the reference lets the null checks in updateRatingIndicator and
    // CloudCallback.onError skip their work while the fragment is detached.
    this.activity = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Logs a crash-report breadcrumb each time the screen resumes.
    trackScreen(emission);
  }


  /**
   * draws the customer's rating as a bitmap on the rate button's indicator
   */
  protected void updateRatingIndicator() {
    if (activity != null) {
      // The bitmap is square and sized to the action icon dimension. The rating is rounded to a
      // whole number, so a customer rating of 3.6 is drawn as 4.
      int iconSize =
          activity.getResources().getDimensionPixelSize(R.dimen.action_control_icon_size);
      ((ImageView) this.rateButton
          .findViewById(R.id.videostore_action_button_indicator)).setImageBitmap(
          BitmapTextHelper.createTextBitmap(
              getResources(),
              String.format(Locale.getDefault(), "%d", Math.round(emission.getEpgRatingCustomer())),
              ThemeDrawables.getColor2("highlight_primary"),
              iconSize,
              iconSize
          )
      );
    }
  }

  /**
   * Rebuilds the whole screen for the current emission. It must run after binding and emission are
   * set.
   */
  protected void populateDetails() {
    // Setting both flags to true matches the arrow_down icons set below, so the first click on
    // either toggle expands.
    descriptionExpanded = true;
    creditsExpanded = true;
    // Binding is skipped while the fragment has no activity. The posted check at the end still
    // runs in that case.
    if (getActivity() != null && isAdded()) {
      // Actions are created first so that updateActionButtons receives the new button views and
      // not earlier or null ones.
      this.initActions(binding.actionControls);
      EmissionHelper.updateActionButtons(
          emission,
          playButton,
          recordButton,
          rateButton,
          reminderButton,
          shareButton
      );
      EmissionHelper.bindTitles(emission, binding.castText, binding.footnote, true);
      EmissionHelper.bindEmissionDetails(emission, binding.infoLabels, binding.techLabels);
      // Old credit rows are removed first so that repeated calls do not stack duplicate rows.
      binding.metadataLayout.removeAllViews();
      EmissionHelper.bindEmissionCredits(
          (BaseActivity) getActivity(),
          adapter,
          binding.metadataLayout,
          emission
      );
      //By default only the first three credit lines are shown
      this.setCreditsLinesVisibility(2, View.GONE);

      // When increased visibility is on, both toggle buttons get an outline in the primary text
      // colour instead of the pressed-state selector.
      binding.backdrop.setBackground(
          WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary")
              : ThemeDrawables.createPressedSelector());
      binding.logo.setBackground(
          WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary")
              : ThemeDrawables.createPressedSelector());

      // The indicator is drawn only once the customer has rated, that is, when the rating is above
      // zero.
      if (emission != null && emission.getEpgRatingCustomer() > 0 && isAdded()) {
        this.updateRatingIndicator();
      }

      // With three or more credit rows, the credits toggle is shown. The posted check below can
      // still show it when a row is ellipsized.
      if (binding.metadataLayout.getChildCount() > 2) {
        binding.backdrop.setVisibility(View.VISIBLE);
      } else {
        binding.backdrop.setVisibility(View.GONE);
      }
      EmissionHelper.bindDescription(emission, binding.description, binding.logo);

      // Clicking the description text and clicking its arrow both run toggleDescription, with the
      // arrow as the view to flip.
      binding.description.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (descriptionExpanded) {
            toggleDescription(binding.logo);
          } else {
            toggleDescription(binding.logo);
          }
        }
      });

      binding.logo.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
      binding.logo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (descriptionExpanded) {
            toggleDescription(binding.logo);
          } else {
            toggleDescription(binding.logo);
          }
        }
      });

      binding.backdrop.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
      // Clicking the credits arrow and clicking the credits layout both run toggleCredits, with
      // the arrow as the view to flip.
      binding.backdrop.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (creditsExpanded) {
            toggleCredits(binding.backdrop);
          } else {
            toggleCredits(binding.backdrop);
          }
        }
      });

      binding.metadataLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (creditsExpanded) {
            toggleCredits(binding.backdrop);
          } else {
            toggleCredits(binding.backdrop);
          }
        }
      });
      // The channel icon is loaded into the poster. If loading fails, the poster is hidden and the
      // channel name is shown as text instead.
      if (emission != null) {
        ImageLoader imageLoader = new ImageLoader(activity);
        imageLoader.load(emission.getChannelIcon());
        imageLoader.skipUrlTransform();
        imageLoader.setListener(new ImageLoader.LoadListener() {
          @Override
          public boolean onBitmap(Bitmap bitmap) {
            binding.title.setVisibility(View.GONE);
            binding.poster.setImageBitmap(bitmap);
            binding.poster.setVisibility(View.VISIBLE);
            return true;
          }

          @Override
          public boolean onError() {
            binding.poster.setVisibility(View.GONE);
            if (emission != null) {
              binding.title.setText(emission.getChannelName());
            }
            binding.title.setVisibility(View.VISIBLE);
            return true;
          }
        });
        imageLoader.preload();
      }
    }
    // Posting the check runs it after layout, when ellipsizing can be measured. It can only make
    // the credits toggle visible, never hide it.
    binding.metadataLayout.post(new Runnable() {
      @Override
      public void run() {
        if (EmissionHelper.isEllipsized(binding.metadataLayout)) {
          binding.backdrop.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * Chooses one action, checked in this order. An NPVR indicator of 2 or 3 leads to
   * downloadEmission. An emission that ChannelManager reports as airing takes the channel-switch
   * or reminder path. Otherwise recordEmission runs only when PlaybackRules.canPlayEmission allows
   * it, and if no case matches, nothing happens.
   */
  protected void startPlayback() {
    if (emission.getNPVRIndicator() == 2
        || emission.getNPVRIndicator() == 3) {
      PlaybackLauncher.downloadEmission(emission, activity);
    } else if (ChannelManager.getInstance().isAiring(emission)) {
      // Inside the player, the channel is switched in place and the activity is told afterwards.
      if (activity instanceof PlayerActivity) {
        ((PlayerActivity) activity).switchToChannel(emission.getChannelReferenceID());
        ((PlayerActivity) activity).onChannelSwitched();
      }
      // From these four hosts, the picture-in-picture player is closed before setEmissionReminder
      // is called. A host that matches none of the five checked types does nothing in this branch.
      if (activity instanceof DetailsActivity || activity instanceof SearchResultActivity
          || activity instanceof VideoStoreActivity || activity instanceof EditorsChoiceActivity) {
        PlaybackLauncher.closePipPlayer();
        PlaybackLauncher.setEmissionReminder(emission, activity);
      }
    } else if (PlaybackRules.canPlayEmission(activity, emission)) {
      PlaybackLauncher.recordEmission(emission, activity);
    }
  }

  /**
   * The rating bar is inflated with the fragment's root view for layout parameters only, since
   * attach is false. OK hands the binding to RatingClickListener, which sends the rating.
   */
  protected void showRateDialog() {
    final RatingBarBinding ratingBinding = (RatingBarBinding) DataBindingUtil.inflate(
        LayoutInflater.from(activity),
        R.layout.rate_dialog,
        (ViewGroup) getView(),
        false
    );

    ratingBinding.ratingBar.setBackground(ThemeDrawables.createHighlightSelector());
    // Prefills the customer's existing rating, or 1 when that rating is zero or below.
    ratingBinding.ratingBar.setRating(
        (float)emission.getEpgRatingCustomer() > 0 ?
            (float)emission.getEpgRatingCustomer() : 1
    );

    ratingBinding.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Keeps at least one star selected: dragging the bar to 0 snaps it back to 1.
        if (rating == 0) {
          ratingBar.setRating(1);
        }
      }
    });

    ThemedAlertBuilder themedAlertBuilder = new ThemedAlertBuilder(activity);
    themedAlertBuilder.setView(ratingBinding.getRoot());
    themedAlertBuilder.setTitle(emission.getTitle());
    // Cancel has no listener, so it only closes the dialog.
    themedAlertBuilder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
    themedAlertBuilder.setPositiveButton(TranslationRegistry.translate("common.button.ok"),
        new RatingClickListener(this, ratingBinding));
    themedAlertBuilder.show();
  }


  protected void addReminder() {
    EmissionHelper.showReminderDialog(activity, reminderButton, emission);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_play_continue:
        PlaybackLauncher.stopPipPlayback();
        startPlayback();
        break;
      case R.id.menu_play_start_over:
        PlaybackLauncher.stopPipPlayback();
        // The bookmark is cleared locally, and its server clear is enqueued off the calling
        // thread, before playback starts.
        emission.setBookmark(0);
        activity.getApi().deleteBookmark(emission.getReferenceID()).enqueue();
        startPlayback();
        break;
      default:
        break;
    }
    return false;
  }


  /**
   * Flips the arrow with a horizontal card animation. For example, with the flag true, the
   * description animates to 100 maximum lines; when the animation ends, the flag becomes false and
   * the arrow points up.
   */
  private void toggleDescription(final ImageView btnToAnimate) {
    CardAnimations.flipHorizontal(btnToAnimate, new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(final Animator animation) {
        if (descriptionExpanded) {
          descriptionExpanded = false;
          binding.logo.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
        } else {
          descriptionExpanded = true;
          binding.logo.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
        }
        binding.description.setEnabled(true);
        binding.logo.setEnabled(true);
      }

      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Both controls stay disabled while the flip runs, so a second click cannot start an
        // overlapping toggle. onAnimationEnd enables them again.
        binding.description.setEnabled(false);
        binding.logo.setEnabled(false);
        if (descriptionExpanded) {
          ObjectAnimator animator = ObjectAnimator.ofInt(binding.description,
              "maxLines", 100);
          // ObjectAnimator drives the TextView maxLines property over 200 ms, independently of the
          // flip animation.
          animator.setDuration(200);
          animator.start();
        } else {
          ObjectAnimator animator = ObjectAnimator.ofInt(binding.description, "maxLines", 3);
          animator.setDuration(200);
          animator.start();
        }
      }
    }, false);
  }

  /**
   * The cast fails if the host is not a BaseActivity. rateButton is non-null here only if
   * initActions ran during an earlier attachment, and then the indicator is redrawn with the new
   * activity's resources.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    activity = (BaseActivity)context;

    if ((rateButton != null) && (emission != null) && (emission.getEpgRatingCustomer() > 0)) {
      this.updateRatingIndicator();
    }
  }

  /**
   * Clears the layout and adds five controls in fixed order: play, record, rate, reminder and
   * share. Play and rate start disabled and record and reminder start hidden; populateDetails then
   * sets their real state through EmissionHelper.updateActionButtons.
   */
  protected void initActions(ActionControlsLayout controlsLayout) {
    controlsLayout.removeAllViews();

    playButton = controlsLayout.addControl(
        TranslationRegistry.translate("vod.buttons.play"),
        ThemeDrawables.getImage("icon_event_play"),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A signed-in customer with a saved bookmark gets the continue or start-over menu,
            // whose clicks return to onMenuItemClick. Anonymous customers, or emissions with no
            // bookmark, start playback directly.
            if (!Customer.getInstance().getAnonymous() && emission.getBookmark() > 0) {
              PopupMenu popupMenu = new PopupMenu(activity, playButton);
              if (getActivity() instanceof PlayerActivity) {
                ((PlayerActivity) getActivity()).registerPopupMenu(popupMenu);
              }
              EmissionHelper.showPlayMenu(activity, popupMenu, playButton,
                  EmissionDetailsFragment.this);
            } else {
              PlaybackLauncher.stopPipPlayback();
              startPlayback();
            }
          }
        }
    );
    playButton.setEnabled(false);

    recordButton = controlsLayout.addControl(
        TranslationRegistry.translate("epg.buttons.record"),
        ThemeDrawables.getImage("icon_record"),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            EmissionHelper.handleRecordClick(activity, emission, recordButton);
          }
        }
    );
    recordButton.setVisibility(View.GONE);

    rateButton = controlsLayout.addControl(
        TranslationRegistry.translate("vod.buttons.rate"),
        ThemeDrawables.getImage("icon_rate"),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // When checkAnonymousLogin returns true, the rating dialog is not shown.
            if (!PlaybackRules.checkAnonymousLogin(activity)){
              showRateDialog();
            }
          }
        }
    );
    rateButton.setEnabled(false);

    reminderButton = controlsLayout.addControl(
        TranslationRegistry.translate("epg.buttons.reminder"),
        ThemeDrawables.getImage("icon_reminder"),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!PlaybackRules.checkAnonymousLogin(activity)) {
              // An existing reminder is removed through the API at once, with a progress
              // indicator, and ReminderCallback handles the reply. Otherwise the add-reminder
              // dialog opens.
              if (emission.getReminder()) {
                activity.showProgress();
                activity.getApi().removeReminder(emission.getReferenceID())
                    .enqueue(new EmissionHelper.ReminderCallback(activity, reminderButton, emission));
              } else {
                addReminder();
              }
            }
          }
        }
    );
    reminderButton.setVisibility(View.GONE);

    shareButton = controlsLayout.addControl(
        TranslationRegistry.translate("vod.buttons.share"),
        ThemeDrawables.getImage("icon_share"),
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (emission != null) {
              // The fourth argument is true when the emission has a non-empty series reference.
              EmissionHelper.shareEmission(v.getContext(), emission.getReferenceID(),
                  emission.getChannelReferenceID(),
                  (emission.getSeriesReferenceId() != null && !emission.getSeriesReferenceId().isEmpty()),
                  emission.getTitle());
            }
          }
        }
    );
    // Sharing is enabled only for an emission that PlaybackRules places inside the historic EPG
    // window of its channel.
    shareButton.setEnabled(
        (emission != null)
            && PlaybackRules.isWithinHistoricEpgWindow(
                    emission,
                    ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID())
            )
    );


    // On TV devices the share button is hidden, whatever its enabled state.
    if (DeviceUtils.isTvDevice(getContext()) && shareButton != null) {
      shareButton.setVisibility(View.GONE);
    }
  }


  /**
   * Sets the visibility of every child whose index is above lineAmount. For example, with
   * lineAmount 2 and five rows, only the rows at indices 3 and 4 change. An empty layout changes
   * nothing.
   */
  private void setCreditsLinesVisibility(int lineAmount, int visibility) {
    if (binding.metadataLayout.getChildCount() > 0) {
      for (int index = 0; index < binding.metadataLayout.getChildCount(); index++) {
        if (index > lineAmount) {
          binding.metadataLayout.getChildAt(index).setVisibility(visibility);
        }
      }
    }
  }

  /**
   * Works like toggleDescription for the credit rows. When the flag is true, each row's value text
   * grows to 30 lines and the hidden rows appear. When it is false, each row shrinks to 1 line,
   * and rows past the third are hidden again only when the animation ends.
   */
  private void toggleCredits(final ImageView btnToAnimate) {
    CardAnimations.flipHorizontal(btnToAnimate, new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(final Animator animation) {
        if (creditsExpanded) {
          creditsExpanded = false;
          binding.backdrop.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
        } else {
          creditsExpanded = true;
          binding.backdrop.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
          setCreditsLinesVisibility(2, View.GONE);
        }
        binding.metadataLayout.setEnabled(true);
        binding.backdrop.setEnabled(true);
      }

      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        binding.metadataLayout.setEnabled(false);
        binding.backdrop.setEnabled(false);
        if (creditsExpanded) {
          for (int index = 0; index < binding.metadataLayout.getChildCount(); index++) {
            ObjectAnimator animator = ObjectAnimator.ofInt(
                (TextView) binding.metadataLayout.getChildAt(index).findViewById(R.id.detail_credits_layout_value), "maxLines", 30
            );
            animator.setDuration(200);
            animator.start();
          }
          setCreditsLinesVisibility(2, View.VISIBLE);
        } else {
          for (int index = 0; index < binding.metadataLayout.getChildCount(); index++) {
            ObjectAnimator animator = ObjectAnimator.ofInt(
                (TextView) binding.metadataLayout.getChildAt(index).findViewById(R.id.detail_credits_layout_value), "maxLines", 1
            );
            animator.setDuration(200);
            animator.start();
          }
        }
      }
    }, false);
  }

  /**
   * Base class for this fragment's service callbacks. As an inner class, each instance is tied to
   * one fragment instance. On error it hides progress and shows an error toast, and skips both
   * when the fragment is detached.
   */
  abstract class CloudCallback<T> implements ServiceListener<T> {

    @Override
    public void onError(CloudServiceException cse) {
      if(activity != null) {
        activity.hideProgress();
        activity.showErrorToast();
      }
    }
  }

  /**
   * Logs the runtime class name, plus the emission title when an emission is set, as a
   * crash-report entry. For a subclass, getClass gives the subclass name.
   */
  private void trackScreen(Emission emission) {
    if (emission != null) {
      CrashReporter.recordLog(ContextLogs.fragmentResumedFor(getClass().getSimpleName(), emission.getTitle()));
    } else {
      CrashReporter.recordLog(ContextLogs.fragmentResumed(getClass().getSimpleName()));
    }
  }
}
