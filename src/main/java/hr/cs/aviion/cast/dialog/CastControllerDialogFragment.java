/*
 * Supplies the themed CastControllerDialog to MediaRouter, building it from the host activity
 * returned by getActivity() rather than the context argument.
 */
package hr.cs.aviion.cast.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class CastControllerDialogFragment extends MediaRouteControllerDialogFragment {
    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new CastControllerDialog(getActivity());
    }
}
