/*
 * Handles the result of the watch-later request started from VodDetailsActivity. Both outcomes
 * hide the progress indicator, and an error also shows a toast. On success, the asset's flag and
 * the button's selected state are flipped, and the button swings for 500 ms unless animations are
 * disabled.
 */
package hr.cs.aviion.tv.details;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.helper.WcagHelper;

class WatchLaterCallback extends ServiceListenerAdapter<Boolean> {
	final VodDetailsActivity activity;

	WatchLaterCallback(VodDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(CloudServiceException e) {
		activity.hideProgress();
		activity.showErrorToast();
	}

	@Override
	public void onSuccess(Boolean result) {
		activity.hideProgress();
		// The returned Boolean is not read. Success alone flips the local flag.
		activity.asset.setWatchLater(!activity.asset.getWatchLater());
		if (!WcagHelper.isAnimationsDisabled()) {
			YoYo.AnimationComposer composer = YoYo.with(Techniques.Swing);
			composer.duration(500L);
			composer.playOn(activity.watchLaterButton);
		}
		activity.watchLaterButton.setSelected(!activity.watchLaterButton.isSelected());
	}
}
