/*
 * Connects programme (Emission) and on-demand Asset models to detail-screen views and to the
 * recording, reminder and sharing actions. Each recording action picks an operation from the
 * emission's NPVR indicator and calls the activity's API asynchronously while a progress indicator
 * shows. On success it updates the indicator on the emission, and for series also on matching
 * emissions in the channel's EPG list, before asking the activity to sync. The binding methods
 * fill labels, titles, credits and descriptions, and several of them hide views that end up with
 * nothing to show. Sharing builds send intents from a configured URL template, and a reminder
 * choice from the dialog is sent to the API, with ReminderCallback toggling the local reminder
 * flag.
 */
package hr.cs.aviion.playback;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;


import app.databinding.TextBaseBinding;
import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.Country;
import hr.cs.aviion.core.model.Credit;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.RottenTomatoesRatings;
import hr.cs.aviion.core.model.generic.AssetType;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.grid.ReminderDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class EmissionHelper {

    /**
     * Delegates with a null popup, so the other overload creates a new PopupMenu anchored to the
     * given view.
     */
    public static void showPlayMenu(Context context, View view, PopupMenu.OnMenuItemClickListener listener) {
        showPlayMenu(context, null, view, listener);
    }

    // NPVR indicator: 0 = not scheduled, 2 = episode scheduled, 3 = series scheduled
    public static void handleRecordClick(BaseActivity activity, Emission emission, View v) {

        // Every recording action depends on this check; when PlaybackRules refuses, the click does
        // nothing at all, with no toast and no dialog.
        if (PlaybackRules.canPlayRecordedEmission(activity, emission)) {

            // A programme with no series reference, or one whose end time has already passed, is
            // handled as a single episode. Only a series programme that has not yet ended offers
            // the choice between this episode and all episodes.
            if (StringUtils.isEmpty(emission.getSeriesReferenceId()) || emission.getTimeEnd().before(new Date())) {

                // Single-episode toggle: an unscheduled programme is added, and a scheduled one is
                // deleted whether it was scheduled as an episode (2) or as part of a series (3).
                if (emission.getNPVRIndicator() == 0) {
                    addRecording(activity, emission, v);
                } else if (emission.getNPVRIndicator() == 2 || emission.getNPVRIndicator() == 3) {
                    deleteRecording(activity, emission, v);
                } else {
                    // Any indicator value other than 0, 2 or 3 only shows the record error toast.
                    Toast.makeText(activity, TranslationRegistry.translate("epg.error.record.insert.message"), Toast.LENGTH_SHORT).show();
                }

            } else {

                // Nothing is scheduled yet, so the user picks the scope: the negative button
                // records only this episode and the positive button records the whole series. The
                // neutral button just closes the dialog.
                if (emission.getNPVRIndicator() == 0) {

                    ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                    builder.setTitle(TranslationRegistry.translate("livetv.recording.options"));
                    builder.setMessage(TranslationRegistry.translate("livetv.recording.options.label"));
                    builder.setNeutralButton(TranslationRegistry.translate("common.button.cancel"), null);
                    builder.setNegativeButton(TranslationRegistry.translate("livetv.recording.options.this_episode"), (dialog, which) -> {
                        addRecording(activity, emission, v);
                    });
                    builder.setPositiveButton(TranslationRegistry.translate("livetv.recording.options.all_episodes"), (dialog, which) -> {
                        recordSeries(activity, emission, v);
                    });
                    builder.show();

                } else if (emission.getNPVRIndicator() == 2) {
                    // An episode recorded on its own is removed directly, without the series
                    // confirmation below.
                    deleteRecording(activity, emission, v);
                } else if (emission.getNPVRIndicator() == 3) {
                    // A series recording is removed only after the user confirms the warning;
                    // Cancel leaves the indicator untouched.
                    ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                    builder.setTitle(TranslationRegistry.translate("common.popup.warning"));
                    builder.setMessage(TranslationRegistry.translate("livetv.recording.delete_warning"));
                    builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
                    builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), (dialog, which) -> {
                        deleteSeriesRecording(activity, emission, v);
                    });
                    builder.show();
                } else {
                    Toast.makeText(activity, TranslationRegistry.translate("epg.error.record.insert.message"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Deletes the single recording for this emission. A true response clears the indicator to 0,
     * deselects the record view and syncs the activity; false shows the delete error toast.
     * showProgress is paired with hideProgress in both callbacks, so the spinner is closed on
     * success and on error alike.
     */
    private static void deleteRecording(BaseActivity activity, Emission emission, View v) {

        activity.showProgress();
        activity.getApi().deleteRecording(emission.getReferenceID()).execute(new ServiceListener<Boolean>() {
            @Override
            public void onError(CloudServiceException ex) {
                activity.hideProgress();
                activity.showErrorToast();
            }

            @Override
            public void onSuccess(Boolean response) {
                activity.hideProgress();
                // The response is unboxed here, so a null Boolean from the service would throw
                // rather than fall through to the else branch.
                if (response) {

                    // The swing feedback runs only when animations are not disabled by the
                    // accessibility setting; the state update below runs in both cases.
                    if (!WcagHelper.isAnimationsDisabled()) {
                        YoYo.AnimationComposer animator = YoYo.with(Techniques.Swing);
                        animator.duration(500);
                        animator.playOn(v);
                    }

                    // The indicator is reset before syncNpvrIndicators so the activity reads the
                    // new state, not the old one.
                    emission.setNPVRIndicator(0);
                    v.setSelected(false);
                    activity.syncNpvrIndicators(emission);

                } else {
                    activity.showToast("epg.error.record.delete.message");
                }
            }
        });
    }

    /**
     * Deletes every recording in the emission's series. The service returns the reference IDs it
     * removed, and a null or empty list counts as failure.
     */
    private static void deleteSeriesRecording(BaseActivity activity, Emission emission, View v) {

        activity.showProgress();
        activity.getApi().deleteSeriesRecording(emission.getReferenceID(), emission.getSeriesReferenceId()).execute(new ServiceListener<ArrayList<String>>() {
            @Override
            public void onError(CloudServiceException ex) {
                activity.hideProgress();
                activity.showErrorToast();
            }

            @Override
            public void onSuccess(ArrayList<String> response) {
                activity.hideProgress();
                if (response != null && !response.isEmpty()) {
                    if (!WcagHelper.isAnimationsDisabled()) {
                        YoYo.AnimationComposer animator = YoYo.with(Techniques.Swing);
                        animator.duration(500);
                        animator.playOn(v);
                    }

                    emission.setNPVRIndicator(0);

                    v.setSelected(false);

                    // Holds the matched emission that is on air now; if several match, the last
                    // one found in the EPG list wins.
                    Emission e = null;
                    // When the channel is not found, only the clicked emission is updated and
                    // synced.
                    Channel c = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());

                    if (c != null) {
                        // This loop variable shadows the method parameter. After the loop,
                        // emission once more refers to the clicked programme, which is what the
                        // sync fallback uses.
                        for (Emission emission : c.getEpgList()) {
                            if (response.contains(emission.getReferenceID())) {
                                emission.setNPVRIndicator(0);

                                if (ChannelManager.getInstance().isAiring(emission)) {
                                    e = emission;
                                }
                            }
                        }
                    }

                    // Prefers the currently airing episode for the sync, so the live indicator
                    // reflects the change; otherwise the clicked emission is used.
                    activity.syncNpvrIndicators(e == null ? emission : e);
                } else {
                    activity.showToast("epg.error.record.insert.message");
                }
            }
        });
    }

    /**
     * Shows the continue / start-over menu. The caller may pass a PopupMenu to reuse, or null to
     * have one created for the anchor view. Item titles come from the translation registry, so
     * they always match the current language rather than the menu resource.
     */
    public static void showPlayMenu(Context context, PopupMenu popup, View v, PopupMenu.OnMenuItemClickListener listener) {
        if (popup == null) {
            popup = new PopupMenu(context, v);
        }
        // The menu resource is inflated into the popup's menu on every call, including when a
        // popup is passed in.
        popup.getMenuInflater().inflate(R.menu.menu_play_button, popup.getMenu());

        popup.getMenu().findItem(R.id.menu_play_continue).setTitle(TranslationRegistry.translate("vod.buttons.continue"));
        popup.getMenu().findItem(R.id.menu_play_start_over).setTitle(TranslationRegistry.translate("vod.buttons.start_over"));
        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }

    /**
     * Schedules the whole series that this emission belongs to. A non-empty list of scheduled
     * reference IDs counts as success, and the view is then selected and the indicator set to 3
     * (series scheduled).
     */
    private static void recordSeries(BaseActivity activity, Emission emission, View v) {

        activity.showProgress();
        activity.getApi().recordSeries(emission.getReferenceID()).execute(new ServiceListener<ArrayList<String>>() {
            @Override
            public void onError(CloudServiceException ex) {
                activity.hideProgress();
                activity.showErrorToast();
            }

            @Override
            public void onSuccess(ArrayList<String> response) {
                activity.hideProgress();
                if (response != null && !response.isEmpty()) {

                    if (!WcagHelper.isAnimationsDisabled()) {
                        YoYo.AnimationComposer animator = YoYo.with(Techniques.Swing);
                        animator.duration(500);
                        animator.playOn(v);
                    }

                    v.setSelected(true);

                    emission.setNPVRIndicator(3);
                    Emission e = null;
                    Channel c = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());

                    if (c != null) {
                        // Same walk as in deleteSeriesRecording: each EPG entry whose ID the
                        // service returned is marked 3, and the one airing now becomes the sync
                        // target.
                        for (Emission emission : c.getEpgList()) {
                            if (response.contains(emission.getReferenceID())) {
                                emission.setNPVRIndicator(3);

                                if (ChannelManager.getInstance().isAiring(emission)) {
                                    e = emission;
                                }
                            }
                        }
                    }

                    activity.syncNpvrIndicators(e == null ? emission : e);

                    // The "{0}" placeholder takes the title through String.valueOf, so a null
                    // title is shown as the text "null" and does not throw.
                    Toast.makeText(activity, StringUtils.replace(TranslationRegistry.translate("livetv.recording.series_scheduled"), "{0}", String.valueOf(emission.getTitle())), Toast.LENGTH_LONG).show();

                } else {
                    activity.showToast("epg.error.record.insert.message");
                }
            }
        });
    }

    /**
     * Chooses the plural label whenever the joined values contain a comma. For example, "Ann, Bob"
     * is plural and "Ann" is not.
     */
    private static boolean isPlural(String values) {
        return values.contains(",") && values.split(",").length > 0;
    }

    /**
     * For a layout with children, the answer comes only from whether its first child, cast to
     * TextView, shows an ellipsis. A null or empty layout falls to hasManyChildren, which is false
     * in both of those cases.
     */
    public static boolean isEllipsized(LinearLayout l) {
        return l != null && l.getChildCount() > 0 ? isTextEllipsized((TextView) l.getChildAt(0)) : hasManyChildren(l);
    }

    /**
     * Adds a recording of this single emission. A true response sets the indicator to 2 (episode
     * scheduled), selects the view and syncs; false shows the insert error toast.
     */
    private static void addRecording(BaseActivity activity, Emission emission, View v) {
        activity.showProgress();
        activity.getApi().addRecording(emission.getReferenceID()).execute(new ServiceListener<Boolean>() {
            @Override
            public void onError(CloudServiceException ex) {
                activity.hideProgress();
                activity.showErrorToast();
            }

            @Override
            public void onSuccess(Boolean response) {
                activity.hideProgress();
                if (response) {
                    if (!WcagHelper.isAnimationsDisabled()) {
                        YoYo.AnimationComposer animator = YoYo.with(Techniques.Swing);
                        animator.duration(500);
                        animator.playOn(v);
                    }

                    // The indicator is set before the sync so the activity sees the new scheduled
                    // state.
                    emission.setNPVRIndicator(2);
                    v.setSelected(true);
                    activity.syncNpvrIndicators(emission);

                } else {
                    Toast.makeText(activity, TranslationRegistry.translate("epg.error.record.insert.message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Series episodes get season and episode numbers appended to the title. The original title is
     * shown only when it is present and differs from the title, optionally followed by the
     * production year.
     */
    public static void bindTitles(Emission emission, TextView title, TextView originalTitle, boolean year) {
        if (title != null && emission != null) {
            if (StringUtils.isEmpty(emission.getSeriesReferenceId())) {
                title.setText(emission.getTitle());
            } else {
                // For example, title "News", season 3 and episode 7 give "News S03 E07"; %02d pads
                // single digits with a zero.
                title.setText(String.format(Locale.getDefault(), "%s S%02d E%02d", emission.getTitle(), emission.getSeasonNr(), emission.getEpisodeNr()));
            }
        }

        if (originalTitle != null) {
            if (emission != null && StringUtils.isNotEmpty(emission.getOriginalTitle())) {
                originalTitle.setVisibility(View.VISIBLE);
                // With year requested and production year 1999, this shows "Original, 1999"; a
                // year of 0 or less shows the original title alone.
                if (year && emission.getProductionYear() > 0)
                    originalTitle.setText(String.format(Locale.getDefault(), "%s, %d", emission.getOriginalTitle(), emission.getProductionYear()));
                else
                    originalTitle.setText(emission.getOriginalTitle());
            } else {
                originalTitle.setVisibility(View.GONE);
            }

            // Runs after the visibility choice above, so an original title equal to the displayed
            // title is always hidden, even though it was non-empty.
            if (emission != null && StringUtils.isNotEmpty(emission.getTitle()) && emission.getTitle().equals(emission.getOriginalTitle())) {
                originalTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the original title only when it is non-empty. Episodes always show it. Other types hide
     * it when it equals the title, and otherwise keep whatever visibility the view already had.
     */
    public static void bindOriginalTitle(Asset asset, TextView tv) {
        if (tv != null && asset != null && StringUtils.isNotEmpty(asset.getOriginalTitle())) {
            tv.setText(asset.getOriginalTitle());

            // The asset type string is compared against the lower-cased enum name, so it must
            // arrive from the model in lower case to match.
            if (asset.getType().equals(AssetType.EPISODE.toString().toLowerCase())) {
                tv.setVisibility(View.VISIBLE);
            } else {
                if (asset.getTitle().equals(asset.getOriginalTitle())) {
                    tv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds both label rows from the emission, then shows each row only if it received at least
     * one label. A null emission leaves both rows cleared and hidden.
     */
    public static void bindEmissionDetails(Emission emission, DetailsInfoLabelsLayout infoLabels, DetailsInfoLabelsLayout categoryLabels) {

        // Clearing first lets the method be called again for a new emission without keeping the
        // labels of the previous one.
        infoLabels.removeAllViews();
        categoryLabels.removeAllViews();

        if (emission != null) {

            if (emission.getTimeStart() != null) {
                // The date and time-range labels are added only when a start time exists; the end
                // time is passed as it is.
                infoLabels.addLabel(ThemeDrawables.tintedImage("icon_date", "text_secondary"), DateHelper.formatDate(emission.getTimeStart()));
                infoLabels.addLabel(ThemeDrawables.tintedImage("icon_time", "text_secondary"), DateHelper.formatTimeRange(emission.getTimeStart(), emission.getTimeEnd()));
            }

            if (emission.getDuration() > 0)
                infoLabels.addLabel(ThemeDrawables.tintedImage("icon_duration", "text_secondary"), DateHelper.formatMinutes(emission.getDuration()));
            // The rating is shown with two decimals in the default locale, for example 3.456
            // becomes "3.46", or "3,46" where the comma is the decimal mark.
            if (emission.getEpgRatingAverage() > 0)
                infoLabels.addLabel(ThemeDrawables.tintedImage("icon_rating", "text_secondary"), String.format(Locale.getDefault(), "%.2f", emission.getEpgRatingAverage()));
            if (StringUtils.isNotEmpty(emission.getContentRating()))
                infoLabels.addLabel(ThemeDrawables.tintedImage("icon_pg", "text_secondary"), emission.getContentRating());

            if (StringUtils.isNotEmpty(String.valueOf(emission.getProductionYear())) && emission.getProductionYear() > 0)
                infoLabels.addLabel(null, String.valueOf(emission.getProductionYear()));

            if (emission.getCategoryReferenceIds() != null && !emission.getCategoryReferenceIds().isEmpty()) {

                // Each category ID of the emission is looked up in ChannelManager's category list,
                // and a label is added for each category whose reference ID matches. IDs with no
                // match add nothing.
                for (String _c : emission.getCategoryReferenceIds()) {

                    if (ChannelManager.getInstance().getCategories() != null && !ChannelManager.getInstance().getCategories().isEmpty()) {

                        for (ChannelCategory category : ChannelManager.getInstance().getCategories()) {
                            if (category.getReferenceID().equals(_c)) {
                                categoryLabels.addLabel(null, category.getName());
                            }
                        }
                    }
                }
            }
        }

        // Visibility is decided after all labels are added, from the child count alone.
        if (categoryLabels.getChildCount() == 0) {
            categoryLabels.setVisibility(View.GONE);
        } else {
            categoryLabels.setVisibility(View.VISIBLE);
        }

        if (infoLabels.getChildCount() == 0) {
            infoLabels.setVisibility(View.GONE);
        } else {
            infoLabels.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends asset labels (duration, rating, content rating, year, category, genre and Rotten
     * Tomatoes scores) to the layout. Unlike bindEmissionDetails it does not clear the layout
     * first, so labels are added to any already there.
     */
    public static void bindAssetDetails(Asset asset, DetailsInfoLabelsLayout infoLabels) {

        if (asset.getDurationInFrames() > 0)
            infoLabels.addLabel(ThemeDrawables.tintedImage("icon_duration", "text_secondary"), DateHelper.formatDuration(asset.getDurationInFrames()));
        if (asset.getAssetRatingAverage() > 0)
            infoLabels.addLabel(ThemeDrawables.tintedImage("icon_rating", "text_secondary"), String.format(Locale.getDefault(), "%.1f", asset.getAssetRatingAverage()));
        if (StringUtils.isNotEmpty(asset.getContentRating()))
            infoLabels.addLabel(ThemeDrawables.tintedImage("icon_pg", "text_secondary"), asset.getContentRating());

        if (StringUtils.isNotEmpty(asset.getProductionYear()))
            infoLabels.addLabel(null, asset.getProductionYear());
        if (StringUtils.isNotEmpty(asset.getAssetCategory()))
            infoLabels.addLabel(null, asset.getAssetCategory());
        if (StringUtils.isNotEmpty(asset.getAssetGenre()))
            infoLabels.addLabel(null, asset.getAssetGenre());

        if (StringUtils.isNotEmpty(asset.getRTCriticsRating())) {
            // The icon is chosen by the rating name, and the score is followed by a percent sign,
            // for example score "87" gives "87%".
            infoLabels.addLabel(RottenTomatoesRatings.getIconByName(asset.getRTCriticsRating()), String.format("%s%%", asset.getRTCriticsScore()));
        }
        if (StringUtils.isNotEmpty(asset.getRTAudienceRating())) {
            infoLabels.addLabel(RottenTomatoesRatings.getIconByName(asset.getRTAudienceRating()), String.format("%s%%", asset.getRTAudienceScore()));
        }
        // The layout is hidden when no label at all was added, counting any children it already
        // held.
        infoLabels.setVisibility(infoLabels.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Enables or disables the programme's action buttons by its playback state. When the emission
     * is non-null, record and npvr must be non-null, because they are used without a check;
     * reminder and more may be null.
     */
    public static void updateActionButtons(Emission emission, View record, View npvr, View reminder, View more, View share) {
        if (emission != null) {

            // The buttons count as usable when any one route applies: a ready nPVR recording,
            // historic EPG, start-over, or the programme being on air now.
            boolean isAvailable = PlaybackRules.isNpvrReady(emission) || PlaybackRules.isHistoricEpgAvailable(emission) || PlaybackRules.canStartOverEmission(emission) || ChannelManager.getInstance().isAiring(emission);
            if (!isAvailable) {
                record.setEnabled(false);
                npvr.setEnabled(false);
            } else {
                record.setEnabled(true);
                npvr.setEnabled(true);

                // Visibility and selection of the nPVR button are set only on the available path;
                // selection mirrors a scheduled state of 2 or 3.
                npvr.setVisibility(PlaybackRules.hasNpvrFlag(emission) ? View.VISIBLE : View.GONE);
                npvr.setSelected(emission.getNPVRIndicator() == 2 || emission.getNPVRIndicator() == 3);
            }

            if (reminder != null && emission.getTimeStart() != null) {
                reminder.setEnabled(emission.getTimeStart().before(new Date()));
                reminder.setActivated(emission.getEpgRatingCustomer() > 0);
            }

            // A programme still to come can be recorded (on an nPVR channel) and reminded of: the
            // fourth button, which every caller fills with the reminder.
            boolean upcoming = emission.getTimeStart() != null && emission.getTimeStart().after(new Date());
            // For an upcoming programme the nPVR button is enabled again, even when the
            // availability check above disabled it, with its visibility following the nPVR flag.
            if (upcoming) {
                npvr.setEnabled(true);
                npvr.setVisibility(PlaybackRules.hasNpvrFlag(emission) ? View.VISIBLE : View.GONE);
            }

            // The more button is visible only for upcoming programmes and is hidden otherwise.
            if (more != null) {
                more.setVisibility(upcoming ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Sets asset action states from the asset: play needs a file name, trailer needs a trailer
     * URL, and watch-later and favourite reflect the asset's flags. play, trailer and rating must
     * be non-null; watch and fav may be null.
     */
    public static void updateAssetActions(Asset asset, View play, View watch, View fav, View trailer, View rating, View share, BaseActivity activity) {
        play.setEnabled(PlaybackRules.hasFileName(asset));
        if (watch != null) {
            watch.setSelected(asset.getWatchLater());
        }

        if (fav != null) {
            fav.setActivated(asset.getFavorite());
        }

        trailer.setEnabled(StringUtils.isNotEmpty(asset.getTrailerUrl()));

        // A customer rating above 0 selects the rating button. The number drawn on its indicator
        // needs an activity for resources, so without an activity the button is selected with no
        // number shown. A rating of 0 leaves the button's state as it was.
        if (asset.getAssetRatingCustomer() > 0) {
            if (activity != null) {
                int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.action_control_icon_size);
                ImageView indicator = rating.findViewById(R.id.videostore_action_button_indicator);
                // The customer rating is rounded to a whole number before drawing, for example 3.6
                // is drawn as "4" in a square bitmap sized to the action icon dimension.
                indicator.setImageBitmap(BitmapTextHelper.createTextBitmap(activity.getResources(), String.format(Locale.getDefault(), "%d", Math.round(asset.getAssetRatingCustomer())), ThemeDrawables.getThemeColor("highlight_primary"), iconSize, iconSize));
            }
            rating.setSelected(true);
        }
    }

    /**
     * Adds one credit row per role that has any names, in this fixed order, followed by production
     * countries. An emission with no credits adds nothing, including no country row.
     */
    public static void bindEmissionCredits(BaseActivity activity, TextBaseBinding binding, LinearLayout credits, Emission emission) {
        if (emission != null && emission.getCredits() != null && !emission.getCredits().isEmpty()) {

            addEmissionCredit(activity, binding, credits, emission, "actor", "credits.actor", "credits.actors");
            addEmissionCredit(activity, binding, credits, emission, "director", "credits.director", "credits.directors");
            addEmissionCredit(activity, binding, credits, emission, "writer", "credits.writer", "credits.writers");
            addEmissionCredit(activity, binding, credits, emission, "editor", "credits.editor", "credits.editors");
            addEmissionCredit(activity, binding, credits, emission, "project_editor", "credits.project_editor", "credits.project_editors");
            // Photography uses the same key for singular and plural, so the label is the same
            // whatever the count.
            addEmissionCredit(activity, binding, credits, emission, "photographer", "credits.photography_source", "credits.photography_source");

            if (emission.getProductionCountries() != null && !emission.getProductionCountries().isEmpty()) {
                addCreditsIfPresent(activity, binding, credits, "credits.country", "credits.country", formatCountries(emission.getProductionCountries()));
            }

        }
    }

    /**
     * Joins the values of every credit whose role equals the given role exactly (case-sensitive),
     * in list order, separated by ", ". For example, two actors give "Ann, Bob". No matching
     * credit means no row.
     */
    private static void addEmissionCredit(BaseActivity activity, TextBaseBinding binding, LinearLayout credits, Emission emission, String role, String keySingular, String keyPlural) {

        StringBuilder sb = new StringBuilder();
        for (Credit credit : emission.getCredits()) {
            if (credit.getRole().equals(role)) {
                if (sb.length() == 0) {
                    sb.append(credit.getValue());
                } else {
                    sb.append(", ").append(credit.getValue());
                }
            }
        }
        if (sb.length() != 0) {
            addCreditsIfPresent(activity, binding, credits, keySingular, keyPlural, sb.toString());
        }
    }

    /**
     * Adds asset credit rows in a fixed order, countries placed before photography sources. Each
     * row appears only when its value string is non-empty.
     */
    public static void bindAssetCredits(BaseActivity activity, TextBaseBinding binding, LinearLayout credits, Asset asset) {

        addCreditsIfPresent(activity, binding, credits, "credits.actor", "credits.actors", asset.getActors());
        addCreditsIfPresent(activity, binding, credits, "credits.director", "credits.directors", asset.getDirectors());
        addCreditsIfPresent(activity, binding, credits, "credits.author", "credits.authors", asset.getAuthors());
        addCreditsIfPresent(activity, binding, credits, "credits.writer", "credits.writers", asset.getWriters());
        addCreditsIfPresent(activity, binding, credits, "credits.producer", "credits.producers", asset.getProducers());
        addCreditsIfPresent(activity, binding, credits, "credits.editor", "credits.editors", asset.getEditors());
        addCreditsIfPresent(activity, binding, credits, "credits.project_editor", "credits.project_editors", asset.getProjectEditors());
        addCreditsIfPresent(activity, binding, credits, "credits.publisher", "credits.publishers", asset.getAssetPublisher());

        if (asset.getProductionCountries() != null && !asset.getProductionCountries().isEmpty()) {
            addCreditsIfPresent(activity, binding, credits, "credits.country", "credits.country", formatCountries(asset.getProductionCountries()));
        }

        addCreditsIfPresent(activity, binding, credits, "credits.photography_source", "credits.photography_source", asset.getPhotoSources());
    }

    /**
     * Empty or null values add no row. Otherwise the plural key is picked when isPlural sees a
     * comma, and the translated label is passed on.
     */
    private static void addCreditsIfPresent(BaseActivity activity, TextBaseBinding binding, LinearLayout credits, String key, String pluralKey, String values) {
        if (StringUtils.isNotEmpty(values)) {
            if (isPlural(values)) {
                addCreditRow(activity, binding, credits, TranslationRegistry.translate(pluralKey), values);
            } else {
                addCreditRow(activity, binding, credits, TranslationRegistry.translate(key), values);
            }
        }
    }

    /**
     * A row is inflated and added only when no binding is passed and an activity exists; in every
     * other case the method does nothing.
     */
    private static void addCreditRow(BaseActivity activity, TextBaseBinding binding, LinearLayout credits, String title, String values) {
        if (binding == null && activity != null) {

            TextBaseBinding newBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.details_credits_layout, credits, false);
            newBinding.text.setText(buildCreditLabel(title, values));
            // Limited to one line, so long credit lists are cut short in the row; isEllipsized can
            // detect this on the first child.
            newBinding.text.setMaxLines(1);
            credits.addView(newBinding.getRoot());
        }
    }

    /**
     * Builds "title: values", for example "Actors: Ann, Bob", with only the title characters
     * coloured text_primary; the colon and the values keep the default colour.
     */
    private static SpannableStringBuilder buildCreditLabel(String title, String values) {
        String text = title + ": " + values;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeDrawables.getThemeColor("text_primary")), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Shows the full long description, then after layout cuts it to three lines and shows the
     * expander if it runs longer. An emission with no long description hides both views.
     */
    public static void bindDescription(Emission programme, TextView description, ImageView expander) {
        if (programme != null && StringUtils.isNotEmpty(programme.getDescriptionLong())) {
            // The line cap is lifted before setting the text so the line count read after layout
            // is the real one and not one capped by an earlier binding.
            description.setMaxLines(Integer.MAX_VALUE);
            description.setText(programme.getDescriptionLong());

            // getLineCount is only meaningful after layout, so the check is posted to run once the
            // view has been laid out. For example, a five-line text is set to 3 lines and the
            // expander is shown.
            description.post(() -> {
                if (description.getLineCount() > 3) {
                    description.setLines(3);
                    expander.setVisibility(View.VISIBLE);
                } else {
                    expander.setVisibility(View.GONE);
                }
            });
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
            expander.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most three lines and decides on the expander after layout. The expander is only
     * ever made visible here, never hidden, so its starting visibility is left to the caller.
     */
    public static void bindAssetDescription(Asset asset, TextView description, ImageView expander) {
        description.setText(asset.getDescription());
        description.setMaxLines(3);

        description.post(() -> {
            // Estimates overflow by width: the text's one-line pixel width is compared to three
            // view widths. For example, a 400 px wide view with text measuring 1300 px gives 1300
            // ≥ 1200, so the expander appears.
            if (StringUtils.isNotEmpty(asset.getDescription()) && description.getPaint().measureText(asset.getDescription()) >= (description.getMeasuredWidth() * 3)) {
                expander.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true as soon as any line of the laid-out text reports ellipsized characters.
     */
    private static boolean isTextEllipsized(TextView textView) {
        // The layout is null until the view has been laid out, and in that case the text is
        // reported as not ellipsized.
        Layout layout = textView.getLayout();

        if (layout != null) {
            int lines = layout.getLineCount();

            for (int i = 0; i < lines; i++) {
                int ellipsisCount = layout.getEllipsisCount(i);

                if (ellipsisCount > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Used only when the layout has no children, so with the shown callers it returns false.
     */
    private static boolean hasManyChildren(LinearLayout l) {
        return l != null && l.getChildCount() > 2;
    }

    /**
     * Joins country display names with ", " and no trailing separator, for example "Croatia,
     * France". Each name comes from getCountryName, so it is empty when the customer has no
     * language set.
     */
    private static String formatCountries(List<Country> countries) {
        StringBuilder formatted = new StringBuilder();
        Iterator<Country> it = countries.iterator();

        while (it.hasNext()) {
            formatted.append(getCountryName(it.next().getIsoCodeA2()));

            if (it.hasNext()) {
                formatted.append(", ");
            }
        }

        return formatted.toString();
    }

    /**
     * Returns the country name for a two-letter ISO code in the customer's language, or an empty
     * string when no language code is set.
     */
    private static String getCountryName(String isoCode) {
        if (Customer.getInstance().getLanguageCode() != null) {
            // This sets the process-wide default Locale to the customer's language;
            // getDisplayCountry below uses that default to choose the language of the name.
            Locale.setDefault(new Locale(Customer.getInstance().getLanguageCode()));
            // A Locale with an empty language and only the country code is built so
            // getDisplayCountry can name the country.
            Locale locale = new Locale("", isoCode);

            return locale.getDisplayCountry();
        } else {
            return "";
        }
    }

    /**
     * Opens a share chooser for a programme or asset. When a share URL template is configured, a
     * send intent is built for each app that handles plain-text ACTION_SEND, with a translated
     * message and the template filled per app. How the extras are attached depends on the API
     * level.
     */
    public static void shareEmission(Context context, String emissionReferenceId, String assetReferenceId, boolean status, String title) {

        PackageManager pm = context.getPackageManager();
        Intent intent;
        // Up to LOLLIPOP_MR1 the base intent has no action, only a type; above P it is ACTION_SEND
        // with a type; in between it is ACTION_SEND with no type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent = new Intent();
            intent.setType("text/plain");
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        } else {
            intent = new Intent(Intent.ACTION_SEND);
        }
        List<LabeledIntent> intentList = new ArrayList<>();
        // Without a configured share URL, the chooser opens with the base intent and an empty list
        // of initial intents.
        if (StringUtils.isNotEmpty((CharSequence) AppConfig.getSettings().get(context.getResources().getString(R.string.settings_social_share_url)))) {

            Intent queryIntent = new Intent();
            queryIntent.setAction(Intent.ACTION_SEND);
            queryIntent.setType("text/plain");
            // Lists every activity that accepts a plain-text send; each one gets its own intent
            // targeted at that exact component.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(queryIntent, 0);
            for (ResolveInfo ri : resInfo) {
                String packageName = ri.activityInfo.packageName;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                shareIntent.setPackage(packageName);

                String msg = TranslationRegistry.translate("share.watching") + "\n";
                msg = msg.replace("{0}", title);
                msg = msg.replace("{1}", TranslationRegistry.translate("about.app_name"));

                String url = AppConfig.getSettings().get(context.getResources().getString(R.string.settings_social_share_url));
                if (url != null) {
                    // The first placeholder names the target by package: packages containing
                    // "facebook" or "twitter" get those names, and all others get "social". The
                    // rest become the emission ID, the asset ID, the literal "true" and the status
                    // flag.
                    if (packageName.contains("facebook")) {
                        url = url.replace("{0}", "Facebook");
                    } else if (packageName.contains("twitter")) {
                        url = url.replace("{0}", "Twitter");
                    } else {
                        url = url.replace("{0}", "social");
                    }
                    url = url.replace("{1}", emissionReferenceId);
                    url = url.replace("{2}", assetReferenceId);
                    url = url.replace("{3}", "true");
                    url = url.replace("{4}", String.valueOf(status));
                }
                // Above P the subject and text are put on the single base intent and no labeled
                // intents are collected; on older versions each app gets a LabeledIntent with its
                // own label and icon.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, msg);
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, msg);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                    intentList.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }
        }
        Intent openInChooser = Intent.createChooser(intent, TranslationRegistry.translate("vod.buttons.share"));
        // The labeled intents are offered as extra chooser entries alongside the base intent's
        // targets; the array is empty on versions above P.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[0]));
        context.startActivity(openInChooser);
    }

    /**
     * Shows the reminder dialog for the emission; the option the user picks is sent to the API
     * through setReminder, with the view passed along for feedback.
     */
    public static void showReminderDialog(BaseActivity activity, View view, Emission emission) {
        ReminderDialogFragment.newInstance(emission).setListener(option -> {
            setReminder(activity, option, emission, view);
        }).show(activity.getSupportFragmentManager(), "ReminderDialog");
    }

    /**
     * Shows progress and sends the option's ID. ReminderCallback hides the progress and updates
     * the view when the call finishes.
     */
    private static void setReminder(BaseActivity activity, ReminderOption option, Emission emission, View view) {
        activity.showProgress();
        activity.getApi().setReminder(emission.getReferenceID(), option.id).execute(new ReminderCallback(activity, view, emission));
    }

    /**
     * A choice in the reminder dialog: the text shown for it and the numeric ID sent to the API.
     */
    public static class ReminderOption {

        public String label;
        /**
         * Package-private and read by setReminder when the request is built.
         */
        int id;

        public ReminderOption(String label, int id) {
            this.label = label;
            this.id = id;
        }

        /**
         * Returns the label, so anything that renders the option through toString shows its label.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Handles the set-reminder response for one emission and the view that started it. On a true
     * response it flips the emission's local reminder flag and mirrors the new value on the view.
     */
    public static class ReminderCallback extends ServiceListenerAdapter<Boolean> {

        private final BaseActivity activity;
        private final View v;
        private final Emission emission;

        public ReminderCallback(BaseActivity activity, View v, Emission emission) {
            this.activity = activity;
            this.v = v;
            this.emission = emission;
        }

        @Override
        public void onError(CloudServiceException ex) {
            activity.hideProgress();
            activity.showErrorToast();
        }

        @Override
        public void onSuccess(Boolean response) {
            activity.hideProgress();

            if (response) {
                // The flag is toggled rather than set from the response, because the response only
                // confirms success; each successful call flips it once.
                emission.setReminder(!emission.getReminder());

                if (!WcagHelper.isAnimationsDisabled()) {
                    YoYo.AnimationComposer animator = YoYo.with(Techniques.Swing);
                    animator.duration(500);
                    animator.playOn(v);
                }

                v.setActivated(emission.getReminder());
                v.setSelected(emission.getReminder());
            } else {
                // A false response goes through the error path, which hides the progress and shows
                // the error toast without reading the exception, so passing null is enough here.
                onError(null);
            }
        }
    }

}
