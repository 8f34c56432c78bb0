/*
 * Single-method hook passed to the abstract Player.start overload.
 */
package hr.cs.aviion.engine;

public interface Callback {
    void onReady();
}
