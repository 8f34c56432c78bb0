/*
 * Turns the status from a splash-screen login or session check into the next screen. A logged-in
 * customer goes home after statistics are flushed and a consent check finishes. A customer who is
 * not logged in goes to a login screen, one who must upgrade sees a blocking update dialog, and
 * any other status or an error is handed to LoginHelper.showLoginError. The splash activity is
 * held weakly, and each callback stops early once it is gone or finishing. The optional
 * referenceId and channelReferenceId become a deep-link action map, which is stored as the current
 * Payload and, on the home path, stacked above home.
 */
package hr.cs.aviion.ui.splash.nav;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.common.login.ConsentChecker;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.push.Payload;
import hr.cs.aviion.push.PushHelper;
import hr.cs.aviion.statistics.StatsCollector;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.login.TvLoginActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.login.LoginActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.hajduk.tv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class LoginResultHandler implements ServiceListener<LoginResultStatus> {

    /**
     * Held weakly so a late async result does not keep a destroyed splash screen alive; each use
     * calls get() again.
     */
    private WeakReference<SplashActivity> activityRef;
    /**
     * Both ids stay null with the one-argument constructor, so buildDeepLinkParams returns an
     * empty map and no deep link is handled.
     */
    private String channelReferenceId;
    private String referenceId;

    public LoginResultHandler(SplashActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public LoginResultHandler(SplashActivity activity, String referenceId, String channelReferenceId) {
        activityRef = new WeakReference<>(activity);

        this.referenceId = referenceId;
        this.channelReferenceId = channelReferenceId;
    }

    @Override
    public void onError(CloudServiceException e) {
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // Every service failure is treated as UNKNOWN_ERROR, so it reaches the same error display
        // as other unexpected statuses.
        onSuccess(LoginResultStatus.UNKNOWN_ERROR);
    }

    @Override
    public void onSuccess(LoginResultStatus result) {
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;

        if (result == LoginResultStatus.ALL_OK_LOGIN) {
            //flush statistics
            new StatsCollector(activityRef.get().getApplicationContext()).flush(true);

            // This method returns at once; home navigation happens only when the checker calls
            // onFinished, with the activity read again at that time.
            new ConsentChecker(activityRef.get(), LoginHelper.getAccessToken(activityRef.get()),
                    new ConsentChecker.ConsentListener() {
                        @Override
                        public void onFinished() {
                            navigateToHome(activityRef.get());
                        }

                        @Override
                        public void onChoicesSubmitted(ArrayList<Integer> dmp_c, ArrayList<Integer> dmp_d) {
                            // not needed in splash
                        }
                    });
        } else if (result == LoginResultStatus.CUSTOMER_NOT_LOGGED) {
            // A customer who is not logged in goes to login when translations are ready or the
            // activity does not defer login navigation; otherwise this callback does nothing.
            if (TranslationRegistry.isInitialized() || !activityRef.get().deferLoginNavigation)
                navigateToLogin(activityRef.get());
        } else if (result == LoginResultStatus.CUSTOMER_MUST_UPGRADE_APP) {
            showCriticalUpdateDialog(activityRef.get());
        } else {
            LoginHelper.showLoginError(activityRef.get(), result, true);
        }
    }

    private void navigateToLogin(SplashActivity activity) {
        Intent intent;

        // The TV screens are used for TV and Fire TV device types, or when DeviceUtils reports the
        // TV GUI as selected; the same test picks the home screen.
        if (AppConfig.getDeviceType().equals(AppConfig.tvType)
                || AppConfig.getDeviceType().equals(AppConfig.fireTvType)
                || DeviceUtils.isTvGuiSelected(activity)) {
            intent = new Intent(activity, TvLoginActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);

            // Only the phone and tablet path stores the deep link as the current Payload before
            // leaving the splash screen.
            Map<String, String> deepLinkParams = buildDeepLinkParams();
            if (deepLinkParams.containsKey("action")) {
                Payload payload = new Payload(deepLinkParams);
                Payload.setCurrent(payload);
            }
        }

        activity.startActivity(intent);
        // The splash screen is finished so Back cannot return to it, and the fade transition is
        // set after start and finish so it applies to this switch.
        activity.finish();
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    private void navigateToHome(SplashActivity activity) {
        Intent intent;

        // A launch intent with the "openLive" action goes straight to the player with all of its
        // extras copied; the application flag and CLEAR_TOP are not set in that case.
        if (activity.getIntent() != null && "openLive".equals(activity.getIntent().getAction())) {
            intent = new Intent(activity, PlayerActivity.class);
            intent.putExtras(activity.getIntent());
        } else {
            AviionApplication.setFlag(true);

            if (AppConfig.getDeviceType().equals(AppConfig.tvType)
                    || AppConfig.getDeviceType().equals(AppConfig.fireTvType)
                    || DeviceUtils.isTvGuiSelected(activity)) {
                intent = new Intent(activity, TvHomeActivity.class);
            } else {
                intent = new Intent(activity, ActivityHome.class);
            }

            // CLEAR_TOP removes any activities that sit above an existing home instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // With a reference id, home and the deep-link target are started as one back stack, so
        // Back from the target lands on home.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(referenceId)) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
            stackBuilder.addNextIntent(intent);

            // referenceId is non-empty here, so the map always contains an action and the push
            // intent is always added.
            Map<String, String> deepLinkParams = buildDeepLinkParams();
            if (deepLinkParams.containsKey("action")) {
                // A tapped push keeps its own action (e.g. play a channel); a deep link names ids only.
                Payload payload = Payload.getCurrent() != null ? Payload.getCurrent() : new Payload(deepLinkParams);
                Payload.setCurrent(payload);
                stackBuilder.addNextIntent(PushHelper.createIntent(activityRef.get(), payload));
            }

            stackBuilder.startActivities();
        } else {
            activity.startActivity(intent);
        }

        activity.finish();
        activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Example: referenceId "A1" with channelReferenceId "null" in any case gives action
     * actionOpenAssetDetails with referenceid A1. Channel id "C7" gives actionOpenEPGDetails with
     * both ids. An empty referenceId gives an empty map.
     */
    private Map<String, String> buildDeepLinkParams() {
        Map<String, String> map = new androidx.collection.ArrayMap<>();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(referenceId)) {
            if (channelReferenceId.equalsIgnoreCase("null")) {
                map.put("action", "actionOpenAssetDetails");
                map.put("referenceid", referenceId);
            } else {
                map.put("action", "actionOpenEPGDetails");
                map.put("referenceid", referenceId);
                map.put("channelreferenceid", channelReferenceId);
            }
        }

        return map;
    }

    private void showCriticalUpdateDialog(SplashActivity activity) {
        String dialogTxt = TranslationRegistry.translate("error.critical_update.message");

        ThemedAlertBuilder alert = new ThemedAlertBuilder(activity);
        alert.setMessage(dialogTxt);
        // Cancel sets RESULT_CANCELED and finishAffinity closes this activity and those below it
        // with the same affinity, so the app cannot be used without updating.
        alert.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), (dialog, which) -> {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finishAffinity();
        });
        alert.setPositiveButton(TranslationRegistry.translate("error.critical_update.button"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store listing through the market scheme. If no app handles that
                // scheme, ActivityNotFoundException triggers the web URL instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.tv")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.tv")));
                }
            }
        });
        // Not cancelable, so Back or a tap outside cannot dismiss the dialog; only the two buttons
        // act.
        alert.setCancelable(false);
        alert.show();
    }

}
