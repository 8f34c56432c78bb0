/*
 * Handles an emission requested by the home content fragment: either outcome hides the progress
 * indicator, and success passes the emission to the record-click handling together with the
 * fragment's record button.
 */
package hr.cs.aviion.tv.home;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.EmissionHelper;

// Opens a loaded emission
class EmissionOpenCallback implements ServiceListener<Emission> {
    final TvContentFragment homeFragment;

    EmissionOpenCallback(TvContentFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onError(CloudServiceException ex) {
        homeFragment.activity.hideProgress();
    }

    @Override
    public void onSuccess(final Emission emission) {
        homeFragment.activity.hideProgress();
        // The cast requires the hosting activity to be a TvHomeActivity.
        EmissionHelper.handleRecordClick((TvHomeActivity) homeFragment.getActivity(), emission, homeFragment.recordButton);
    }
}
