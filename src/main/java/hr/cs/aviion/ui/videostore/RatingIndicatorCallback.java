/*
 * Handles the reply to a rating submission. A true result hides the progress indicator, stores the
 * rating bar value on the asset, animates the rate button unless animations are turned off, marks
 * the button selected and draws the rounded rating as a number in its indicator icon.
 */
package hr.cs.aviion.ui.videostore;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.widget.ImageView;


import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.Locale;

import app.databinding.RatingBarBinding;

import org.apache.commons.lang3.BooleanUtils;

class RatingIndicatorCallback extends AssetDetailFragment.ErrorAwareCallback<Boolean> {
      final AssetDetailFragment fragment;
      final RatingBarBinding ratingSource;

      RatingIndicatorCallback(AssetDetailFragment fragment, RatingBarBinding ratingSource) {
         // Qualified super call that binds the inner ErrorAwareCallback superclass to this
         // fragment instance.
         fragment.super();
         this.fragment = fragment;
         this.ratingSource = ratingSource;
      }

      @Override
      public void onSuccess(Boolean result) {
         // Null and false are treated alike, so nothing changes.
         if (BooleanUtils.isTrue(result)) {
            fragment.activity.hideProgress();
            fragment.asset.setAssetRatingCustomer(this.ratingSource.ratingBar.getRating());
            if (!WcagHelper.isAnimationsDisabled()) {
               YoYo.AnimationComposer animBuilder = YoYo.with(Techniques.Swing);
               animBuilder.duration(500L);
               animBuilder.playOn(fragment.rateButton);
            }

            fragment.rateButton.setSelected(true);
            int iconSize = fragment.getResources().getDimensionPixelSize(R.dimen.action_control_icon_size);
            ImageView indicator = (ImageView)fragment.rateButton.findViewById(R.id.videostore_action_button_indicator);
            // Math.round turns the float rating into a whole number, for example 3.5 becomes 4,
            // and draws it in a square of iconSize pixels.
            indicator.setImageBitmap(BitmapTextHelper.createTextBitmap(fragment.getResources(), String.format(Locale.getDefault(), "%d", Math.round(ratingSource.ratingBar.getRating())), ThemeDrawables.getColor2("highlight_primary"), iconSize, iconSize));
         }
      }
   }
