/*
 * Turns IMA ad objects into the player's TrackInfo records and builds the full-size view that
 * hosts ad UI. createAdInfo copies ad data into TrackInfo fields: pod type into index, ad duration
 * in microseconds into startTime, ad id into mimeType, title into language, and pod index into
 * width.
 */
package com.branovex.ads.ima;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branovex.android.PlayerSDK;
import com.branovex.android.ads.TrackInfo;
import com.branovex.utils.TimeUtil;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;

final class AdHelper {
    static FrameLayout createAdContainer() {
        // full-size container that hosts the ad views
        FrameLayout overlay = new FrameLayout(PlayerSDK.getContext());
        overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    static TrackInfo createAdInfo(Ad currentAd, int podIndex, long endPos) {
        if (currentAd == null) {
            return null;
        }
        TrackInfo info = new TrackInfo();
        info.index = getAdPodType(currentAd);
        info.startTime = TimeUtil.toMicros(currentAd.getDuration());
        info.endTime = endPos;
        info.mimeType = currentAd.getAdId();
        info.language = currentAd.getTitle();
        info.width = podIndex;
        info.height = 1;
        return info;
    }

    private static int getAdPodType(Ad currentAd) {
        // Defaults to 1, which also covers a null ad or missing pod info; offset 0 gives 0 and
        // offset -1 gives 2.
        int adPodType = 1;
        if (currentAd != null) {
            final AdPodInfo podInfo = currentAd.getAdPodInfo();
            if (podInfo != null) {
                if (podInfo.getTimeOffset() == 0) {
                    adPodType = 0;
                } else if (podInfo.getTimeOffset() == -1) {
                    adPodType = 2;
                }
            }
        }
        return adPodType;
    }
}
