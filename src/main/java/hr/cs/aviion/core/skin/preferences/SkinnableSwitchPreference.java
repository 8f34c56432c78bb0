/*
 * A switch preference that re-applies a translated title, summary and on/off summaries through
 * SkinnableItem, and is styled from the activity theme when bound. Each source text is cached the
 * first time it is non-null. Later updates translate that original text rather than a translated
 * one.
 */
package hr.cs.aviion.core.skin.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.tint.style.DialogStyler;

public class SkinnableSwitchPreference extends SwitchPreference implements SkinnableItem {

    private String summary;
    private String title;
    private String summaryOn;
    private String summaryOff;

    public SkinnableSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        // Styling is skipped unless the context wraps a ThemedActivity.
        if (getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof ThemedActivity)
        {
            DialogStyler.applyTheme(holder.itemView, ((ThemedActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).getThemeSpec(), false);
        }
    }

    @Override
    public void updateTitle()
    {
        // The title and both state summaries are cached independently, so one of them being null
        // does not stop the others from being captured.
        if (title == null && getTitle() != null)
            title = getTitle().toString();

        if (summaryOn == null && getSummaryOn() != null)
            summaryOn = getSummaryOn().toString();

        if (summaryOff == null && getSummaryOff() != null)
            summaryOff = getSummaryOff().toString();

        // Each setter receives the translation of its cached source. A source that was never seen
        // is passed to translate as null.
        setTitle((CharSequence) TranslationRegistry.translate(title));
        setSummaryOn((CharSequence) TranslationRegistry.translate(summaryOn));
        setSummaryOff((CharSequence) TranslationRegistry.translate(summaryOff));
    }

    public SkinnableSwitchPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SkinnableSwitchPreference(Context context)
    {
        super(context);
    }

    @Override
    public void updateSummary()
    {
        // The plain summary is cached the same way and set through super.setSummary.
        if (summary == null && getSummary() != null)
            summary = getSummary().toString();

        super.setSummary((CharSequence) TranslationRegistry.translate(summary));
    }
}
