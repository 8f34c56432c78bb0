/*
 * Adds detail info labels as icon-and-text rows inflated from the TV details layout, appended in
 * call order, and returns each row so callers can adjust it.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import hr.hajduk.tv.R;

import app.databinding.ImageTextBinding;

public class TvDetailsInfoLabelsLayout extends DetailsInfoLabelsLayout {

    public TvDetailsInfoLabelsLayout(Context context) {
        super(context);
    }

    public TvDetailsInfoLabelsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LinearLayout addLabel(Drawable icon, String title) {
        ImageTextBinding labelBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.tv_details_info_layout, this, false);
        labelBinding.labelText.setText(title);
        labelBinding.iconImage.setImageDrawable(icon);

        // A null icon hides the image view with GONE, so no empty space is reserved and the text
        // is not offset.
        if (icon == null) {
            labelBinding.iconImage.setVisibility(GONE);
        }
        // The explicit default params replace any params the inflated root carried.
        addView(labelBinding.getRoot(), generateDefaultLayoutParams());
        // The cast relies on the inflated layout's root being a LinearLayout.
        return (LinearLayout) labelBinding.getRoot();
    }


}
