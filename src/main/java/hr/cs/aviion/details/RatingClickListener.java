/*
 * Handles the dialog's OK button: it sends the chosen rating for the emission through the API
 * while showing progress, and RatingCallback handles the reply. A rating of zero or below sends
 * nothing.
 */
package hr.cs.aviion.details;

import android.content.DialogInterface;

import app.databinding.RatingBarBinding;

class RatingClickListener implements DialogInterface.OnClickListener {

    final EmissionDetailsFragment fragment;
    final RatingBarBinding binding;

    RatingClickListener(EmissionDetailsFragment fragment, RatingBarBinding binding) {
      this.fragment = fragment;
      this.binding = binding;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (this.binding.ratingBar.getRating() > 0) {
        fragment.activity.showProgress();
        fragment.activity.getApi()
            .rateEmission(fragment.emission.getReferenceID(), binding.ratingBar.getRating())
            .enqueue(new RatingCallback(this));
      }
    }
  }
