/*
 * Handles the reply to a single-emission lookup started from a recordings tile. A non-null
 * emission goes to historic playback through the fragment's host, and the host's progress
 * indicator is hidden on both success and error.
 */
package hr.cs.aviion.tv.recordings;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.PlaybackGuard;

class RecordingActionListener implements ServiceListener<Emission> {

    final RecordingsFragment fragment;

    RecordingActionListener(RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(CloudServiceException exception) {
        fragment.host.hideProgress();
    }

    @Override
    public void onSuccess(Emission emission) {
        if (emission != null) {
            PlaybackGuard.playHistoricEmission(fragment.host, emission);
        }
        fragment.host.hideProgress();
    }

}
