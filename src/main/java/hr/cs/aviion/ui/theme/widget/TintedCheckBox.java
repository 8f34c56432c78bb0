package hr.cs.aviion.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

/** A check box whose box is drawn in the theme's tint. */
public class TintedCheckBox extends AppCompatCheckBox {
    public TintedCheckBox(Context context, AttributeSet attrs, int tint) {
        super(context, attrs);
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(tint));
    }
}
