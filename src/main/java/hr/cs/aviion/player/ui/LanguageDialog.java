/*
 * Lets the viewer pick a subtitle track and an audio track for a Player, and applies the pick when
 * OK is pressed. setTrackSelection must be called before the dialog is shown. onCreateDialog then
 * reads the player's tracks and current selections, fills one LanguageAdapter list per section,
 * and hides any section with nothing to choose. Row taps only move the radio mark. The OK listener
 * compares each section's pick with the track that was selected when the dialog was built. On a
 * change, it tells the player and saves the choice to the default SharedPreferences.
 */
package hr.cs.aviion.player.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BaseCheckedTextBinding;
import app.databinding.LanguagesBaseBinding;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.Video;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageDialog extends DialogFragment {

    /**
     * Player that supplies the track lists and current selections and receives the new selection.
     * It is null on a system-recreated instance, which onCreate dismisses.
     */
    private Player trackSelection;
    /**
     * Stays null when the subtitle section is hidden, which is how the OK listener knows to skip
     * subtitles; audioAdapter follows the same rule for audio.
     */
    private LanguageAdapter<Video> subtitleAdapter;
    private LanguageAdapter<AudioLanguage> audioAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTrackSelection is called only before show. Recreated by the system (rotation, process
        // restore), the dialog has no track selection, so it closes without building its dialog.
        if (trackSelection == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All four values are read once, so the OK listener compares against the selection at
        // dialog creation, not at the moment OK is pressed.
        ArrayList<Video> subtitles = trackSelection.getTextTracks();
        ArrayList<AudioLanguage> audioLanguage = trackSelection.getAudioTracks();
        Video selectedSubtitle = trackSelection.getSelectedTextTrack();
        AudioLanguage selectedAudioLanguage = trackSelection.getSelectedAudioTrack();

        LanguagesBaseBinding root = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.tv_language_dialog, null, false);
        // The subtitle section appears for one or more text tracks, while the audio section below
        // needs at least two, since a single audio track leaves nothing to switch to.
        if (subtitles != null && !subtitles.isEmpty()) {
            root.subtitlesTitle.setText(TranslationRegistry.translate("player.languages.subtitles"));
            // Prva opcija u listi isključuje titlove
            ArrayList<Video> addedSubtitlesOption = new ArrayList<>();
            // The off row is a Video with a null name and the translated off label in its url
            // field. onBindViewHolder recognises it by that url, and the OK listener by its null
            // name.
            Video item = new Video();
            item.setName(null);
            item.setUrl(TranslationRegistry.translate("common.label.off"));
            item.setDescription(null);
            addedSubtitlesOption.add(item);

            addedSubtitlesOption.addAll(subtitles);

            subtitleAdapter = new LanguageAdapter<Video>(addedSubtitlesOption);
            root.subtitlesList.setAdapter(subtitleAdapter);

            // With no current text track, the off row at index 0 is preselected. Otherwise the
            // current track is looked up in the combined list, where it sits one index after its
            // position in subtitles because of the off row in front.
            if (selectedSubtitle != null) {
                subtitleAdapter.selectItem(addedSubtitlesOption.indexOf(selectedSubtitle));
            } else {
                subtitleAdapter.selectItem(0);
            }
            ItemClickHelper.of(root.subtitlesList).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View view) {
                    // Tapping only moves the radio mark; nothing reaches the player or preferences
                    // until OK.
                    subtitleAdapter.selectItem(position);
                }
            });
        } else {
            root.subtitlesLanguages.setVisibility(View.GONE);
        }
        if (audioLanguage.size() > 1) {
            root.audioTitle.setText(TranslationRegistry.translate("player.languages.audio"));
            audioAdapter = new LanguageAdapter<AudioLanguage>(audioLanguage);
            root.audioList.setAdapter(audioAdapter);
            audioAdapter.selectItem(selectedAudioLanguage != null ? audioLanguage.indexOf(selectedAudioLanguage) : 0);
            ItemClickHelper.of(root.audioList).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View view) {
                    audioAdapter.selectItem(position);
                }
            });

        } else {
            root.audioLanguages.setVisibility(View.GONE);
        }

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) getActivity());
        builder.setSolidBackground();
        // Cancel has no listener, so it closes the dialog without touching the player or
        // preferences.
        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                if (subtitleAdapter != null) {
                    Video subtitlesVideo = subtitleAdapter.getSingleSelectedItem();
                    // Work is done only when the chosen item differs from the track selected when
                    // the dialog was built, so pressing OK without a change neither reselects a
                    // track nor rewrites preferences.
                    if (!subtitlesVideo.equals(selectedSubtitle)) {
                        // Choosing the off row passes null to the player and stores a null name
                        // under the subtitle preference key; a real track is passed as is and its
                        // name is stored.
                        trackSelection.selectTextTrack(subtitlesVideo.getName() == null ? null : subtitlesVideo);
                        sp.edit().putString(getResources().getString(R.string.pref_languages_subtitles), subtitlesVideo.getName() == null ? null : subtitlesVideo.getName()).apply();
                    }
                }
                if (audioAdapter != null) {
                    AudioLanguage audioTrack = audioAdapter.getSingleSelectedItem();
                    if (!audioTrack.equals(selectedAudioLanguage)) {
                        trackSelection.selectAudioTrack(audioTrack);
                        // Audio is saved by its language code rather than by name.
                        sp.edit().putString(getResources().getString(R.string.pref_languages_audio), audioTrack.getCode()).apply();
                    }
                }
            }
        });

        builder.setView(root.getRoot());
        builder.applyButtonStyles(root.getRoot());

        return builder.create();
    }

    public void setTrackSelection(Player trackSelection) {
        this.trackSelection = trackSelection;
    }

    /**
     * Single-choice radio adapter shared by both sections. Each row's label depends on the item
     * type, and any item that is not an AudioLanguage is cast to Video.
     */
    public class LanguageAdapter<T> extends SelectableListAdapter<T, BaseCheckedTextBinding> {

        LanguageAdapter(ArrayList<T> items) {
            super(items);
            setSelectionType(SelectionType.SINGLE_RADIO);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<BaseCheckedTextBinding> holder, int position) {
            T item = items.get(position);
            String language;

            // Audio rows translate the key player.languages. followed by the track code, e.g. code
            // de gives player.languages.de; an empty code gives the unknown label.
            if (item instanceof AudioLanguage) {
                AudioLanguage audioTrack = (AudioLanguage) item;
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(audioTrack.getCode())) {
                    language = TranslationRegistry.translate("player.languages." + audioTrack.getCode());
                } else {
                    language = TranslationRegistry.translate("player.languages.unknown");
                }
            } else {
                Video textTrack = (Video) item;
                // The off row is checked first because its name is null, and it would otherwise
                // fall through to the unknown label.
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(textTrack.getUrl()) && textTrack.getUrl().equals(TranslationRegistry.translate("common.label.off"))) {
                    language = TranslationRegistry.translate("common.label.off");
                } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(textTrack.getName())) {
                    language = displayLanguageName(textTrack.getName());
                } else {
                    language = TranslationRegistry.translate("player.languages.unknown");
                }
            }

            holder.binding.checkedText.setText(capitalize(language));
            // The check mark follows the adapter's single selected position, so rows rebound after
            // selectItem show the new choice.
            holder.binding.checkedText.setChecked(getSingleSelectedPosition() == position);
        }

        @Override
        public BindingViewHolder<BaseCheckedTextBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(
                    (BaseCheckedTextBinding) DataBindingUtil.inflate(
                            LayoutInflater.from(parent.getContext()),
                            R.layout.simple_single_choice_item,
                            parent,
                            false
                    )
            );
        }

        /**
         * Upper-cases only the first character with the default locale, e.g. german becomes
         * German; null or empty input is returned unchanged.
         */
        private String capitalize(String language) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(language)) {
                return language.substring(0, 1).toUpperCase() + language.substring(1);
            } else {
                return language;
            }
        }

        /**
         * Turns a track name into a language name in the customer's language. Only the text after
         * the first hyphen is kept, so sub-de becomes de, and with customer code en the result is
         * German. Returns an empty string when either the customer code or the name is empty, and
         * capitalize leaves that empty.
         */
        private String displayLanguageName(String languageName) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(Customer.getInstance().getLanguageCode()) && org.apache.commons.lang3.StringUtils.isNotEmpty(languageName)) {
                if (languageName.contains("-")) {
                    languageName = languageName.substring(languageName.indexOf("-") + 1);
                }
                // The name is given in the customer's language, without changing the default locale.
                return new Locale(languageName, "").getDisplayLanguage(new Locale(Customer.getInstance().getLanguageCode()));
            }
            return "";
        }
    }
}
