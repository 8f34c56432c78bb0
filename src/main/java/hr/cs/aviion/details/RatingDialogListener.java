/*
 * Handles the rating dialog's OK button: when the bar holds a rating above 0, it shows progress
 * and sends that rating for the fragment's emission to the API, and RatingSaveCallback handles the
 * reply.
 */
package hr.cs.aviion.details;

import android.content.DialogInterface;

import app.databinding.RatingBarBinding;

class RatingDialogListener implements DialogInterface.OnClickListener {

	final EmissionDetailFragment fragment;
	final RatingBarBinding ratingBinding;

	RatingDialogListener(EmissionDetailFragment fragment, RatingBarBinding ratingBinding) {
		this.fragment = fragment;
		this.ratingBinding = ratingBinding;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		if (ratingBinding.ratingBar.getRating() > 0) {
			fragment.activity.showProgress();
			fragment.activity.getApi()
					.rateEmission(fragment.emission.getReferenceID(), ratingBinding.ratingBar.getRating())
					.execute(new RatingSaveCallback(this));
		}
	}

}
