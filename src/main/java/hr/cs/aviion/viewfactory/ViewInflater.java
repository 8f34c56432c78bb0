/*
 * Maps layout tag names to factories that build themed or tinted replacements for standard
 * widgets, and hands every other name to a default factory. One eagerly created instance holds the
 * map, and its private constructor fills it with one anonymous factory per supported name. Callers
 * may add or replace entries through register. Each createView call looks the tag name up by exact
 * string match, so short platform names and fully qualified library names are separate keys.
 * Matched factories receive the theme and resource name, while the fallback receives neither.
 */
package hr.cs.aviion.viewfactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.ui.theme.widget.TintedActionMenuItemView;
import hr.cs.aviion.ui.theme.widget.TintedAppCompatCheckedTextView;
import hr.cs.aviion.ui.theme.widget.TintedBottomNavigationView;
import hr.cs.aviion.ui.theme.widget.TintedCheckBox;
import hr.cs.aviion.ui.theme.widget.TintedCheckedTextView;
import hr.cs.aviion.ui.theme.widget.TintedListMenuItemView;
import hr.cs.aviion.ui.theme.widget.TintedProgressBar;
import hr.cs.aviion.ui.theme.widget.TintedRadioButton;
import hr.cs.aviion.ui.theme.widget.TintedRatingBar;
import hr.cs.aviion.tint.widget.TintedSearchAutoComplete;
import hr.cs.aviion.tint.widget.TintedSeekBar;
import hr.cs.aviion.tint.widget.TintedSpinner;
import hr.cs.aviion.tint.widget.TintedSwitch;
import hr.cs.aviion.tint.widget.TintedSwitchCompat;
import hr.cs.aviion.tint.widget.TintedTabLayout;
import hr.cs.aviion.tint.widget.TintedTextInputLayout;
import hr.cs.aviion.tint.widget.TintedToolbar;
import hr.cs.aviion.tint.widget.ThemedEditText;

import java.util.HashMap;
import java.util.Map;

public class ViewInflater {
    /**
     * Built during class initialisation, so the map is already filled before getInstance first
     * returns; there is no lazy creation.
     */
    private static ViewInflater instance = new ViewInflater();

    /**
     * Keyed by the exact tag name string; a name absent from the map is not an error but is routed
     * to the fallback.
     */
    private Map<String, ViewFactory> factories = new HashMap<>();
    /**
     * Used for every unmatched name; it is called with four false flags and without the theme or
     * resource name.
     */
    private final DefaultViewFactory fallback = new DefaultViewFactory();

    /**
     * Each register call below adds one entry, keyed either by a short platform name such as
     * EditText or by a fully qualified library class name. Factories that call theme.getTint()
     * pass only the tint to their view, while the others pass the whole theme. Every factory
     * ignores the parent and qualifiedName arguments.
     */
    private ViewInflater() {
        register("EditText", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new ThemedEditText(context, attributes, theme);
            }
        });
        register("CheckBox", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedCheckBox(context, attributes, theme.getTint());
            }
        });
        register("Switch", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedSwitch(context, attributes, theme);
            }
        });
        register("androidx.appcompat.widget.SwitchCompat", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedSwitchCompat(context, attributes, theme);
            }
        });
        register("RadioButton", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedRadioButton(context, attributes, theme.getTint());
            }
        });
        register("Spinner", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedSpinner(context, attributes, theme);
            }
        });
        register("ProgressBar", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedProgressBar(context, attributes, theme.getTint());
            }
        });
        register("RatingBar", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedRatingBar(context, attributes, theme.getTint());
            }
        });
        register("SeekBar", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedSeekBar(context, attributes, theme.getTint());
            }
        });
        register("CheckedTextView", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedCheckedTextView(context, attributes, theme);
            }
        });
        register("androidx.appcompat.widget.AppCompatCheckedTextView", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedAppCompatCheckedTextView(context, attributes, theme);
            }
        });
        register("androidx.appcompat.widget.Toolbar", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedToolbar(context, attributes, theme);
            }
        });
        // The dollar sign is the binary name form of the nested SearchAutoComplete class, so only
        // a tag name written that way matches this key.
        register("androidx.appcompat.widget.SearchView$SearchAutoComplete", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedSearchAutoComplete(context, attributes, theme.getTint());
            }
        });
        register("androidx.appcompat.view.menu.ListMenuItemView", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedListMenuItemView(context, attributes, theme);
            }
        });
        register("androidx.appcompat.view.menu.ActionMenuItemView", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedActionMenuItemView(context, attributes, theme.getTint());
            }
        });
        // The only factory that reads resourceName; its choice is passed as the last constructor
        // argument.
        register("com.google.android.material.textfield.TextInputLayout", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                // Certain app variants, recognised by name, get the alternative layout style
                if (resourceName.contains("hrt") || resourceName.contains("hajduk")) {
                    // resourceName must be non-null here because contains is called on it
                    // directly; either substring appearing anywhere in a longer resource name is
                    // enough to select true.
                    return new TintedTextInputLayout(context, attributes, theme, true);
                }
                // Any resource name containing neither substring gets false.
                return new TintedTextInputLayout(context, attributes, theme, false);
            }
        });
        register("com.google.android.material.tabs.TabLayout", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedTabLayout(context, attributes, theme);
            }
        });
        register("com.google.android.material.bottomnavigation.BottomNavigationView", new ViewFactory() {
            @Override
            public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
                return new TintedBottomNavigationView(context, attributes, theme);
            }
        });
    }

    /**
     * Returns the same instance on every call, so entries added through register are seen by all
     * later createView calls in the process.
     */
    public static ViewInflater getInstance() {
        return instance;
    }

    /**
     * HashMap.put overwrites, so registering a name that is already present, including a built-in
     * one, replaces its factory and the last registration wins.
     */
    public void register(String qualifiedName, ViewFactory factory) {
        factories.put(qualifiedName, factory);
    }

    /**
     * Example: a tag name of Spinner finds the built-in entry and yields a TintedSpinner, while
     * android.widget.Spinner has no key of its own and goes to the fallback. A null qualifiedName
     * is accepted by HashMap.get and also reaches the fallback.
     */
    public View createView(View parent, String qualifiedName, Context context, AttributeSet attributes, Theme theme, String resourceName) {
        ViewFactory factory = factories.get(qualifiedName);
        // Views without a registered factory are created by the default factory
        return factory != null
                ? factory.createView(parent, qualifiedName, context, attributes, theme, resourceName)
                : fallback.createView(parent, qualifiedName, context, attributes, false, false, false, false);
    }
}
