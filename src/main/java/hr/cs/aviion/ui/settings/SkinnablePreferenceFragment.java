package hr.cs.aviion.ui.settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The skinned preference page under the name the TV settings pages extend: the settings page base
 * with its selected row, themed rows, skin refresh and language hook.
 */
public abstract class SkinnablePreferenceFragment<T extends AppCompatActivity> extends BaseSettingsFragment<T> {
}
