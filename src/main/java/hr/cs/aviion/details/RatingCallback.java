/*
 * Handles the server reply to a rating request. On success it stores the dialog's rating on the
 * emission, plays a swing animation unless animations are disabled, marks the rate button selected
 * and redraws its indicator with the rounded rating. A false or null reply goes to the shared
 * error handling.
 */
package hr.cs.aviion.details;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.widget.ImageView;


import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.BitmapTextHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.Locale;

import org.apache.commons.lang3.BooleanUtils;

class RatingCallback extends EmissionDetailsFragment.CloudCallback<Boolean> {

    final RatingClickListener clickListener;

    RatingCallback(RatingClickListener listener) {
      // The qualified super call binds this inner CloudCallback to the listener's fragment, so
      // onError can reach that fragment's activity.
      listener.fragment.super();
      this.clickListener = listener;
    }

    @Override
    public void onSuccess(Boolean ok) {
      clickListener.fragment.activity.hideProgress();
      // BooleanUtils.isTrue treats null as false, so a null reply takes the error path.
      if (BooleanUtils.isTrue(ok)) {
        clickListener.fragment.emission.setEpgRatingCustomer(clickListener.binding.ratingBar.getRating());

        if (!WcagHelper.isAnimationsDisabled()) {
          YoYo.AnimationComposer animatorBuilder = YoYo.with(Techniques.Swing);
          animatorBuilder.duration(500L);
          animatorBuilder.playOn(clickListener.fragment.rateButton);
        }

        clickListener.fragment.rateButton.setSelected(true);
        int iconSize =
            clickListener.fragment.getResources().getDimensionPixelSize(R.dimen.action_control_icon_size);
        ((ImageView) clickListener.fragment.rateButton
            .findViewById(R.id.videostore_action_button_indicator)).setImageBitmap(
            BitmapTextHelper.createTextBitmap(
                clickListener.fragment.getResources(),
                String.format(Locale.getDefault(), "%d",
                    Math.round(clickListener.binding.ratingBar.getRating())),
                ThemeDrawables.getColor2("highlight_primary"),
                iconSize,
                iconSize
            )
        );
      } else {
        // onError never reads its argument, so passing null is enough here.
        onError(null);
      }
    }
  }
