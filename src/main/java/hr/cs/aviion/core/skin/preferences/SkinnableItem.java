/*
 * Calls that make a preference re-apply its title and summary texts.
 */
package hr.cs.aviion.core.skin.preferences;

public interface SkinnableItem {

    void updateSummary();
    void updateTitle();

}
