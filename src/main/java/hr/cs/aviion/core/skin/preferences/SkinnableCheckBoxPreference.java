/*
 * A checkbox preference whose title, summary and on/off summaries can be replaced by translated
 * text through the SkinnableItem calls, and whose row is styled from the activity theme when
 * bound. The first non-null text of each kind is cached. Repeated updates therefore keep
 * translating that source text instead of an earlier translation.
 */
package hr.cs.aviion.core.skin.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.tint.style.DialogStyler;

public class SkinnableCheckBoxPreference extends CheckBoxPreference implements SkinnableItem {

    /**
     * Source texts cached by updateTitle and updateSummary. Each stays null until the first
     * non-null value is seen.
     */
    private String summary;
    private String title;
    private String summaryOn;
    private String summaryOff;

    public SkinnableCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        // Styling applies only when the context wraps a ThemedActivity. Any other context leaves
        // the default look.
        if (getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof ThemedActivity)
        {
            DialogStyler.applyTheme(holder.itemView, ((ThemedActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).getThemeSpec(), false);
        }
    }

    /**
     * Each source text is captured only the first time it is non-null. Later calls translate that
     * first text, whatever getTitle(), getSummaryOn() or getSummaryOff() return afterwards.
     */
    @Override
    public void updateTitle()
    {
        if (title == null && getTitle() != null)
            title = getTitle().toString();

        if (summaryOn == null && getSummaryOn() != null)
            summaryOn = getSummaryOn().toString();

        if (summaryOff == null && getSummaryOff() != null)
            summaryOff = getSummaryOff().toString();

        setTitle((CharSequence) TranslationRegistry.translate(title));
        setSummaryOn((CharSequence) TranslationRegistry.translate(summaryOn));
        setSummaryOff((CharSequence) TranslationRegistry.translate(summaryOff));
    }

    public SkinnableCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    public void updateSummary()
    {
        // Cached like the title, then passed to super.setSummary, so the translated summary
        // replaces the one shown in the row.
        if (summary == null && getSummary() != null)
            summary = getSummary().toString();
        super.setSummary((CharSequence) TranslationRegistry.translate(summary));
    }
}
