/*
 * Gives MediaRouter its two custom dialogs: route selection goes to CastRouteChooserDialog and
 * control of a connected route to CastControllerDialogFragment, each a new instance per request.
 */
package hr.cs.aviion.cast.dialog;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

public class CastDialogFactory extends MediaRouteDialogFactory {
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new CastRouteChooserDialog();
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new CastControllerDialogFragment();
    }
}
