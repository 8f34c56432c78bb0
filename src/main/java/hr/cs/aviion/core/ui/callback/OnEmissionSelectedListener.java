/*
 * Callback invoked with the Emission that has just been selected.
 */
package hr.cs.aviion.core.ui.callback;

import hr.cs.aviion.core.model.Emission;

public interface OnEmissionSelectedListener {
    void onEmissionSelected(Emission emission);
}
