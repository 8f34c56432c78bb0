/*
 * Builds the FAQ list from translation keys alone: every key starting with "faq.groups." becomes a
 * group, the numbered "faq.answers.<group>.<n>" keys give its question count, and the screen gets
 * one category row per group followed by one expandable row per question. The adapter marks the
 * row at selectedIndex as selected and gives every row a background from createItemBackground.
 * Nothing here reacts to a language change; HelpFragment puts in a new instance instead.
 */
package hr.cs.aviion.ui.settings;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.skin.preferences.SkinnableExpandablePreference;
import hr.cs.aviion.core.skin.preferences.SkinnablePreferencesCategory;
import hr.cs.aviion.recording.ChannelEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FaqFragment extends BaseSettingsFragment {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
	}

	@Override
	protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {

		PreferenceGroupAdapter listAdapter = new PreferenceGroupAdapter(preferenceScreen) {
			@Override
			public void onBindViewHolder(PreferenceViewHolder holder, int position) {
				super.onBindViewHolder(holder, position);
				holder.itemView.setSelected(position == selectedIndex);
			}

			@Override
			public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				PreferenceViewHolder holder = super.onCreateViewHolder(parent, viewType);
				holder.itemView.setBackground(createItemBackground());
				return holder;
			}
		};

		return listAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<ChannelEntry> channels = new ArrayList<>();
		int index = 0;

		ArrayList<String> keys = TranslationRegistry.getKeysWithPrefix("faq.groups.");

		Collections.sort(keys);

		// Worked example: a first sorted key "faq.groups.1.account" loses "faq.groups.1." and
		// gives category "account", and the single character at offset 11 gives id "1". Sorting is
		// by string, so the prefix only lines up while the n-th key carries group number n.
		while (index < keys.size()) {

			// strip the "faq.groups.<n>." prefix, assuming groups are numbered in sorted order
			String category = keys.get(index).substring(("faq.groups." + (index + 1) + ".").length());

			// get group key
			String id = keys.get(index).substring(11, 12);

			// count items
			int count = 0;
			// Counting stops at the first missing number: answers 1, 2 and 4 give a count of 2.
			while (TranslationRegistry.hasTranslation("faq.answers." + category + "." + (count+1)) == true) {
				count++;
			}

			channels.add(new ChannelEntry(category, id, count));
			index++;

		}

		// add preferences
		for (ChannelEntry entry : channels) {

			Preference channelPreference = new SkinnablePreferencesCategory(getPreferenceScreen().getContext());

			// Category titles and answer summaries are given as translation keys, while question
			// titles are translated here.
			channelPreference.setTitle("faq.groups." + entry.getId() + "." + entry.getName());

			getPreferenceScreen().addPreference(channelPreference);

			for (int j = 1; j <= entry.getNumber(); j++) {
				SkinnableExpandablePreference preference = new SkinnableExpandablePreference(getPreferenceScreen().getContext());
				preference.setTitle(String.format(Locale.getDefault(), "%d. %s", j, TranslationRegistry.translate("faq.questions." + entry.getName() + "." + j)));
				preference.setSummary("faq.answers." + entry.getName() + "." + j);
				getPreferenceScreen().addPreference(preference);

			}
		}
		// The skin is applied once, after all rows exist.
		applySkin((PreferenceGroup) getPreferenceScreen());
	}

	@Override
	public void applyLanguage(Language language) {
	}
}
