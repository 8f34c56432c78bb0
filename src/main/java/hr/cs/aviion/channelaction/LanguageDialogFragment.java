/*
 * Shows an audio and subtitle picker in a themed alert dialog for the player passed to
 * setPresenter, and applies the chosen track when OK is pressed. onCreate reads the track lists
 * from the player, onCreateDialog records the currently selected tracks and builds the dialog, and
 * onCreateView adds one tab per language type and places a LanguageTabFragment for the current tab
 * in a child container. The tab fragment reads the lists and selections from static fields shared
 * with the dialog. On OK, the visible tab's selection is compared with the recorded track, applied
 * through the player, and stored in the default shared preferences.
 */
package hr.cs.aviion.channelaction;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.databinding.BaseCheckedTextBinding;
import app.databinding.BaseTabsBinding;

/**
 * Dialog for audio and subtitle selection.
 */
public class LanguageDialogFragment extends DialogFragment {

    /**
     * Static so that the static nested LanguageTabFragment can read them; each dialog instance
     * overwrites them in onCreate and onCreateDialog.
     */
    private static ArrayList<AudioLanguage> audioLanguages;
    private static ArrayList<Video> subtitleLanguages;
    private static AudioLanguage selectedAudio;
    private static Video selectedSubtitle;
    private BaseTabsBinding binding;
    private Player presenter;


    /**
     * Replaces whatever tab content is in the container, so the child manager holds one
     * LanguageTabFragment at a time; nothing happens once the fragment is detached from its
     * activity.
     */
    private void showFragment(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.language_dialog_fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here, without a parent, because both onCreateDialog and onCreateView use the
        // same root view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.language_dialog, null, false);
        // setPresenter is called only before show. Recreated by the system (rotation, process
        // restore), the dialog has no presenter, so it closes without building its dialog or view.
        if (presenter == null) {
            setShowsDialog(false);
            dismiss();
            return;
        }
        // Track lists are read once per dialog, before the dialog and the view are built.
        audioLanguages = presenter.getAudioTracks();
        subtitleLanguages = presenter.getTextTracks();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so these are set before the tab
        // fragment preselects them; the OK handler compares against them so that choosing the
        // already active track neither reselects it nor rewrites the preference.
        selectedSubtitle = presenter.getSelectedTextTrack();
        selectedAudio = presenter.getSelectedAudioTrack();

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) getActivity());
        builder.setSolidBackground();

        // A null listener makes Cancel only dismiss; nothing is applied.
        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // Only the first child fragment is checked, which is the visible tab because
                // showFragment replaces the previous one; a selection made in the other tab is
                // lost when switching, since its fragment and adapter are recreated.
                if (!(getChildFragmentManager().getFragments() == null || getChildFragmentManager().getFragments().size() <= 0)
                        && getChildFragmentManager().getFragments().get(0) instanceof LanguageTabFragment) {
                    LanguageTabFragment languageFragment = (LanguageTabFragment) getChildFragmentManager().getFragments().get(0);

                    switch (languageFragment.getLanguageType()) {
                        case LangType.AUDIO:
                            if (languageFragment.getAudioAdapter() != null) {
                                AudioLanguage audio = ((AudioLanguage) ((SelectableListAdapter) languageFragment.getAudioAdapter()).getSingleSelectedItem());

                                if(!audio.equals(selectedAudio)) {
                                    presenter.selectAudioTrack(audio);
                                    // Audio is remembered by its language code.
                                    sharedPref.edit().putString(getResources().getString(R.string.pref_languages_audio), audio.getCode()).apply();
                                }
                            }
                            break;
                        case LangType.SUBTITLE:
                            if (languageFragment.getSubtitleAdapter() != null) {
                                Video subtitle =
                                        (((Video) ((SelectableListAdapter) languageFragment.getSubtitleAdapter()).getSingleSelectedItem()));

                                if(!subtitle.equals(selectedSubtitle)) {
                                    // Stays null for the "off" row, so the subtitle preference is
                                    // then written as null.
                                    String pref = null;

                                    // The synthetic "off" row built in LanguageTabFragment is the
                                    // one with a null name; it turns subtitles off through
                                    // selectTextTrack(null).
                                    if (subtitle.getName() != null) {
                                        presenter.selectTextTrack(subtitle);
                                        pref = subtitle.getName();
                                    } else {
                                        presenter.selectTextTrack(null);
                                    }

                                    sharedPref.edit().putString(getResources().getString(R.string.pref_languages_subtitles), pref).apply();
                                }
                            }
                            break;
                    }
                }
            }
        });
        builder.setView(binding.getRoot());
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (presenter == null) {
            return null;
        }
        final TabLayout tabLayout = binding.tabsLayout;

        // The audio tab appears only when there is a choice, that is, more than one track; the
        // subtitle tab appears with at least one track because an "off" row is always added.
        if (audioLanguages.size() > 1) {
            TabLayout.Tab audioTab = tabLayout.newTab();
            audioTab.setText(TranslationRegistry.translate("player.languages.audio"));
            tabLayout.addTab(audioTab);
        }

        if (subtitleLanguages != null && !subtitleLanguages.isEmpty()) {
            TabLayout.Tab subtitleTab = tabLayout.newTab();
            subtitleTab.setText(TranslationRegistry.translate("player.languages.subtitles"));
            tabLayout.addTab(subtitleTab);
        }

        Bundle args = new Bundle();
        // With one tab its indicator is hidden and the type follows the tab that was added; for
        // example one audio track and three subtitles give only the subtitle tab and type
        // SUBTITLE.
        if (binding.tabsLayout.getTabCount() == 1) {
            if (audioLanguages.size() > 1) {
                args.putInt(LangType.TYPE_KEY, LangType.AUDIO);

            } else {
                args.putInt(LangType.TYPE_KEY, LangType.SUBTITLE);

            }
            binding.tabsLayout.setSelectedTabIndicatorHeight(0);
        } else {
            // Any other tab count starts on audio and shows a themed indicator.
            args.putInt(LangType.TYPE_KEY, LangType.AUDIO);
            binding.tabsLayout.setSelectedTabIndicatorColor(ThemeDrawables.getColor2("text_primary"));
        }

        Fragment fragment = new LanguageTabFragment();
        fragment.setArguments(args);
        // The listener is registered after the tabs are added, so the automatic selection of the
        // first added tab does not reach it; the first content is shown here instead.
        showFragment(fragment);

        binding.tabsLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Bundle args = new Bundle();

                // The tab position is passed as the type; when both tabs exist, positions 0 and 1
                // match AUDIO and SUBTITLE.
                args.putInt(LangType.TYPE_KEY, tab.getPosition());
                Fragment fragment = new LanguageTabFragment();
                fragment.setArguments(args);
                showFragment(fragment);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return binding.getRoot();
    }

    /**
     * Must be set before the dialog is shown; it is not saved with the fragment's state.
     */
    public void setPresenter(Player presenter) {
        this.presenter = presenter;
    }

    /**
     * Language selection tab.
     */
    public static class LanguageTabFragment extends Fragment {
        private RecyclerView recyclerView;
        /**
         * Stays 0, the AUDIO value, when no arguments were given.
         */
        private int languageType;
        private LanguageAdapter<Video> subtitleAdapter;
        private LanguageAdapter<AudioLanguage> audioAdapter;

        public LanguageAdapter<AudioLanguage> getAudioAdapter() {
            return audioAdapter;
        }

        public LanguageAdapter<Video> getSubtitleAdapter() {
            return subtitleAdapter;
        }

        public int getLanguageType() {
            return languageType;
        }

        /**
         * Reads this tab's language type from its arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                languageType = getArguments().getInt(LangType.TYPE_KEY);
            }
        }

        /**
         * Shows the audio or subtitle list for this tab's language type.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.language_dialog_tab_item, container, false);
            recyclerView = view.findViewById(R.id.languages_list);

            switch (languageType) {
                case LangType.AUDIO:
                    audioAdapter = new LanguageAdapter<AudioLanguage>(audioLanguages);
                    recyclerView.setAdapter(audioAdapter);

                    int audioIndex = 0;
                    if (selectedAudio != null) {
                        // indexOf matches with equals; with no recorded selection the first track
                        // is selected.
                        audioIndex = audioLanguages.indexOf(selectedAudio);
                    }

                    audioAdapter.selectItem(audioIndex);
                    ItemClickHelper.of(recyclerView).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView parent, int position, View view) {
                            // Clicks only move the selection in the adapter; the track changes
                            // when OK is pressed.
                            audioAdapter.selectItem(position);
                        }
                    });
                    break;
                case LangType.SUBTITLE:
                    // A new list, so the "off" row can be put at index 0 without changing the
                    // shared subtitle list.
                    ArrayList<Video> subtitles = new ArrayList<>();
                    Video offSubtitle = new Video();
                    offSubtitle.setName(null);
                    // The translated "off" label is stored in the url as a marker, which
                    // getLanguageName recognizes to label this row.
                    offSubtitle.setUrl(TranslationRegistry.translate("common.label.off"));
                    offSubtitle.setDescription(null);
                    subtitles.add(offSubtitle);
                    subtitles.addAll(subtitleLanguages);

                    subtitleAdapter = new LanguageAdapter<>(subtitles);
                    recyclerView.setAdapter(subtitleAdapter);

                    // With no current subtitle track, the "off" row at index 0 is selected.
                    if (selectedSubtitle != null) {
                        int subtitleIndex = subtitles.indexOf(selectedSubtitle);
                        subtitleAdapter.selectItem(subtitleIndex);
                    } else {
                        subtitleAdapter.selectItem(0);
                    }

                    ItemClickHelper.of(recyclerView).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView parent, int position, View view) {
                            subtitleAdapter.selectItem(position);
                        }
                    });
                    break;
            }
            return view;
        }

    }

    /**
     * Adapter with custom ViewHolder implementation for language type.
     *
     * @param <T> language type
     */
    public static class LanguageAdapter<T> extends SelectableListAdapter<T, BaseCheckedTextBinding> {

        /**
         * Single radio selection lets the OK handler read one item through getSingleSelectedItem.
         */
        LanguageAdapter(ArrayList<T> items) {
            super(items);
            setSelectionType(SelectionType.SINGLE_RADIO);
        }

        /**
         * Audio items are labelled through a translation key built from their code, so code "en"
         * looks up "player.languages.en". Every other item is treated as a Video and labelled
         * "off" when its url equals the translated marker, by its name's display language when it
         * has a name, and "unknown" otherwise.
         */
        private String getLanguageName(T language) {
            if (language instanceof AudioLanguage) {
                AudioLanguage audio = ((AudioLanguage) language);
                if (StringUtils.isNotEmpty(audio.getCode())) {
                    return TranslationRegistry.translate("player.languages." + audio.getCode());
                } else {
                    return TranslationRegistry.translate("player.languages.unknown");
                }
            } else {
                Video subtitle = ((Video) language);
                if (StringUtils.isNotEmpty(subtitle.getUrl())
                        && subtitle.getUrl().equals(TranslationRegistry.translate("common.label.off"))) {
                    return TranslationRegistry.translate("common.label.off");
                } else if (StringUtils.isNotEmpty(subtitle.getName())) {
                    return toDisplayName(subtitle.getName());
                } else {
                    return TranslationRegistry.translate("player.languages.unknown");
                }
            }
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<BaseCheckedTextBinding> holder, int position) {
            // The row is checked only when its position is the adapter's single selected position.
            holder.binding.checkedText.setText(capitalize(getLanguageName(items.get(position))));
            holder.binding.checkedText.setChecked(getSingleSelectedPosition() == position);
        }

        @Override
        public BindingViewHolder<BaseCheckedTextBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                    , R.layout.simple_single_choice_item
                    , parent
                    , false));
        }

        private String capitalize(String text) {
            if (StringUtils.isNotEmpty(text)) {
                // Only the first character is upper-cased, so "english" becomes "English"; null
                // and empty text are returned unchanged.
                return text.substring(0, 1).toUpperCase() + text.substring(1);
            }
            return text;
        }

        /**
         * Turns a subtitle language code into its language name, written in the customer's
         * language.
         */
        private String toDisplayName(String codeWithKey) {

            if (StringUtils.isNotEmpty(Customer.getInstance().getLanguageCode())
                    && StringUtils.isNotEmpty(codeWithKey)) {
                String code = codeWithKey;
                // for codes such as "ech-deu" only the part after the first '-' is the language
                if (codeWithKey.contains("-")) {
                    code = codeWithKey.substring(codeWithKey.indexOf("-") + 1);
                }

                // The customer's locale is passed to getDisplayLanguage so that the language is
                // named in the customer's language.
                Locale locale = new Locale(code, "");
                return locale.getDisplayLanguage(new Locale(Customer.getInstance().getLanguageCode()));
            }
            // Returns an empty string when either the customer's language code or the given code
            // is empty; capitalize passes it through unchanged.
            return "";
        }
    }

    /**
     * Audio and subtitle types.
     */
    static class LangType {
        /**
         * The Bundle key and the type values read by LanguageTabFragment; AUDIO and SUBTITLE also
         * equal the tab positions when both tabs are shown.
         */
        static final String TYPE_KEY = "language_type_key";
        static final int AUDIO = 0;
        static final int SUBTITLE = 1;
    }


}
