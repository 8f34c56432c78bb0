/*
 * Search text field for the appcompat SearchView whose background tint is one primary color in
 * every state; DialogStyler.apply then receives the field and that same color.
 */
package hr.cs.aviion.tint.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import hr.cs.aviion.ui.tint.style.DialogStyler;

public class TintedSearchAutoComplete extends androidx.appcompat.widget.SearchView.SearchAutoComplete {
    public TintedSearchAutoComplete(Context context, AttributeSet attrs, int primaryColor) {
        super(context, attrs);

        setSupportBackgroundTintList(ColorStateList.valueOf(primaryColor));
        DialogStyler.apply(this, primaryColor);
    }
}
