/*
 * Gives every TV settings page a shared frame: a data-bound layout with a title text view, into
 * which the superclass's preference list is inserted. It also sets directional fade-and-slide
 * transitions and a solid item background. Subclasses supply the title through getTitle, which is
 * written once the view exists and again whenever applySkin runs with a bound view.
 */
package hr.cs.aviion.tv.settings;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.leanback.transition.FadeAndShortSlide;
import androidx.preference.PreferenceGroup;

import app.databinding.TextFrameBinding;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.settings.SkinnablePreferenceFragment;
import hr.hajduk.tv.R;

/**
 * Base for all TV setting fragments.
 */
public abstract class BaseSettingsFragment extends SkinnablePreferenceFragment<TvSettingsActivity> {

    /**
     * Passed as the second argument to ThemeDrawables.createSolidBox for every item background.
     */
    private static final String HIGHLIGHT = "highlight_primary";

    /**
     * Assigned in onCreateView and null before then, which is why applySkin checks it.
     */
    private TextFrameBinding binding;

    /**
     * Transitions are set only on Lollipop and newer and only when WcagHelper reports animations
     * enabled; otherwise the fragment keeps its default transitions.
     */
    public BaseSettingsFragment() {
        // customized fragment animations, with directional slide loading
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !WcagHelper.isAnimationsDisabled()) {
            FadeAndShortSlide transitionReappear = new androidx.leanback.transition.FadeAndShortSlide(Gravity.START);
            FadeAndShortSlide transitionDisappear = new androidx.leanback.transition.FadeAndShortSlide(Gravity.END);
            // Exit and return share the END-gravity slide, while enter and reenter share the
            // START-gravity slide, so leaving and arriving use opposite sides.
            setExitTransition(transitionDisappear);
            setEnterTransition(transitionReappear);
            setReenterTransition(transitionReappear);

            setReturnTransition(transitionDisappear);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the frame is not added to the container here but returned to
        // the fragment system.
        binding = DataBindingUtil.inflate(inflater, R.layout.tv_settings_fragment, container, false);

        ViewGroup frame = (ViewGroup) binding.getRoot();
        // The frame is passed as the container so the list gets layout params for the frame. If
        // the superclass returns null, only the frame with its title is shown.
        View settingsGrid = super.onCreateView(inflater, frame, savedInstanceState);
        if (settingsGrid != null) {
            frame.addView(settingsGrid);
        }
        return binding.getRoot();
    }

    @Override
    protected Drawable createItemBackground() {
        return ThemeDrawables.createSolidBox("", HIGHLIGHT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // binding is set by now because onCreateView always runs before onViewCreated.
        binding.titleText.setText(getTitle());
    }

    @Override
    public void applySkin(PreferenceGroup pref) {
        super.applySkin(pref);
        // applySkin can run before onCreateView, as InfoFragment does from onCreate, so the title
        // is only written once the view exists.
        if (binding != null) {
            // title text may change between languages
            binding.titleText.setText(getTitle());
        }
    }

    @Override
    public void applyLanguage(Language language) {
        // nothing to update by default
    }

    /**
     * Fragment title shown above the preference list.
     */
    protected abstract CharSequence getTitle();

}
