/*
 * An ExpandableListView subclass that adds no behaviour of its own; its two constructors pass the
 * context, and the XML attributes when inflated, straight to the framework list.
 */
package hr.cs.aviion.ui.settings.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The question list of the settings FAQ layout (settings_question_item).
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
