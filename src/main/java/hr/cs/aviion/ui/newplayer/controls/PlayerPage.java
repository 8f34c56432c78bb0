package hr.cs.aviion.ui.newplayer.controls;

/**
 * A page of the player screen (marks the fragments the player hosts).
 */
public interface PlayerPage {
}
