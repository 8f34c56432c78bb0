package hr.cs.aviion.core.skin.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.preference.c;

import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

public class SkinnablePreferenceDialog extends c {

    /**
     * The key goes into the fragment arguments under "key", so it is still there when the fragment
     * is recreated.
     */
    public static SkinnablePreferenceDialog newInstance(String key) {
        final SkinnablePreferenceDialog fragment = new SkinnablePreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws ClassCastException unless A() returns a ThemedActivity.
        ThemedActivity themedActivity = (ThemedActivity) A();
        onClick(null, DialogInterface.BUTTON_NEGATIVE);

        ThemedAlertBuilder builder = new ThemedAlertBuilder(themedActivity);

        builder.setMessageColor(Y0().T());

        // A view from b(...) is passed to c(...) and used as the custom view. Otherwise the layout
        // from Y0().S() is used.
        View contentView = b(themedActivity);
        if (contentView != null) {
            c(contentView);
            builder.setCustomView(contentView);
        } else {
            builder.setContentLayout(Y0().S());
        }

        a(builder);

        return builder.create();
    }

}
