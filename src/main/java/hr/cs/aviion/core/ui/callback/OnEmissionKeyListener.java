/*
 * Callback that receives a KeyEvent together with its related Emission.
 */
package hr.cs.aviion.core.ui.callback;

import android.view.KeyEvent;

import hr.cs.aviion.core.model.Emission;

public interface OnEmissionKeyListener {
    void onEmissionKey(Emission emission, KeyEvent keyEvent);
}
