/*
 * A process-wide cast coordinator, built once by init and reached through getInstance. When a
 * session changes on a regular screen, it shows an intro overlay pointing at the media route menu
 * item that setupMenu stores. When a session connects, it sends an initialize request to the
 * receiver and runs LoginTask in the background. The login callbacks clear castEnabled on failure
 * and refresh the menu and mini controller. CastLiveFragment reads castEnabled and getMediaId from
 * this instance.
 */
package hr.cs.aviion.cast;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.app.MediaRouteActionProvider;

import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.JsonObject;

import androidx.core.view.MenuItemCompat;

import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.tint.widget.IntroOverlay;
import hr.cs.aviion.tint.widget.IntroOverlay.IntroOverlayBuilder;
import hr.cs.aviion.tint.widget.IntroOverlay.IntroOverlayListener;
import hr.cs.aviion.cast.dialog.CastDialogFactory;
import hr.cs.aviion.common.login.LoginActivityBase;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.cast2.CastManagerBase;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.hajduk.tv.R;

/**
 * This class is for casting part of the app
 */
public class CastManager extends CastManagerBase {
    /**
     * Read by CastLiveFragment to choose backgrounds. The login callbacks here only ever set it to
     * false.
     */
    private boolean castEnabled = false;
    private static CastManager instance;
    /**
     * The route button from the last menu passed to setupMenu that contained it. The intro overlay
     * targets this item.
     */
    private MenuItem mediaRouteItem;
    /**
     * The overlay currently shown, kept so the next session change dismisses it first. It is
     * cleared when the overlay is dismissed.
     */
    private IntroOverlay introOverlay;
    private String deviceId;

    private CastManager(Application application) {
        super(application);
    }

    /**
     * Throws IllegalStateException until init has run, so init must be called before any other
     * use.
     */
    public static CastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("init method was not called.");
        }
        return instance;
    }

    public boolean isCastEnabled() {
        return castEnabled;
    }

    @Override
    public void onCastSessionChanged(final Activity activity) {
        // Splash and login screens never get the intro overlay.
        if (activity instanceof SplashActivity || activity instanceof LoginActivityBase) {
            return;
        }

        if (introOverlay != null) {
            introOverlay.dismiss();
            introOverlay = null;
        }

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one. The overlay is built one second later, and only if the route button is
        // then visible and the activity is a BaseActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaRouteItem != null && mediaRouteItem.isVisible() && activity instanceof BaseActivity) {
                    IntroOverlayBuilder builder = new IntroOverlayBuilder((ThemedActivity) activity);
                    builder.setTarget(mediaRouteItem);
                    builder.setTitle(TranslationRegistry.translate("remote.devices.introduction"));
                    builder.enableSingleShot();
                    builder.setBackgroundColor(ThemeDrawables.getColorWithAlpha("background_primary", 0.89f));
                    builder.setButtonText(TranslationRegistry.translate("common.button.ok"));
                    builder.setListener(new IntroOverlayListener() {
                        @Override
                        public void onDismissed() {
                            introOverlay = null;
                        }
                    });
                    introOverlay = builder.build();
                    // Insets the overlay on the right and bottom by the navigation bar size the
                    // activity reports.
                    introOverlay.setPadding(0, 0, ((BaseActivity) activity).getNavigationBarWidth(), ((BaseActivity) activity).getNavigationBarHeight());
                    introOverlay.show();
                }
            }
        }, 1000);
    }

    /**
     * Each call replaces the previous instance along with its state.
     */
    public static void init(Application application) {
        instance = new CastManager(application);
    }

    @Override
    protected void onCastSessionConnected(Activity activity, CastSession castSession) {
        // Assumes the activity is a BaseActivity. The cast throws ClassCastException otherwise.
        final BaseActivity base = (BaseActivity) activity;

        deviceId = castSession.getCastDevice().getDeviceId();

        JsonObject jsonInitialize = new JsonObject();
        // The message sent is
        // {"request":"initialize_receiver","value":{"appId":...,"operatorReferenceId":...}} on the
        // custom namespace. It goes out before the login starts.
        jsonInitialize.addProperty("request", "initialize_receiver");

        JsonObject jsonValue = new JsonObject();
        jsonValue.addProperty("appId", CastOptionProvider.getReceiverId());
        jsonValue.addProperty("operatorReferenceId", AppConfig.getOperatorReferenceId());

        jsonInitialize.add("value", jsonValue);
        castSession.sendMessage("urn:x-cast:com.branovex.chromecast", jsonInitialize.toString());

        // The device's friendly name is passed as LoginTask's referenceId, so a non-empty name
        // triggers LoginTask's second call.
        LoginTask loginTask = new LoginTask(activity, base.getApi(), deviceId, castSession.getCastDevice().getFriendlyName(), new ServiceListenerAdapter<LoginResultStatus>() {
            @Override
            public void onError(CloudServiceException exception) {
                base.showErrorToast();
                setCastEnabled(false);
            }

            @Override
            public void onSuccess(LoginResultStatus result) {
                // Any status other than ALL_OK_LOGIN disables cast and shows the login error. The
                // menu refresh and mini controller still run for every status.
                if (result != LoginResultStatus.ALL_OK_LOGIN) {
                    setCastEnabled(false);
                    LoginHelper.showLoginError(base, result, false);
                }

                base.invalidateOptionsMenu();
                base.showCastMiniController();
            }
        });
        loginTask.execute();
    }

    @Override
    protected void onCastSessionEnded(Activity activity) {
        // Only the UI is updated here; castEnabled keeps its last value.
        activity.invalidateOptionsMenu();
        ((BaseActivity) activity).hideCastMiniController();
    }


    /**
     * Does nothing before castContext exists or when the menu lacks the route item. Otherwise it
     * binds the route button to the merged selector and the custom dialog factory.
     */
    public void setupMenu(Menu menu) {
        if (castContext != null && menu.findItem(R.id.media_route_menu_item) != null) {
            mediaRouteItem = menu.findItem(R.id.media_route_menu_item);
            MediaRouteActionProvider mediaRouteActionProvider =
                    (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteItem);
            mediaRouteActionProvider.setRouteSelector(castContext.getMergedSelector());
            mediaRouteActionProvider.setDialogFactory(new CastDialogFactory());
        }
    }

    public void setCastEnabled(boolean castEnabled) {
        this.castEnabled = castEnabled;
    }
}
