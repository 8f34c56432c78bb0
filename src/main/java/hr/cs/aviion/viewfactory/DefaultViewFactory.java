package hr.cs.aviion.viewfactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Creates the views that have no themed factory the way AppCompat would (AppCompat widgets for
 * the framework tags), through the AppCompat delegate of the activity that inflates them (also in
 * its dialogs). Null leaves the view to the layout inflater.
 */
public class DefaultViewFactory {

    public View createView(View parent, String name, Context context, AttributeSet attrs,
                           boolean inheritContext, boolean readAndroidTheme, boolean readAppTheme, boolean wrapContext) {
        // A dialog inflates in a theme wrapper around the activity.
        Context base = context;
        while (!(base instanceof AppCompatActivity) && base instanceof android.content.ContextWrapper) {
            base = ((android.content.ContextWrapper) base).getBaseContext();
        }
        if (base instanceof AppCompatActivity) {
            return ((AppCompatActivity) base).getDelegate().createView(parent, name, context, attrs);
        }
        return null;
    }
}
