/*
 * A list preference whose title and summary can be re-applied as translated text, and whose row is
 * styled from the activity theme on bind. The first non-null title and summary are cached as the
 * source texts for every later translation.
 */
package hr.cs.aviion.core.skin.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.tint.style.DialogStyler;

public class SkinnableListPreference extends ListPreference implements SkinnableItem {

    private String summary;
    private String title;

    public SkinnableListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Only a ContextThemeWrapper around a ThemedActivity gets the themed style.
        if (getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof ThemedActivity)
        {
            DialogStyler.applyTheme(holder.itemView, ((ThemedActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).getThemeSpec(), false);
        }
    }

    public SkinnableListPreference(Context context)
    {
        super(context);
    }

    @Override
    public void updateTitle()
    {
        // Caching the untranslated title means a second call translates the source again, not the
        // previous translation.
        if (title == null && getTitle() != null)
            title = getTitle().toString();

        setTitle((CharSequence) TranslationRegistry.translate(title));
    }

    @Override
    public void updateSummary()
    {
        // Cached on the first non-null value. If the summary is null on that call, the next call
        // tries again.
        if (summary == null && getSummary() != null)
            summary = getSummary().toString();

        // The same translated text is passed to both setDialogTitle(...) and super.setSummary(...).
        setDialogTitle((CharSequence) TranslationRegistry.translate(summary));
        super.setSummary((CharSequence) TranslationRegistry.translate(summary));
    }

}
