/*
 * Handles the result of an asset request started from the home content fragment and decides how to
 * play the asset. Errors and assets without a file name only hide the progress indicator. A
 * signed-in customer with a positive bookmark gets a continue or start-over popup on the play
 * button; the fragment handles its clicks, and content rotation stays paused until the popup
 * closes. Otherwise playback starts at once with the fragment's generic items.
 */
package hr.cs.aviion.tv.home;

import android.os.Handler;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.hajduk.tv.R;

import org.apache.commons.lang3.StringUtils;

// Plays a loaded asset, offering continue or start over when a bookmark exists
class AssetPlaybackCallback implements ServiceListener<Asset> {
    /**
     * The fragment whose activity, buttons, rotation scheduler and item list this callback reads
     * and writes.
     */
    final TvContentFragment homeFragment;

    AssetPlaybackCallback(TvContentFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onError(CloudServiceException ex) {
        homeFragment.activity.hideProgress();
    }

    @Override
    public void onSuccess(final Asset asset) {
        // All work depends on the file-name check. When it fails, only the progress indicator is hidden.
        if (StringUtils.isNotEmpty(asset.getFileName())) {
            // Stored on the fragment before the popup opens, because the fragment is the menu's
            // click listener and needs the asset when an option is picked.
            homeFragment.currentAsset = asset;

            homeFragment.activity.hideProgress();
            // Rotation stays stopped while the choice is pending and is rescheduled only when the
            // popup is dismissed.
            homeFragment.rotationScheduler.shutdown();

            // show popup menu to choose resume or start over
            if (!Customer.getInstance().getAnonymous() &&
                    asset.getBookmark() > 0) {

                // display menu to choose play options
                final androidx.appcompat.widget.PopupMenu popupMenu =
                        new androidx.appcompat.widget.PopupMenu(homeFragment.activity, homeFragment.playButton);
                popupMenu.getMenuInflater().inflate(R.menu.menu_play_button, popupMenu.getMenu());
                // Both options start disabled and are enabled by the delayed post below, so a
                // click in the first 500 ms after the menu shows does nothing.
                popupMenu.getMenu().findItem(R.id.menu_play_continue).
                        setTitle(TranslationRegistry.translate("vod.buttons.continue")).
                        setEnabled(false);
                popupMenu.getMenu().findItem(R.id.menu_play_start_over).
                        setTitle(TranslationRegistry.translate("vod.buttons.start_over")).
                        setEnabled(false);

                popupMenu.setOnMenuItemClickListener(homeFragment);
                popupMenu.show();
                popupMenu.setOnDismissListener(menu -> {
                    // schedule rotation again
                    homeFragment.scheduleRotation(7L);
                });

                new Handler().postDelayed(() -> {
                    popupMenu.getMenu().findItem(R.id.menu_play_start_over).setEnabled(true);
                    popupMenu.getMenu().findItem(R.id.menu_play_continue).setEnabled(true);
                }, 500);

            } else {
                // Anonymous customers and assets with a bookmark of 0 or less skip the menu and go
                // straight to playAsset.
                homeFragment.activity.hideProgress();
                PlayerLauncher.playAsset(asset, homeFragment.activity, null, null, null, homeFragment.genericItems);
            }
        } else {
            homeFragment.activity.hideProgress();
        }
    }
}
