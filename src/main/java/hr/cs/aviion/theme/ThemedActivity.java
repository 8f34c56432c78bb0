/*
 * Gives every view an activity inflates the activity's theme spec. onCreate first asks the
 * subclass for the spec through createThemeSpec, then installs a layout inflater factory that
 * hands each tag, with the spec and the current style key, to ViewInflater. Options menu icons are
 * tinted with the spec's text color.
 */
package hr.cs.aviion.theme;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.view.LayoutInflaterCompat;
import androidx.core.view.LayoutInflaterFactory;

import hr.cs.aviion.core.async.ApiBaseActivity;
import hr.cs.aviion.viewfactory.ViewInflater;

public abstract class ThemedActivity
    extends ApiBaseActivity
{
    static {
        // Runs once when the class loads, before any subclass inflates a layout, so AppCompat can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected Theme themeSpec;
    /**
     * The factory reads this field at each inflation, so setStyleKey only affects views inflated
     * after the call.
     */
    private String styleKey = "";

    public void setStyleKey(String styleKey)
    {
        this.styleKey = styleKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        themeSpec = createThemeSpec();
        // Inflated views are created through the themed view factory
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new LayoutInflaterFactory() {

            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
            {
                return ViewInflater.getInstance().createView(parent, name, context, attrs, themeSpec, styleKey);
            }
        });
        // The factory is installed before super.onCreate, because a LayoutInflater accepts only
        // one factory and layouts inflated during creation must already use it.
        super.onCreate(savedInstanceState);
    }

    public abstract Theme createThemeSpec();

    public Theme getThemeSpec()
    {
        return themeSpec;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        tintMenuIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void tintMenuIcons(Menu menu)
    {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null && item.getIcon() != null) {
                // SRC_ATOP keeps the icon's shape and replaces its color with the theme text
                // color.
                item.getIcon().setColorFilter(themeSpec.getTextColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
