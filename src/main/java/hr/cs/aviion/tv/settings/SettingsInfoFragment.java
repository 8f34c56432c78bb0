/*
 * Shows one settings information page in one of two modes chosen by its arguments: a text panel
 * with an optional title, subtitle and QR code, or a web view that renders a string of HTML. The
 * static factories put the values into the argument bundle, onCreate copies them into fields, and
 * onCreateView reads those fields to choose which part of the layout is visible and how it is
 * filled. The constructor sets slide-and-fade transitions unless animations are turned off.
 */
package hr.cs.aviion.tv.settings;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.transition.FadeAndShortSlide;

import app.databinding.SettingsTitleBinding;

import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.playback.QrCodeGenerator;
import hr.cs.aviion.playback.ThemeDrawables;

import org.apache.commons.lang3.StringUtils;

public class SettingsInfoFragment extends Fragment {

    /**
     * Each of these four is null when its key was not put into the arguments, so a fragment built
     * by one factory leaves the other factory's fields null.
     */
    private String title;
    private String subtitle;
    private String url;
    private String webViewUrl;

    public SettingsInfoFragment() {
        // Enter and reenter slide in from the start edge, and exit and return slide toward the end
        // edge, reusing the same two transition objects. When animations are disabled, no
        // transitions are set and the defaults apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !WcagHelper.isAnimationsDisabled()) {
            FadeAndShortSlide enterTransition = new FadeAndShortSlide(Gravity.START);
            FadeAndShortSlide exitTransition = new FadeAndShortSlide(Gravity.END);

            setExitTransition(exitTransition);
            setEnterTransition(enterTransition);

            setReenterTransition(enterTransition);
            setReturnTransition(exitTransition);
        }
    }

    public static SettingsInfoFragment newInstance(String title, String subtitle, String url) {
        SettingsInfoFragment fragment = new SettingsInfoFragment();
        Bundle args = new Bundle();

        args.putString("settings_title", title);
        args.putString("settings_subtitle", subtitle);
        args.putString("settings_url", url);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The string is later passed to loadDataWithBaseURL as HTML content, so it is rendered as
     * markup rather than fetched as an address.
     */
    public static SettingsInfoFragment newWebViewInstance(String webViewUrl) {
        SettingsInfoFragment fragment = new SettingsInfoFragment();
        Bundle args = new Bundle();

        args.putString("settings_web_view_url", webViewUrl);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("settings_title");
        subtitle = getArguments().getString("settings_subtitle");
        url = getArguments().getString("settings_url");
        webViewUrl = getArguments().getString("settings_web_view_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SettingsTitleBinding binding = SettingsTitleBinding.inflate(inflater);

        // An empty or null webViewUrl selects the text panel; any other value selects the web view
        // and leaves the panel hidden.
        if (!StringUtils.isNotEmpty(webViewUrl)) {
            binding.webView.setVisibility(View.GONE);
            binding.container.setVisibility(View.VISIBLE);

            // With a QR target, the subtitle uses the primary text color to match the title;
            // without one it uses the secondary color.
            if (StringUtils.isNotEmpty(url)) {
                binding.imageView.setVisibility(View.VISIBLE);
                binding.titleText.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
                binding.subtitleText.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
            } else {
                binding.titleText.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
                binding.subtitleText.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            }

            if (StringUtils.isNotEmpty(title)) {
                binding.titleText.setText(title);
                binding.iconView.setVisibility(View.GONE);
            } else {
                binding.titleText.setVisibility(View.GONE);
                binding.iconView.setImageDrawable(ThemeDrawables.getImage("logo"));
                binding.subtitleText.setGravity(Gravity.CENTER);
            }

            if (StringUtils.isNotEmpty(subtitle)) {
                // The trailing part of the subtitle, as long as url, is colored as a highlight.
                if (StringUtils.isNotEmpty(url)) {
                    binding.subtitleText.setText(highlightSuffix(subtitle, url));
                } else {
                    binding.subtitleText.setText(subtitle);
                }
            } else {
                binding.subtitleText.setVisibility(View.GONE);
            }

            QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
            Bitmap qrCodeBitmap = qrCodeGenerator.encodeQrCode(url);
            binding.imageView.setImageBitmap(qrCodeBitmap);
        } else {
            binding.webView.setVisibility(View.VISIBLE);
            binding.webView.requestFocus();
            binding.container.setVisibility(View.GONE);

            binding.webView.getSettings().setJavaScriptEnabled(true);
            // Color 0 is fully transparent, so the fragment's background shows behind the page.
            binding.webView.setBackgroundColor(0);
            binding.webView.loadDataWithBaseURL(null, webViewUrl, "text/html", "utf-8", null);
        }

        return binding.getRoot();
    }

    /**
     * Colors the last url.length() characters of subtitle, on the assumption that subtitle ends
     * with url; for a subtitle of length 20 and a url of length 6 the span covers indices 14 to
     * 20. url must not be longer than subtitle, or the start index goes negative and setSpan
     * throws.
     */
    private Spannable highlightSuffix(String subtitle, String url) {
        Spannable spannable = new SpannableString(subtitle);
        spannable.setSpan(new ForegroundColorSpan(ThemeDrawables.getThemeColor("highlight_primary")), subtitle.length() - url.length(), subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
