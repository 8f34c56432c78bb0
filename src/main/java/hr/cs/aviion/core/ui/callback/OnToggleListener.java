/*
 * Callback invoked with the new boolean state after a toggle.
 */
package hr.cs.aviion.core.ui.callback;

public interface OnToggleListener {
    void onToggled(boolean state);
}
