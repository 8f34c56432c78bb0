/*
 * Callback invoked to report an action on a given Emission.
 */
package hr.cs.aviion.core.ui.callback;

import hr.cs.aviion.core.model.Emission;

public interface OnEmissionActionListener {
    void onEmissionAction(Emission emission);
}
