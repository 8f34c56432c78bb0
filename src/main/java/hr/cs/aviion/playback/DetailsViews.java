/*
 * Builds and wires the interactive parts of a details screen for an Emission or Asset. It sets the
 * flags and visibility of the action buttons, adds one single-line "label: value" credit row for
 * each non-empty role, and opens rating and full-text dialogs. Credit rows are inflated into the
 * binding's container and later read back by collectCreditText, which relies on the colon that
 * formatCreditLabel writes. Text views and credit layouts recheck their focusability after every
 * layout pass. Rating changes go through the activity's API and update the model only when the
 * service returns true.
 */
package hr.cs.aviion.playback;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;


import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Country;
import hr.cs.aviion.core.model.Credit;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.hajduk.tv.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.databinding.CatalogBinding;
import app.databinding.ContentInfoBinding;
import app.databinding.RatingBarBinding;
import app.databinding.TextBaseBinding;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * All members are static and no fields are kept; each method works only on the views and models
 * passed in.
 */
public final class DetailsViews extends EmissionHelper {
    /**
     * Shows text on a view that can take focus only while its text is cut off. Clicking opens a
     * player-styled dialog titled with title that shows the whole text. The global layout listener
     * stays registered, so focusability is recomputed after every layout pass, for example after
     * the text or width changes.
     */
    public static void setupTextAction(final ThemedActivity activity, final TextView textView, final String title, final String text) {
        textView.setText(text);
        textView.setOnFocusChangeListener(new FocusScaleListener(1.08f));
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                textView.setFocusable(isEllipsized(textView));
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                builder.usePlayerStyle();
                builder.setTitle(title);
                builder.setMessage(text);
                builder.show();
            }
        });
    }

    /**
     * True only for a non-null layout with four or more children. It is the fallback reason for
     * making a credit layout focusable when no row is ellipsized.
     */
    private static boolean hasManyChildren(LinearLayout linearLayout) {
        return linearLayout != null && linearLayout.getChildCount() > 3;
    }

    /**
     * Puts every given button into the all-false state. Null buttons are skipped, so a caller may
     * pass null for controls a screen lacks.
     */
    public static void hideEmissionControls(
            Emission emission,
            View playButton,
            View npvrButton,
            View historicButton,
            View npvrSwitchButton,
            View publish) {

        // Update playback buttons with the controls
        if (playButton != null)
            TvActionControlsLayout.applyControlState(
                    playButton,
                    false,
                    false,
                    false);

        if (npvrButton != null)
            TvActionControlsLayout.applyControlState(
                    npvrButton,
                    false,
                    false,
                    false);

        if (historicButton != null)
            TvActionControlsLayout.applyControlState(
                    historicButton,
                    false,
                    false,
                    false);

        if (npvrSwitchButton != null) {
            TvActionControlsLayout.applyControlState(
                    npvrSwitchButton,
                    false,
                    false,
                    false);

            if (emission != null) {
                if (emission.getTimeStart() != null) {
                    emission.getTimeStart().after(new Date());
                }
                // With an emission present, the fourth button is also removed from layout. Without
                // one it keeps its visibility and only gets the all-false state.
                npvrSwitchButton.setVisibility(View.GONE);
            }
        }

        if (publish != null)
            TvActionControlsLayout.applyControlState(
                    publish,
                    false,
                    false,
                    false);
    }


    /**
     * A value such as "A, B" contains a comma and splits into two parts, so the plural label is
     * chosen. A value without a comma takes the singular one.
     */
    private static boolean hasMultipleValues(String string) {
        return string.contains(",") && string.split(",").length > 0;
    }

    /**
     * Returns true at the first ellipsized child. If no child is ellipsized it falls back to
     * hasManyChildren, so a layout with four rows is focusable even when every row fits. Every
     * child is cast to TextView, so the layout must hold only TextViews, such as the rows
     * addCreditView supplies.
     */
    public static boolean hasEllipsizedChild(LinearLayout linearLayout) {
        if (linearLayout != null) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                TextView textView = (TextView) linearLayout.getChildAt(i);
                if (isEllipsized(textView))
                    return isEllipsized(textView);
            }
        }
        return hasManyChildren(linearLayout);
    }


    /**
     * Sets the flags and visibility of the emission action buttons from PlaybackRules, the airing
     * state and the start time. A null emission leaves every button untouched. playButton and
     * npvrButton are passed on without a null check, and npvrButton has setVisibility called on
     * it, so both must be non-null; the other three may be null.
     */
    public static void applyEmissionControls(
            Emission emission,
            View playButton,
            View npvrButton,
            View historicButton,
            View npvrSwitchButton,
            View publish) {

        // Early exit
        if (emission == null) return;

        // Play's first flag is set when start-over is allowed, historic EPG is available, or
        // ChannelManager reports the emission as airing; any one of these is enough.
        boolean isPlayable = PlaybackRules.isNpvrReady(emission);

        // Update playback buttons with the controls
        TvActionControlsLayout.applyControlState(
                playButton,
                (isPlayable && PlaybackRules.isHistoricEpgAvailable(emission))
                        || PlaybackRules.canStartOverEmission(emission)
                        || PlaybackRules.isHistoricEpgAvailable(emission)
                        || ChannelManager.getInstance().isAiring(emission),
                false,
                false);

        // The NPVR button's first flag follows hasNpvrFlag, and its second flag is set only for
        // NPVR indicator values 2 or 3. Without the NPVR flag the button is also set to GONE.
        TvActionControlsLayout.applyControlState(npvrButton,
                PlaybackRules.hasNpvrFlag(emission),
                emission.getNPVRIndicator() == 2
                        || emission.getNPVRIndicator() == 3,
                false);
        npvrButton.setVisibility(PlaybackRules.hasNpvrFlag(emission) ? View.VISIBLE : View.GONE);

        // Skipped entirely when the start time is unknown, so the button keeps its previous state.
        // Otherwise its first flag is set once the start lies before now, and its second flag is
        // set when the customer's EPG rating is above zero.
        if (historicButton != null && emission.getTimeStart() != null) {
            TvActionControlsLayout.applyControlState(
                    historicButton,
                    emission.getTimeStart().before(new Date()),
                    emission.getEpgRatingCustomer() > 0,
                    false);
        }

        // A programme still to come can be reminded of: the fourth button, which every caller fills with the reminder.
        boolean upcoming = emission.getTimeStart() != null && emission.getTimeStart().after(new Date());

        // A missing, past or current start time clears the first flag and hides the button. The
        // emission's reminder value fills the last flag.
        if (npvrSwitchButton != null) {
            TvActionControlsLayout.applyControlState(npvrSwitchButton, upcoming, false, emission.getReminder());
            npvrSwitchButton.setVisibility(upcoming ? View.VISIBLE : View.GONE);
        }

        if (publish != null) {
            // The first flag is read from the view's visibility before this call hides it. Because
            // of that order, a second call on the same view sees GONE and passes false.
            TvActionControlsLayout.applyControlState(publish, publish.getVisibility() == View.VISIBLE, false, false);
            publish.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the rating dialog seeded with the customer's stored EPG rating. On confirmation it
     * sends the chosen value for the emission's reference ID. The view that showRatingDialog
     * passes to the click listener is the RatingBar itself, and it supplies the rating both for
     * the request and for the local model update.
     */
    public static void bindEmissionRating(final BaseActivity activity, final View view, final Emission emission) {
        showRatingDialog(activity, view, (float) emission.getEpgRatingCustomer(), emission.getTitle(), new View.OnClickListener() {
            public void onClick(final View ratingDialogView) {
                activity.getApi()
                        .rateEmission(emission.getReferenceID(), ((RatingBar) ratingDialogView).getRating())
                        .execute(new ServiceListenerAdapter<Boolean>() {
                            @Override
                            public void onError(CloudServiceException e) {
                                activity.hideProgress();
                                activity.showError();
                            }

                            @Override
                            public void onSuccess(Boolean o) {
                                // A null or false result counts as failure and takes the
                                // service-error path through onError(null). Only a true result
                                // stores the new rating locally, plays a 500 ms swing on the
                                // source view unless animations are disabled, and marks that view
                                // selected.
                                if (BooleanUtils.isTrue(o)) {
                                    activity.hideProgress();
                                    emission.setEpgRatingCustomer(((RatingBar) ratingDialogView).getRating());
                                    if (!WcagHelper.isAnimationsDisabled()) {
                                        YoYo.AnimationComposer animation = YoYo.with(Techniques.Swing);
                                        animation.duration(500);
                                        animation.playOn(view);
                                    }
                                    view.setSelected(true);
                                } else {
                                    onError(null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sets the action buttons for a catalogue asset; a null asset leaves them untouched. Play's
     * first flag needs a file name from PlaybackRules, and the trailer's first flag needs a
     * non-empty trailer URL. Watch later, favourites, rate and publish always get true as their
     * first flag. Only watch later, favourites and publish are null-checked here; the other three
     * are passed on as given.
     */
    public static void applyAssetControls(
            Asset asset,
            View playButton,
            View watchLaterSwitchButton,
            View rateSwitchButton,
            View trailerSwitchButton,
            View favouritesSwitchButton,
            View publish) {
        if (asset == null) return;

        TvActionControlsLayout.applyControlState(
                playButton,
                PlaybackRules.hasFileName(asset),
                false,
                false);

        // Watch later carries the asset's watch-later state in its second flag, while favourites
        // carries the favourite state in its third.
        if (watchLaterSwitchButton != null)
            TvActionControlsLayout.applyControlState(
                    watchLaterSwitchButton,
                    true,
                    asset.getWatchLater(),
                    false);

        if (favouritesSwitchButton != null)
            TvActionControlsLayout.applyControlState(
                    favouritesSwitchButton,
                    true,
                    false,
                    asset.getFavorite());

        TvActionControlsLayout.applyControlState(
                trailerSwitchButton,
                StringUtils.isNotEmpty(asset.getTrailerUrl()),
                false,
                false);

        // Rate's second flag is set once the customer's stored asset rating is above zero.
        TvActionControlsLayout.applyControlState(
                rateSwitchButton,
                true,
                asset.getAssetRatingCustomer() > 0,
                false);

        if (publish != null)
            TvActionControlsLayout.applyControlState(
                    publish,
                    true,
                    false,
                    false);
    }

    /**
     * Makes a credit layout focusable when any row is cut off or it holds more than three rows. On
     * click it shows all rows, one per line, in a player-styled dialog with the tertiary text
     * colour. An empty layout makes collectCreditText return null, so clicking it opens nothing.
     */
    public static void setupLinkLayout(final ThemedActivity activity, final LinearLayout linearLayout, final String title) {
        linearLayout.setOnFocusChangeListener(new FocusScaleListener(1.08f));
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                linearLayout.setFocusable(hasEllipsizedChild(linearLayout));
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (collectCreditText(linearLayout) != null) {
                    ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                    builder.usePlayerStyle();
                    builder.setTextColor(ThemeDrawables.getColor2("text_tertiary"));
                    builder.setTitle(title);
                    builder.setMessage(collectCreditText(linearLayout));
                    builder.show();
                }
            }
        });
    }

    /**
     * Adds credit rows for an emission to the poster row of a catalogue binding, in this order:
     * actors, directors, writers, editors, project editors, photography source, then production
     * countries. Nothing is added when the emission or its credit list is null or empty, so
     * countries are listed only when at least one credit exists. Photography uses the same key for
     * singular and plural.
     */
    public static void addEmissionCredits(BaseActivity activity, CatalogBinding binding, LinearLayout linearLayout, Emission emission) {
        if (emission == null || emission.getCredits() == null || emission.getCredits().isEmpty()) return;

        addRoleCredits(activity, binding, linearLayout, emission, "actor", "credits.actor", "credits.actors");
        addRoleCredits(activity, binding, linearLayout, emission, "director", "credits.director", "credits.directors");
        addRoleCredits(activity, binding, linearLayout, emission, "writer", "credits.writer", "credits.writers");
        addRoleCredits(activity, binding, linearLayout, emission, "editor", "credits.editor", "credits.editors");
        addRoleCredits(activity, binding, linearLayout, emission, "project_editor", "credits.project_editor", "credits.project_editors");
        addRoleCredits(activity, binding, linearLayout, emission, "photographer", "credits.photography_source", "credits.photography_source");

        if (emission.getProductionCountries() != null && !emission.getProductionCountries().isEmpty()) {
            addCreditIfPresent(activity, binding, linearLayout, "credits.country", "credits.country", countryNames(emission.getProductionCountries()));
        }
    }

    /**
     * Works like the CatalogBinding overload, but rows go to the binding's info layout and a null
     * activity also returns early.
     */
    public static void addEmissionCredits(BaseActivity activity, ContentInfoBinding binding, LinearLayout linearLayout, Emission emission) {
        if (activity == null || emission == null || emission.getCredits() == null || emission.getCredits().isEmpty()) return;

        addRoleCredits(activity, binding, linearLayout, emission, "actor", "credits.actor", "credits.actors");
        addRoleCredits(activity, binding, linearLayout, emission, "director", "credits.director", "credits.directors");
        addRoleCredits(activity, binding, linearLayout, emission, "writer", "credits.writer", "credits.writers");
        addRoleCredits(activity, binding, linearLayout, emission, "editor", "credits.editor", "credits.editors");
        addRoleCredits(activity, binding, linearLayout, emission, "project_editor", "credits.project_editor", "credits.project_editors");
        addRoleCredits(activity, binding, linearLayout, emission, "photographer", "credits.photography_source", "credits.photography_source");

        if (emission.getProductionCountries() != null && !emission.getProductionCountries().isEmpty()) {
            addCreditIfPresent(activity, binding, linearLayout, "credits.country", "credits.country", countryNames(emission.getProductionCountries()));
        }
    }

    /**
     * Each asset credit field arrives as a ready-made string and gets a row only when it is
     * non-empty. Here countries come before the photography source. The asset must be non-null,
     * because its getters are called directly.
     */
    public static void addAssetCredits(BaseActivity activity, CatalogBinding binding, LinearLayout linearLayout, Asset asset) {
        addCreditIfPresent(activity, binding, linearLayout, "credits.actor", "credits.actors", asset.getActors());
        addCreditIfPresent(activity, binding, linearLayout, "credits.director", "credits.directors", asset.getDirectors());
        addCreditIfPresent(activity, binding, linearLayout, "credits.author", "credits.authors", asset.getAuthors());
        addCreditIfPresent(activity, binding, linearLayout, "credits.writer", "credits.writers", asset.getWriters());
        addCreditIfPresent(activity, binding, linearLayout, "credits.producer", "credits.producers", asset.getProducers());
        addCreditIfPresent(activity, binding, linearLayout, "credits.editor", "credits.editors", asset.getEditors());
        addCreditIfPresent(activity, binding, linearLayout, "credits.project_editor", "credits.project_editors", asset.getProjectEditors());
        addCreditIfPresent(activity, binding, linearLayout, "credits.publisher", "credits.publishers", asset.getAssetPublisher());
        if (asset.getProductionCountries() != null && !asset.getProductionCountries().isEmpty()) {
            addCreditIfPresent(activity, binding, linearLayout, "credits.country", "credits.country", countryNames(asset.getProductionCountries()));
        }
        addCreditIfPresent(activity, binding, linearLayout, "credits.photography_source", "credits.photography_source", asset.getPhotoSources());
    }

    /**
     * Joins every credit of the given role and adds a row only when at least one credit matched.
     */
    private static void addRoleCredits(BaseActivity activity, CatalogBinding binding, LinearLayout linearLayout, Emission emission, String role, String singularKey, String pluralKey) {
        String creditValue = getCreditValues(emission, role);
        if (!creditValue.isEmpty()) {
            addCreditIfPresent(activity, binding, linearLayout, singularKey, pluralKey, creditValue);
        }
    }

    private static void addRoleCredits(BaseActivity activity, ContentInfoBinding binding, LinearLayout linearLayout, Emission emission, String role, String singularKey, String pluralKey) {
        String creditValue = getCreditValues(emission, role);
        if (!creditValue.isEmpty()) {
            addCreditIfPresent(activity, binding, linearLayout, singularKey, pluralKey, creditValue);
        }
    }

    /**
     * Collects the values of credits whose role equals role exactly, in list order, joined by ",
     * ". Two actors X and Y give "X, Y", and no match gives an empty string. Each credit's role
     * must be non-null, because equals is called on it.
     */
    private static String getCreditValues(Emission emission, String role) {
        StringBuilder builder = new StringBuilder();
        for (Credit credit : emission.getCredits()) {
            if (credit.getRole().equals(role)) {
                if (builder.length() == 0) {
                    builder.append(credit.getValue());
                } else {
                    builder.append(", ");
                    builder.append(credit.getValue());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Skips null or empty values. Otherwise the translated plural key labels values that contain a
     * comma, and the singular key labels all others.
     */
    private static void addCreditIfPresent(BaseActivity activity, CatalogBinding binding, LinearLayout linearLayout, String singularKey, String pluralKey, String value) {
        if (StringUtils.isNotEmpty(value)) {
            if (hasMultipleValues(value)) {
                addCreditView(activity, binding, linearLayout, TranslationRegistry.translate(pluralKey), value);
            } else {
                addCreditView(activity, binding, linearLayout, TranslationRegistry.translate(singularKey), value);
            }
        }
    }

    private static void addCreditIfPresent(BaseActivity activity, ContentInfoBinding binding, LinearLayout linearLayout, String singularKey, String pluralKey, String value) {
        if (StringUtils.isNotEmpty(value)) {
            if (hasMultipleValues(value)) {
                addCreditView(activity, binding, linearLayout, TranslationRegistry.translate(pluralKey), value);
            } else {
                addCreditView(activity, binding, linearLayout, TranslationRegistry.translate(singularKey), value);
            }
        }
    }

    /**
     * Inflates one credit row and uses linearLayout only as the parent for layout parameters,
     * without attaching to it, then adds the row to the binding's poster-row container. The
     * one-line limit lets long lists ellipsize, which hasEllipsizedChild detects to make the
     * layout focusable. The text size is read in pixels from the dimension resource.
     */
    private static void addCreditView(BaseActivity activity, CatalogBinding binding, LinearLayout linearLayout, String label, String value) {
        TextBaseBinding textBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.details_credits_layout, linearLayout, false);
        textBinding.text.setText(formatCreditLabel(label, value));
        textBinding.text.setMaxLines(1);
        textBinding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_small));
        binding.posterRow.container.addView(textBinding.getRoot());
    }

    /**
     * Builds the same row as the CatalogBinding overload, but adds it to the info-layout
     * container.
     */
    private static void addCreditView(BaseActivity activity, ContentInfoBinding binding, LinearLayout linearLayout, String label, String value) {
        TextBaseBinding textBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.details_credits_layout, linearLayout, false);
        textBinding.text.setText(formatCreditLabel(label, value));
        textBinding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_small));
        textBinding.text.setMaxLines(1);
        binding.infoLayout.container.addView(textBinding.getRoot());
    }

    /**
     * Rebuilds the dialog text from the rows. Each row's text is cut at its first colon into a
     * label and the remainder, restyled by formatCreditLabel, and rows are joined by newlines with
     * none after the last. Returns null for a layout with no children. Every child must be a
     * TextView whose text contains a colon; otherwise the substring call throws.
     */
    private static SpannableStringBuilder collectCreditText(LinearLayout linearLayout) {
        SpannableStringBuilder spannableStringBuilder = null;
        if (linearLayout.getChildCount() > 0) {
            spannableStringBuilder = new SpannableStringBuilder();
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                TextView textView = (TextView) linearLayout.getChildAt(i);
                String label = textView.getText().toString().substring(0, textView.getText().toString().indexOf(":"));
                spannableStringBuilder.append(formatCreditLabel(label, textView.getText().toString().substring(label.length() + 1)));
                if (i < linearLayout.getChildCount() - 1) {
                    spannableStringBuilder.append("\n");
                }
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Returns "label: value" with only the label characters, from index 0 up to label.length(),
     * coloured with the theme's text_primary colour. The value keeps the view's own colour.
     */
    private static SpannableStringBuilder formatCreditLabel(String label, String value) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(label + ": " + value);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeDrawables.getColor2("text_primary")), 0, label.length(), 33);
        return spannableStringBuilder;
    }

    /**
     * True when any laid-out line reports ellipsized characters. Before the first layout pass
     * getLayout() is null and the result is false, which is why callers recheck it from a global
     * layout listener.
     */
    public static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (layout.getEllipsisCount(i) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps each country's ISO alpha-2 code to a display name and joins the names with ", ", with
     * no separator after the last. An empty list gives an empty string.
     */
    private static String countryNames(List<Country> countries) {
        StringBuilder countryBuilder = new StringBuilder();
        for (Iterator it = countries.iterator(); it.hasNext(); ) {
            countryBuilder.append(countryName(((Country) it.next()).getIsoCodeA2()));
            if (it.hasNext()) {
                countryBuilder.append(", ");
            }
        }
        return countryBuilder.toString();
    }

    /**
     * Returns the country's display name in the customer's language, or an empty string when no
     * language code is set. It gets the name by changing the JVM-wide default locale, which
     * getDisplayCountry() reads, so later default-locale formatting anywhere in the process also
     * uses that language.
     */
    private static String countryName(String code) {
        String countryName = "";
        if (Customer.getInstance().getLanguageCode() != null) {
            Locale.setDefault(new Locale(Customer.getInstance().getLanguageCode()));
            return new Locale("", code).getDisplayCountry();
        }
        return countryName;
    }

    /**
     * Works like bindEmissionRating, but shows the progress indicator before the request and
     * stores the result with setAssetRatingCustomer. Both the success and failure paths hide the
     * progress indicator again.
     */
    public static void bindAssetRating(final BaseActivity activity, final View view, final Asset asset) {
        showRatingDialog(activity, view, (float) asset.getAssetRatingCustomer(), asset.getTitle(), new View.OnClickListener() {
            public void onClick(final View ratingDialogView) {
                activity.showProgress();
                activity.getApi()
                        .rateAsset(asset.getReferenceID(), ((RatingBar) ratingDialogView).getRating())
                        .execute(new ServiceListenerAdapter<Boolean>() {
                            @Override
                            public void onError(CloudServiceException e) {
                                activity.hideProgress();
                                activity.showError();
                            }

                            @Override
                            public void onSuccess(Boolean o) {
                                if (BooleanUtils.isTrue(o)) {
                                    activity.hideProgress();
                                    asset.setAssetRatingCustomer(((RatingBar) ratingDialogView).getRating());
                                    if (!WcagHelper.isAnimationsDisabled()) {
                                        YoYo.AnimationComposer animation = YoYo.with(Techniques.Swing);
                                        animation.duration(500);
                                        animation.playOn(view);
                                    }
                                    view.setSelected(true);
                                } else {
                                    onError(null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds the rating dialog from R.layout.rate_dialog. The bar is seeded with the stored
     * rating, or 1 when the stored rating is zero or less, so it never starts empty. Confirming
     * with D-pad centre or Enter calls onClickListener with the RatingBar itself and then
     * dismisses the dialog.
     */
    private static void showRatingDialog(final BaseActivity activity, final View view, float rating, String title, final View.OnClickListener onClickListener) {
        final RatingBarBinding binding = (RatingBarBinding) DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.rate_dialog, null, false);
        float rate = 1;
        if (rating > 0) {
            rate = rating;
        }
        binding.ratingBar.setRating(rate);
        // Pulls a rating that drops to 0 back to 1, keeping the minimum at 1.
        binding.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 0) {
                    ratingBar.setRating(1.0f);
                }
            }
        });
        ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
        // Player styling is applied only when the dialog is opened from a PlayerActivity.
        if (activity instanceof PlayerActivity) {
            builder.usePlayerStyle();
        }
        builder.setView(binding.getRoot());
        builder.setTitle(title);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        binding.ratingBar.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consume left at the lowest rating so it cannot drop below one
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && binding.ratingBar.getRating() == 1.0f) {
                    return true;
                }
                // Acts only on key release, so one press submits once. Returning false afterwards
                // still lets the RatingBar handle the key itself.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onClickListener.onClick(v);
                    dialog.dismiss();
                }
                return false;
            }
        });
        dialog.show();
    }
}
