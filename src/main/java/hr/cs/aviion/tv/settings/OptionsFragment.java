/*
 * Side list of simple options that callers fill before the fragment is shown. containsPreference
 * sets the title, addItem and addCheckItem queue OptionItem entries, and onCreate turns each
 * queued entry into a preference. An entry with a null listener acts as a back button, which the
 * confirmation and picker pages use for cancel and back.
 */
package hr.cs.aviion.tv.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import hr.cs.aviion.core.skin.preferences.SkinnableCheckBoxPreference;
import hr.cs.aviion.core.skin.preferences.SkinnablePreferences;

import java.util.ArrayList;

/**
 * Utility wrapper for adding items.
 */
public class OptionsFragment extends BaseSettingsFragment {

    private String title;
    /**
     * Entries must be added before onCreate runs; anything added afterwards is never turned into a
     * preference.
     */
    private ArrayList<OptionItem> items = new ArrayList<>();

    @Override
    protected CharSequence getTitle() {
        return title;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (OptionItem item : items) {
            Preference preference;
            // Checked entries become check box preferences set to checked. Unchecked ones become
            // plain preferences, so only the selected choice shows a check box.
            if (item.checked) {
                preference = new SkinnableCheckBoxPreference(getPreferenceScreen().getContext());
                ((SkinnableCheckBoxPreference) preference).setChecked(true);

            } else {
                preference = new SkinnablePreferences(getPreferenceScreen().getContext());
            }
            preference.setTitle(item.title);
            // A null listener means the option only returns to the previous page through the
            // activity.
            if (item.listener == null) {
                // back
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference clickedPreference) {
                        getActivity().onBackPressed();
                        return true;
                    }
                });
            } else {
                preference.setOnPreferenceClickListener(item.listener);
            }
            getPreferenceScreen().addPreference(preference);
        }
    }

    /**
     * Only stores the title that getTitle returns; without this call the title is null.
     */
    public void containsPreference(String title) {
        this.title = title;
    }

    /**
     * Adds single option: basic text item.
     */
    public void addItem(CharSequence title, Preference.OnPreferenceClickListener listener) {
        // Plain items are unchecked check items, so both methods share the same queue.
        addCheckItem(title, false, listener);
    }

    /**
     * Adds single item with option to indicate selection state: basic text item.
     */
    public void addCheckItem(CharSequence title, boolean checked, Preference.OnPreferenceClickListener listener) {
        items.add(new OptionItem(title, checked, listener));
    }

    /**
     * Option data held until onCreate builds preferences from it.
     */
    static class OptionItem {

        CharSequence title;
        boolean checked;
        Preference.OnPreferenceClickListener listener;

        public OptionItem(CharSequence title, boolean checked, Preference.OnPreferenceClickListener listener) {
            this.title = title;
            this.checked = checked;
            this.listener = listener;
        }
    }

}
