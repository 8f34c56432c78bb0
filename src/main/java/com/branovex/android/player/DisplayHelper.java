/*
 * Watches the system MediaRouter and decides whether playback may use a secondary display.
 * registerRouteCallback attaches a DisplayRouteCallback and forces one update. After that, each
 * route event rebuilds a DisplayInfo from the usable displays, meaning those with a nonzero size.
 * The callback passes the new DisplayInfo to the player's onDisplayChanged only when it differs
 * from the previous one. checkSecondaryDisplayAllowed is a separate, stateless decision that
 * weighs a DisplayInfo against a setting bitmask and the DRM configuration. To stop updates, pass
 * the same callback instance to unregisterRouteCallback.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaRouter;
import android.os.Build;
import android.view.Display;

import com.branovex.analytics.Crashlog;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class DisplayHelper {


    /**
     * A null callback is ignored. Otherwise the given instance is removed from the MediaRouter, so
     * it must be the one that was registered.
     */
    static void unregisterRouteCallback(Context context, DisplayRouteCallback cb) {
        if (cb == null) {
            return;
        }
        final MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mediaRouter.removeCallback(cb);
    }

    /**
     * The callback is registered with the same route mask that updateDisplayInfo uses for its
     * selected-route lookup. The immediate update gives the player a DisplayInfo before any route
     * event arrives.
     */
    static void registerRouteCallback(Context context, DisplayRouteCallback cb) {
        if (cb == null) {
            return;
        }
        final MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // bit mask of the observed route types
        mediaRouter.addCallback(8388615, cb);
        // Force initial update.
        cb.updateDisplayInfo(null);
    }

    /**
     * Skips every display that reports a zero width or height, logging each one. API 17 and later
     * check the real size, while older versions check the rect size. For example, a display
     * reported as 0x0 is dropped and is not counted in displayCount. The Point and Rect are reused
     * as out-parameters and overwritten for each display, and the input order is kept.
     */
    private static List<Display> getUsableDisplays(Display[] displays) {
        final List<Display> validDisplays = new ArrayList<>();
        final Point realDisplaySize = new Point();
        final Rect rectSize = new Rect();
        for (Display display : displays) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realDisplaySize);
                if (realDisplaySize.x == 0 || realDisplaySize.y == 0) {
                    Logger.warn("DisplayHelper", "Exclude Display '" + display.getName() + "' from check cause the real display size is reported as 0x0");
                    continue;
                }
            } else {
                display.getRectSize(rectSize);
                if (rectSize.width() == 0 || rectSize.height() == 0) {
                    Logger.warn("DisplayHelper", "Exclude Display from check cause the display rect size is reported as " + rectSize);
                    continue;
                }
            }
            validDisplays.add(display);
        }
        return validDisplays;
    }

    /**
     * Creates a new {@link DisplayRouteCallback} to be used in conjunction with {@link #registerRouteCallback(Context, DisplayRouteCallback)}.
     */
    static DisplayRouteCallback createRouteCallback(Context context, PlayerController player) {
        return new DisplayRouteCallback(context, player);
    }

    /**
     * Checks if the secondary display usage is allowed based on the passed display info.
     * @param displayInfo The {@link DisplayInfo} object to be evaluated.
     * @param sdkSetting The type of displays allowed for this playback.
     * @param drmConfiguration The {@link DrmConfiguration} of the playback session.
     * @return {@code true} if the external display usage should be allowed, and {@code false} other wise.
     */
    static boolean checkSecondaryDisplayAllowed(DisplayInfo displayInfo, int sdkSetting, DrmConfiguration drmConfiguration) {
        // The display state is recorded in the crash log on every call, before the decision, so
        // reports carry the last evaluated state even when usage is allowed.
        Crashlog.set("CL-Display-Setting", sdkSetting);
        Crashlog.set("CL-Display-Count", displayInfo.displayCount);
        Crashlog.set("CL-Presentation-Display-Count", displayInfo.presentationDisplayCount);
        Crashlog.set("CL-Display-Remote", displayInfo.remote);
        Crashlog.set("CL-Display-Secure", displayInfo.secure);
        boolean displayStateAllowed = true;
        boolean hasRealOrDerived = false;
        // The check runs only when a presentation display exists and the display count is not
        // exactly 1. With displayCount 1, or no presentation displays, the result is true whatever
        // the setting. Example: sdkSetting 6 with DRM configured and secure false fails the 8
        // test, fails the 2 test because DRM is present, and fails the 4 test because the display
        // is not secure, so usage is refused.
        if (displayInfo.presentationDisplayCount != 0 && displayInfo.displayCount != 1) {
            // Setting bits: 8 always allows, 2 allows without DRM, 4 allows secure displays
            if ((sdkSetting & 8) > 0) {
                hasRealOrDerived = true;
            } else if (drmConfiguration == null && (sdkSetting & 2) > 0) {
                hasRealOrDerived = true;
            } else if ((sdkSetting & 4) > 0 && displayInfo.secure) {
                hasRealOrDerived = true;
            }

            // A refusal is written both to the logger and to the crash log before false is
            // returned.
            if (!hasRealOrDerived) {
                displayStateAllowed = false;
                String reason = "Secondary display usage not permitted!" +
                        " SDK-Setting: " + sdkSetting +
                        " Number of displays: " + displayInfo.displayCount +
                        " Number of presentation displays: " + displayInfo.presentationDisplayCount +
                        " DRM-Configuration: " + (drmConfiguration != null) +
                        " Display marked as secure: " + displayInfo.secure;
                Logger.error("DisplayHelper", reason);
                Crashlog.log("DisplayHelper", reason);
            }
        }
        return displayStateAllowed;
    }

    /**
     * Caches the last DisplayInfo so repeated route events with an unchanged state do not notify
     * the player again. The player may be null, in which case events only refresh the cache.
     */
    static class DisplayRouteCallback extends MediaRouter.SimpleCallback {

        private final Context context;
        private final PlayerController player;
        private DisplayInfo lastDisplayInfo;

        public DisplayRouteCallback(Context context, PlayerController player) {
            this.context = context;
            this.player = player;
            this.lastDisplayInfo = null;
        }

        /**
         * A null route yields a default of local, not secure, one display and no presentation
         * displays, which checkSecondaryDisplayAllowed always permits. Both counts come from
         * getUsableDisplays, so zero-size displays are never counted.
         */
        private DisplayInfo buildDisplayInfo(MediaRouter.RouteInfo route) {
            if (route == null) {
                return new DisplayInfo(false, false, 1, 0);
            }
            final androidx.core.hardware.display.DisplayManagerCompat displayManager = androidx.core.hardware.display.DisplayManagerCompat.getInstance(context);
            final List<Display> displays = DisplayHelper.getUsableDisplays(displayManager.getDisplays());
            final List<Display> presentationalDisplays = DisplayHelper.getUsableDisplays(displayManager.getDisplays("android.hardware.display.category.PRESENTATION"));
            final boolean remoteRoute = (route.getPlaybackType() & MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) != 0;

            // Secure only if every usable display is secure and supports protected buffers.
            final boolean secured = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && allDisplaysSecure(displays);
            return new DisplayInfo(remoteRoute, secured, displays.size(), presentationalDisplays.size());
        }

        /**
         * Change events ignore the route passed in and re-query the currently selected route.
         */
        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            updateDisplayInfo(null);
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            updateDisplayInfo(null);
        }

        /**
         * On selection, the newly selected route is used directly instead of the lookup.
         */
        @Override
        public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
            updateDisplayInfo(info);
        }

        /**
         * @param routeInfo Use a custom route info over the automatic routing lookup.
         */
        private void updateDisplayInfo(MediaRouter.RouteInfo routeInfo) {
            // When no route is given, the selected route is looked up with the same mask that was
            // used at registration.
            final MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            final DisplayInfo displayInfo = buildDisplayInfo(routeInfo != null ? routeInfo : mediaRouter.getSelectedRoute(8388615));
            // DisplayInfo.equals compares all four fields, so any change in remote, secure or
            // either count triggers a notification, and the first update always notifies.
            if(lastDisplayInfo == null || !lastDisplayInfo.equals(displayInfo)) {
                if (player != null) {
                    player.onDisplayChanged(displayInfo);
                }
            }
            // The cache is updated even when there is no player to notify.
            lastDisplayInfo = displayInfo;

        }

        /**
         * Returns true for an empty list, so with no usable displays the secure flag is set on API
         * 17 and later. Each display needs both FLAG_SECURE and FLAG_SUPPORTS_PROTECTED_BUFFERS,
         * and the first display lacking either ends the loop.
         */
        @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        private boolean allDisplaysSecure(List<Display> displays) {
            for (final Display display : displays) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    boolean secured = (display.getFlags() & Display.FLAG_SECURE) != 0;
                    boolean hdcpSupported = (display.getFlags() & Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) != 0;
                    if (!secured || !hdcpSupported) {
                        // Every display must be secure.
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
