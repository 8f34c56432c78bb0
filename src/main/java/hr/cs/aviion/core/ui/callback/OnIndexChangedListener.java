/*
 * Callback invoked with the new integer index after it changes.
 */
package hr.cs.aviion.core.ui.callback;

public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
