/*
 * Defines the single callback the inflater uses to build a themed view for one layout tag name.
 */
package hr.cs.aviion.viewfactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hr.cs.aviion.theme.Theme;

public interface ViewFactory {
    View createView(View parent, String qualifiedName, Context context, AttributeSet attributes,
                    Theme theme, String resourceName);
}
