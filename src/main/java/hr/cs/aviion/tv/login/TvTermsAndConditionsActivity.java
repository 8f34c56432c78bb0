/*
 * Shows the terms and conditions text on TV. onCreate inflates the detail layout and fills the
 * breadcrumb and body from translations. The background uses the skin's background_tv image when
 * present and is cleared otherwise.
 */
package hr.cs.aviion.tv.login;

import android.os.Bundle;
import android.widget.ImageView;

import hr.cs.aviion.common.login.LoginActivityBase;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import app.databinding.DetailTextBinding;

public class TvTermsAndConditionsActivity extends LoginActivityBase
{
    private DetailTextBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.binding = (DetailTextBinding) this.inflateBinding(R.layout.tv_terms_and_condition);

        this.onLanguageApplied();
    }

    @Override
    protected void onLanguageApplied()
    {
        this.binding.subtitleText.setText(TranslationRegistry.translate("terms.breadcrumb"));
        // The body text goes into titleText and the breadcrumb into subtitleText.
        this.binding.titleText.setText(TranslationRegistry.translate("terms.text"));
    }

    @Override
    public void updateBackground()
    {
        if (this.backgroundImage != null)
        {
            this.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Follows the same rule as the login screen: the image is cleared when the skin lacks
            // background_tv, so an earlier drawable never remains.
            if (AppConfig.getSkin().getImages().containsKey("background_tv"))
                this.backgroundImage.setImageDrawable(ThemeDrawables.getImage("background_tv"));
            else this.backgroundImage.setImageDrawable(null);
        }
    }
}
