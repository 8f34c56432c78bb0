/*
 * Supplies the Cast button for menus, built as a media-route button that is tinted and backed with
 * theme colours. For an anonymous customer it opens a login dialog in the host activity instead of
 * the route chooser.
 */
package hr.cs.aviion.cast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import hr.cs.aviion.button.selector.OvalSelector;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;

public class CastActionProvider extends MediaRouteActionProvider {

    public CastActionProvider(Context context) {
        super(context);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. It
     * returns null for a null context or for one that wraps no Activity.
     */
    private Activity checkActivity(Context cont) {
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity) cont;
        } else if (cont instanceof ContextWrapper) {
            return checkActivity(((ContextWrapper) cont).getBaseContext());
        }

        return null;
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        MediaRouteButton btn = new MediaRouteButton(getContext()) {
            @Override
            public boolean performClick() {

                // For an anonymous customer the click is consumed and super.performClick is
                // skipped, so no route dialog opens. The host activity is cast to BaseActivity to
                // show the login prompt.
                if ((checkActivity(CastActionProvider.this.getContext()) != null) && (Customer.getInstance().getAnonymous())) {
                    Activity activity = checkActivity(getContext());
                    if (activity != null) {
                        ((BaseActivity) activity).showLoginDialog(TranslationRegistry.translate("anonymous.login.content.message"));
                    }

                    return false;
                }

                return super.performClick();
            }
            @Override
            public void setRemoteIndicatorDrawable(Drawable d) {
                // Tints each indicator drawable handed to the button with text_primary before the
                // base class stores it.
                d.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
                super.setRemoteIndicatorDrawable(d);
            }
        };
        btn.setBackground(new OvalSelector(getContext().getResources(), ThemeDrawables.getColor2("highlight_primary"), true));
        return btn;
    }
}
