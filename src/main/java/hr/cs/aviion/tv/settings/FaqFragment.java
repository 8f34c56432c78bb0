/*
 * Builds a read-only FAQ screen entirely from translation keys. Groups come from keys under
 * faq.groups., and each group's question count is found by probing consecutive numbered answer
 * keys. Each group becomes a category followed by numbered expandable question rows, and expanding
 * any row scrolls the list to its last row.
 */
package hr.cs.aviion.tv.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.skin.preferences.SkinnableExpandablePreference;
import hr.cs.aviion.core.skin.preferences.SkinnablePreferencesCategory;
import hr.cs.aviion.recording.ChannelEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Lists all frequently asked questions.
 */
public class FaqFragment extends BaseSettingsFragment implements SkinnableExpandablePreference.ExpandListener {

    @Override
    protected CharSequence getTitle() {
        return TranslationRegistry.translate("settings.help");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create list of all question groups: name and number of questions
        ArrayList<ChannelEntry> faqGroups = new ArrayList<>();
        // Keys are sorted so groups appear in key order; the group at index i is expected to carry
        // the number i + 1 right after the prefix.
        ArrayList<String> groupKeys = TranslationRegistry.getKeysWithPrefix("faq.groups.");
        Collections.sort(groupKeys);
        for (int i = 0; i < groupKeys.size(); i++) {
            // Cuts off the prefix, the group number and the dot. For example, with i = 0 the key
            // faq.groups.1.general loses its first 13 characters and leaves general.
            String groupName = groupKeys.get(i).substring( ("faq.groups." + (i + 1) + ".").length());
            // Index 11 is the first character after the 11-character prefix faq.groups., so
            // faq.groups.1.general gives the id 1; only one character is taken.
            String groupId = groupKeys.get(i).substring(11, 12);
            // count all answers of the group
            int keyIndex = 1;
            // Probes faq.answers.<name>.1, .2 and onward until one is missing. If answers 1 to 3
            // exist, the loop stops at 4 and stores 3.
            while (TranslationRegistry.hasTranslation("faq.answers." + groupName + "." + keyIndex)) {
                keyIndex++;
            }
            // ChannelEntry serves here only as a holder for name, id and question count.
            faqGroups.add(new ChannelEntry(groupName, groupId, keyIndex - 1));
        }

        for (ChannelEntry channelEntry : faqGroups) {
            // display question groups
            Preference categoryPref = new SkinnablePreferencesCategory(getPreferenceScreen().getContext());
            // Rebuilding the key from id and name gives back the group key found above, whose
            // translation is the category title.
            categoryPref.setTitle(TranslationRegistry.translate("faq.groups." + channelEntry.getId() + "." + channelEntry.getName()));
            getPreferenceScreen().addPreference(categoryPref);

            // display questions and answers
            for (int i = 1; i <= channelEntry.getNumber(); i++) {
                Preference expandablePref = new SkinnableExpandablePreference(getPreferenceScreen().getContext());
                expandablePref.setTitle(String.format(Locale.getDefault(),"%d. %s", i,
                        TranslationRegistry.translate("faq.questions." + channelEntry.getName() + "." + i)));
                expandablePref.setSummary(
                        TranslationRegistry.translate("faq.answers." + channelEntry.getName() + "." + i));
                ((SkinnableExpandablePreference)expandablePref).setExpandListener(this);
                getPreferenceScreen().addPreference(expandablePref);
            }
        }
    }

    @Override
    public void onExpand() {
        // scroll to the last item after an item expands
        getListView().post(new Runnable() {
            @Override
            public void run() {
                if (getListView().getAdapter() != null) {
                    getListView().smoothScrollToPosition(getListView().getAdapter().getItemCount() - 1);
                }
            }
        });
    }
}
