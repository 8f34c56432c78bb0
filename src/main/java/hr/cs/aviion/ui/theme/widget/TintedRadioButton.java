package hr.cs.aviion.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

/** A radio button whose circle is drawn in the theme's tint. */
public class TintedRadioButton extends AppCompatRadioButton {
    public TintedRadioButton(Context context, AttributeSet attrs, int tint) {
        super(context, attrs);
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(tint));
    }
}
