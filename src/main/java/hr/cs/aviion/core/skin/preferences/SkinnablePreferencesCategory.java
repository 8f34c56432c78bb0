/*
 * A preference category header that is styled from the activity theme and can re-apply a
 * translated title and summary. Styling depends on the bound view. A plain TextView header only
 * gets the accent color, while any other layout is styled by DialogStyler with its flag set to
 * true. A divider is allowed below the header in every case.
 */
package hr.cs.aviion.core.skin.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.tint.style.DialogStyler;

public class SkinnablePreferencesCategory extends PreferenceCategory implements SkinnableItem {

    private String summary;
    private String title;

    public SkinnablePreferencesCategory(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        if (getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof ThemedActivity)
        {
            Theme theme = ((ThemedActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).getThemeSpec();
            // A header that is a bare TextView gets only the accent color as its text color.
            if (holder.itemView instanceof TextView)
                ((TextView) holder.itemView).setTextColor(theme.getAccentColor());
            else
                DialogStyler.applyTheme(holder.itemView, theme, true);
        }
        // Runs outside the theme check, so the divider setting holds for every context.
        holder.setDividerAllowedBelow(true);
    }

    @Override
    public void updateTitle()
    {
        // The first non-null title is kept as the source for every later translation.
        if (title == null && getTitle() != null)
            title = getTitle().toString();

        setTitle((CharSequence) TranslationRegistry.translate(title));
    }

    public SkinnablePreferencesCategory(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SkinnablePreferencesCategory(Context context)
    {
        super(context);
    }

    @Override
    public void updateSummary() {
        // The summary cache has the same rule: the first non-null getSummary() value is kept for later
        // calls.
        if (summary == null && getSummary() != null)
            summary = getSummary().toString();
        super.setSummary((CharSequence) TranslationRegistry.translate(summary));
    }
}
