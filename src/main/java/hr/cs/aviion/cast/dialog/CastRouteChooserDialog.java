/*
 * Themes the MediaRouter device picker to match the host activity's theme. The superclass builds
 * the stock dialog; once it is shown, a show listener lets taps outside cancel it, recolours the
 * dialog and styles each route row in its list. Rows already present at show time are styled by a
 * loop and rows added later by a hierarchy listener, so both kinds are covered.
 */
package hr.cs.aviion.cast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.tint.style.DialogStyler;
import hr.hajduk.tv.R;

public class CastRouteChooserDialog extends MediaRouteChooserDialogFragment {
    /**
     * Requires getActivity() to be a ThemedActivity, or the cast throws. The row must also contain the route
     * name, description and icon views.
     */
    private void styleRouteItem(View view) {
        Theme theme = ((ThemedActivity) getActivity()).getThemeSpec();
        view.setBackground(ThemeDrawables.createPressedSelector());
        ((TextView) view.findViewById(R.id.mr_chooser_route_name)).setTextColor(theme.getPrimaryTextColor());
        ((TextView) view.findViewById(R.id.mr_chooser_route_desc)).setTextColor(theme.getSecondaryTextColor());
        ((ImageView) view.findViewById(R.id.mr_chooser_route_icon)).setColorFilter(theme.getPrimaryTextColor(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        // The stock dialog is created unchanged; all theming waits for onShow.
        MediaRouteChooserDialog dialog = super.onCreateChooserDialog(context, savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Dialog dialog = (Dialog) d;
                dialog.setCanceledOnTouchOutside(true);
                // If getActivity() is null, theming is skipped, but tapping outside still cancels the
                // dialog.
                if (getActivity() != null) {
                    Theme theme = ((ThemedActivity) getActivity()).getThemeSpec();
                    DialogStyler.applyColors(dialog, theme.getBackgroundColor(), theme.getPrimaryTextColor(), theme.getPrimaryTextColor());

                    ListView listView = (ListView) dialog.findViewById(R.id.mr_chooser_list);
                    // The list's own selector is replaced with a ColorDrawable, leaving each row's
                    // look to the background styleRouteItem sets.
                    listView.setSelector(new ColorDrawable(0));
                    // Restyles each row the list attaches after this point; removals need no
                    // handling.
                    listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            styleRouteItem(child);
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {
                        }
                    });

                    // Rows attached before the hierarchy listener was set raise no event for it,
                    // so they are styled here.
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        View listItem = listView.getChildAt(i);
                        if (listItem != null) {
                            styleRouteItem(listItem);
                        }
                    }
                }
            }
        });
        return dialog;
    }
}
