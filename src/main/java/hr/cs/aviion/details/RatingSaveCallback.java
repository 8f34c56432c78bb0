/*
 * Handles the API reply to a saved rating, reaching the fragment through the dialog listener. A
 * true result stores the rating on the emission, swings the rate button unless animations are
 * disabled, marks it selected and draws the rounded rating on its indicator. A false or null
 * result goes to the shared error path.
 */
package hr.cs.aviion.details;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.graphics.Bitmap;
import android.widget.ImageView;


import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.Locale;

import org.apache.commons.lang3.BooleanUtils;

class RatingSaveCallback extends EmissionDetailFragment.ErrorHandlingCallback<Boolean> {

	final RatingDialogListener listener;

	RatingSaveCallback(RatingDialogListener listener) {
		// Binds this inner-class callback to the listener's fragment, so the inherited onError
		// checks and uses that fragment's activity.
		listener.fragment.super();
		this.listener = listener;
	}

	@Override public void onSuccess(Boolean item) {
		listener.fragment.activity.hideProgress();
		if (BooleanUtils.isTrue(item)) {
			listener.fragment.emission.setEpgRatingCustomer(listener.ratingBinding.ratingBar.getRating());
			if (!WcagHelper.isAnimationsDisabled()) {
				YoYo.AnimationComposer jellyShake = YoYo.with(Techniques.Swing);
				jellyShake.duration(500L);
				jellyShake.playOn(listener.fragment.rateButton);
			}
			listener.fragment.rateButton.setSelected(true);

			int iconSize = listener.fragment.getResources().getDimensionPixelSize(R.dimen.action_control_icon_size);
			Bitmap ratingIcon = BitmapTextHelper
					.createTextBitmap(listener.fragment.getResources(), String.format(Locale.getDefault(), "%d", Math.round(listener.ratingBinding.ratingBar.getRating())),
							ThemeDrawables.getColor2("highlight_primary"), iconSize, iconSize);
			((ImageView) listener.fragment.rateButton.findViewById(R.id.videostore_action_button_indicator)).setImageBitmap(ratingIcon);
		}
		else {
			onError(null);
		}
	}

}
