/*
 * The plain preference row of this skin. It styles its view from the theme of a ThemedActivity
 * when bound and re-applies translated titles and summaries through SkinnableItem. The first
 * non-null title and summary are cached as source texts, so every later translation starts from
 * the original wording. SkinnableEditTextPreference and SkinnableExpandablePreference build on
 * this class.
 */
package hr.cs.aviion.core.skin.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.tint.style.DialogStyler;

public class SkinnablePreferences extends Preference implements SkinnableItem {

    private String summary;
    private String title;

    public SkinnablePreferences(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        // Unlike the sibling classes, this first accepts a context that is itself a
        // ThemedActivity. A ContextThemeWrapper around one is the second case, and any other
        // context is left unstyled.
        if (getContext() instanceof ThemedActivity)
            DialogStyler.applyTheme(holder.itemView, ((ThemedActivity) getContext()).getThemeSpec(), false);
        else if (getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof ThemedActivity)
        {
            DialogStyler.applyTheme(holder.itemView, ((ThemedActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).getThemeSpec(), false);
        }
    }

    @Override
    public void updateTitle()
    {
        // If no title has been seen yet, null is passed to translate.
        if (title == null && getTitle() != null)
            title = getTitle().toString();

        setTitle((CharSequence) TranslationRegistry.translate(title));
    }

    public SkinnablePreferences(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SkinnablePreferences(Context context)
    {
        super(context);
    }

    @Override
    public void updateSummary() {
        // Same rule as the title. If getSummary() is null on the first call, the cache stays null until a
        // later call sees a value.
        if (summary == null && getSummary() != null)
            summary = getSummary().toString();
        super.setSummary((CharSequence) TranslationRegistry.translate(summary));
    }
}
