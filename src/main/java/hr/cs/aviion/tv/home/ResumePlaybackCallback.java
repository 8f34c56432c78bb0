/*
 * Handles an emission requested from the home content fragment and starts its playback, hiding the
 * progress indicator in both outcomes. With a signed-in customer and a positive bookmark, a play
 * menu offers continue or start over; otherwise the emission goes to the fragment's openRecording.
 */
package hr.cs.aviion.tv.home;

import android.view.MenuItem;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.hajduk.tv.R;

// Plays a loaded emission, offering continue or start over when a bookmark exists
class ResumePlaybackCallback implements ServiceListener<Emission> {
    final TvContentFragment homeFragment;

    ResumePlaybackCallback(TvContentFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onError(CloudServiceException ex) {
        homeFragment.activity.hideProgress();
    }

    @Override
    public void onSuccess(final Emission emission) {
        homeFragment.activity.hideProgress();
        if (!Customer.getInstance().getAnonymous() &&
                emission.getBookmark() > 0) {
            EmissionHelper.showPlayMenu(homeFragment.activity, homeFragment.playButton, (MenuItem item) -> {
                if (item.getItemId() == R.id.menu_play_continue) {
                    // Continue passes the emission unchanged, with its bookmark.
                    PlayerLauncher.playEmissionWithList(emission, homeFragment.activity, null, null, null, homeFragment.genericItems);
                }

                if (item.getItemId() == R.id.menu_play_start_over) {
                    // Start over clears the local bookmark, so the emission handed to the player
                    // carries 0. It also enqueues a server-side reset without waiting for the
                    // result.
                    emission.setBookmark(0);
                    homeFragment.activity.getApi().resetBookmark(emission.getReferenceID()).enqueue();
                    PlayerLauncher.playEmissionWithList(emission, homeFragment.activity, null, null, null, homeFragment.genericItems);
                }

                return false;
            });
        } else {
            // Anonymous customers and emissions with a bookmark of 0 or less take this path.
            homeFragment.openRecording(emission);
        }
    }
}
