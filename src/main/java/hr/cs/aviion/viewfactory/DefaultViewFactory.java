package hr.cs.aviion.viewfactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Creates the views that have no themed factory the way AppCompat would (AppCompat widgets for
 * the framework tags), through the AppCompat delegate of the activity that inflates them (or whose dialog does). Null
 * leaves the view to the layout inflater.
 */
public class DefaultViewFactory {

    public View createView(View parent, String name, Context context, AttributeSet attrs,
                           boolean inheritContext, boolean readAndroidTheme, boolean readAppTheme, boolean wrapContext) {
        // A dialog inflates through a themed wrapper of its activity.
        Context owner = context;
        while (!(owner instanceof AppCompatActivity) && owner instanceof android.content.ContextWrapper) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        if (owner instanceof AppCompatActivity) {
            return ((AppCompatActivity) owner).getDelegate().createView(parent, name, context, attrs);
        }
        return null;
    }
}
