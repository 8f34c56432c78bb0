package hr.cs.aviion.ui.tint.style;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import hr.cs.aviion.theme.Theme;

/**
 * Paints dialogs, preference rows and text fields in the colours of the current theme.
 */
public final class DialogStyler {

    private DialogStyler() {
    }

    /**
     * Dialog background, title colour (the window title and androidx/appcompat alertTitle) and
     * message colour.
     */
    public static void applyColors(Dialog dialog, int backgroundColor, int titleColor, int textColor) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        setTextColor(dialog.findViewById(androidx.appcompat.R.id.alertTitle), titleColor);
        setTextColor(dialog.findViewById(android.R.id.title), titleColor);
        setTextColor(dialog.findViewById(android.R.id.message), textColor);
    }

    /**
     * Text, hint and cursor-side colours of an input field.
     */
    public static void apply(TextView textView, int color) {
        textView.setTextColor(color);
        textView.setHintTextColor(ColorStateList.valueOf(color).withAlpha(0x80));
        textView.setHighlightColor(ColorStateList.valueOf(color).withAlpha(0x40).getDefaultColor());
    }

    /**
     * A preference row: the title in the text colour (a category title in the accent colour) and
     * the summary in the secondary text colour.
     */
    public static void applyTheme(View itemView, Theme theme, boolean category) {
        if (itemView == null || theme == null) {
            return;
        }
        setTextColor(itemView.findViewById(android.R.id.title), category ? theme.getAccentColor() : theme.getTextColor());
        setTextColor(itemView.findViewById(android.R.id.summary), theme.getSecondaryTextColor());
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
