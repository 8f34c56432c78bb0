/*
 * A list preference dialog built with the app's ThemedAlertBuilder instead of the default builder,
 * so it follows the activity theme while keeping the base class's list handling.
 */
package hr.cs.aviion.core.skin.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreferenceDialogFragmentCompat;

import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

public class SkinnablePreferenceDialog extends ListPreferenceDialogFragmentCompat {

    public static SkinnablePreferenceDialog newInstance(String key) {
        final SkinnablePreferenceDialog fragment = new SkinnablePreferenceDialog();
        final Bundle args = new Bundle(1);
        // The base dialog fragment locates its preference through this argument, so
        // getPreference() depends on it.
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws ClassCastException unless getActivity() returns a ThemedActivity.
        ThemedActivity themedActivity = (ThemedActivity) getActivity();
        // Records the negative button as the last choice before anything is shown. Closing the
        // dialog without picking an item then counts as cancelled.
        onClick(null, DialogInterface.BUTTON_NEGATIVE);

        ThemedAlertBuilder builder = new ThemedAlertBuilder(themedActivity);

        builder.setMessage(getPreference().getDialogMessage());

        // A view from onCreateDialogView(...) is passed to onBindDialogView(...) and used as the
        // custom view. Otherwise the preference's dialog layout is used.
        View contentView = onCreateDialogView(themedActivity);
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setView(getPreference().getDialogLayoutResource());
        }

        // Runs last, after the message and view are set, so the base class adds its list entries
        // to the same builder.
        onPrepareDialogBuilder(builder);

        return builder.create();
    }

}
