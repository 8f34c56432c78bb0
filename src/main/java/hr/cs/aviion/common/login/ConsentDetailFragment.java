/*
 * Shows one consent as a page inside ConsentDialogFragment: its title, its HTML text in a WebView
 * tinted with the theme colours, and a checkbox with buttons. The consent arrives through the
 * arguments Bundle built in newInstance and is read in onCreate, and onCreateView relies on it
 * being there. Mandatory consents offer continue and cancel: continue reports only once the box is
 * ticked, and cancel logs the user out and opens SplashActivity. Optional consents offer one
 * continue that reports whatever the box holds. Each report reaches ChoiceListener as the consent
 * id plus the checkbox state.
 */
package hr.cs.aviion.common.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.DialogBinding;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.ConsentCustomerDetails;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.hajduk.tv.R;

public class ConsentDetailFragment extends Fragment {

    private BaseActivity activity;
    private ConsentCustomerDetails consentDetails;
    private DialogBinding binding;
    /**
     * Set by the parent dialog through setChoiceListener; while it is null the continue buttons
     * report nothing, though the mandatory warning still appears.
     */
    private ChoiceListener choiceListener;

    public interface ChoiceListener {

        void onConsentChanged(int consentId, boolean accepted);

    }

    ConsentDetailFragment setChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.consentDetails = getArguments().getParcelable(ConsentDialogFragment.BUNDLE_CONSENT_KEY);
        }
    }

    public static ConsentDetailFragment newInstance(ConsentCustomerDetails details) {
        ConsentDetailFragment myFragment = new ConsentDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(ConsentDialogFragment.BUNDLE_CONSENT_KEY, details);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.consent_fragment_detail, container, false);

        this.bindContent();
        // The mandatory flag decides which buttons show, as in setButtonsVisible; consentDetails
        // must have been read from the arguments by now or this call fails.
        this.setButtonsVisible(this.consentDetails.isMandatory());
        this.bindListeners();

        // Gives initial focus to the checkbox.
        this.binding.checkBox.requestFocus();
        return this.binding.getRoot();
    }

    private void bindListeners() {
        this.binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mandatory consent cannot be passed unticked: instead of reporting, the warning
                // text is shown, so the accepted value sent from here is always true.
                if (binding.checkBox.isChecked()) {
                    if (choiceListener != null) {
                        choiceListener.onConsentChanged(consentDetails.getId(), binding.checkBox.isChecked());
                    }
                } else {
                    binding.messageText.setVisibility(View.VISIBLE);
                }
            }
        });
        this.binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request is enqueued with no callback, and the local logout runs
                // straight after without waiting for it.
                activity.getApi().logout(AppConfig.getSessionToken(), AppConfig.getDeviceType()).enqueue();

                LoginHelper.logoutAndOpen(activity, SplashActivity.class);
            }
        });
        this.binding.optionalContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceListener != null) {
                    // An optional consent is reported either way, so false here records a decline.
                    choiceListener.onConsentChanged(consentDetails.getId(), binding.checkBox.isChecked());
                }
            }
        });
        this.binding.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the warning in step with the box for mandatory consents only: ticking
                // hides a visible warning, and unticking brings it back only when it is INVISIBLE,
                // the state this handler itself leaves it in.
                if (binding.checkBox.isChecked() && binding.messageText.getVisibility() == View.VISIBLE && consentDetails.isMandatory()) {
                    binding.messageText.setVisibility(View.INVISIBLE);
                } else if (!binding.checkBox.isChecked() && binding.messageText.getVisibility() == View.INVISIBLE && consentDetails.isMandatory()) {
                    binding.messageText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindContent() {
        this.binding.titleText.setText(this.consentDetails.getTitle());
        this.binding.webView.getSettings().setJavaScriptEnabled(true);

        StringBuilder htmlBuilder = new StringBuilder();
        // The consent text is wrapped in a div coloured with the theme's background and text
        // colours, converted to CSS order by colorHex, so the page matches the app theme.
        htmlBuilder.append("<div style=\"background-color:#")
                .append(this.colorHex("background_primary"))
                .append("; color:#")
                .append(this.colorHex("text_primary"))
                .append(";\">");

        // An empty or null text still yields the coloured but empty div.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.consentDetails.getText())) {
            htmlBuilder.append(this.consentDetails.getText());
        }
        htmlBuilder.append("</div>");
        String data = htmlBuilder.toString();
        this.binding.webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        // Transparent WebView background, so only the div's own colour shows.
        this.binding.webView.setBackgroundColor(Color.TRANSPARENT);

        this.binding.checkBox.setText(TranslationRegistry.translate("consent.accept"));
        this.binding.messageText.setText(TranslationRegistry.translate("gdpr.consent_warning"));
        this.binding.confirmButton.setText(TranslationRegistry.translate("common.continue"));
        this.binding.actionButton.setText(TranslationRegistry.translate("common.cancel"));
        this.binding.optionalContinueButton.setText(TranslationRegistry.translate("common.continue"));
    }

    // Turns an ARGB hex string into the RGBA order used by CSS.
    private String colorHex(String name) {
        // Integer.toHexString gives the colour's ARGB digits without leading zeros; with eight
        // digits the first two (alpha) are moved to the end, so 0xFF112233 gives "ff112233" and
        // then "112233ff".
        String argbHex = java.lang.Integer.toHexString(ThemeDrawables.getColor2(name));
        if (argbHex.length() > 6) {
            StringBuilder result = new StringBuilder();
            char[] chars = argbHex.toCharArray();
            for (int i = 2; i < chars.length; i++) {
                char c = chars[i];
                result.append(c);
            }
            result.append(chars[0]).append(chars[1]);
            return result.toString();
        }
        // Six digits or fewer are returned unchanged.
        return argbHex;
    }

    private void setButtonsVisible(boolean mandatory) {
        // Mandatory shows confirm and cancel and hides the optional continue; optional does the
        // reverse.
        this.binding.confirmButton.setVisibility(mandatory ? View.VISIBLE : View.GONE);
        this.binding.actionButton.setVisibility(mandatory ? View.VISIBLE : View.GONE);
        this.binding.optionalContinueButton.setVisibility(mandatory ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the cancel button's logout uses it, so it is only valid while the
        // fragment is attached.
        this.activity = null;
    }
}
