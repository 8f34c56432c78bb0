/*
 * Holds player-wide defaults built once when the class loads, plus helpers that validate a
 * content-type code and turn reason masks, media-type codes and switch-reason codes into readable
 * text. Every final field is assigned in the static block in the order written there, so a default
 * that reuses another (fallbackExtras takes defaultExtras) must be assigned after it. The helpers
 * keep no state and work only from their argument.
 */
package com.branovex.android;

import android.annotation.SuppressLint;
import android.graphics.Point;

import com.branovex.android.ads.IntValue;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.BufferConfiguration;
import com.branovex.android.player.LiveConfiguration;
import com.branovex.android.player.ManualSelection;
import com.branovex.android.player.ScalingConfig;
import com.branovex.android.player.TrackLimits;

import java.util.UUID;

public class PlayerUtils {
    /**
     * Point() starts at (0, 0); Point's x and y are public and mutable, so a write through this
     * shared instance is seen by every caller.
     */
    public static final Point zeroPoint = new Point();
    /**
     * Built from a builder with nothing set, so it carries whatever defaults
     * TrackLimits.TrackParametersBuilder gives.
     */
    public static final TrackLimits defaultConfig = new TrackLimits.TrackParametersBuilder().build();
    public static final UUID widevineUuid;
    public static final UUID wiseplayUuid;
    public static final UUID playreadyUuid;
    public static final UUID mp4ProtectionUuid;
    /**
     * sharedBufferConfiguration is the only field here that is not final, so any code can replace it; every
     * other default is fixed once the class is loaded.
     */
    public static BufferConfiguration sharedBufferConfiguration;
    public static final LiveConfiguration defaultLiveConfiguration;
    public static final NetworkConfiguration defaultNetworkConfiguration;
    public static final ManualSelection defaultOptions;
    public static final ScalingConfig defaultExtras;
    @SuppressLint("WrongConstant")
    public static final ScalingConfig unknownExtras;
    public static final ScalingConfig fallbackExtras;
    public static final IntValue noContentType;

    static {
        new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        TrackLimits.TrackParametersBuilder disabledBuilder = new TrackLimits.TrackParametersBuilder();
        disabledBuilder.build();
        // Each UUID is built from its most significant and least significant 64 bits, and UUID
        // equality compares those bits by value.
        widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        wiseplayUuid = new UUID(4422091961135677928L, -5169044695670406100L);
        playreadyUuid = new UUID(-7348484286925749626L, -6083546864340672619L);
        mp4ProtectionUuid = new UUID(1186680826959645954L, -5988876978535335093L);
        sharedBufferConfiguration = new BufferConfiguration();
        defaultLiveConfiguration = new LiveConfiguration();
        defaultNetworkConfiguration = new NetworkConfiguration();
        defaultOptions = new ManualSelection();
        defaultExtras = new ScalingConfig.ScalingConfigBuilder().build();
        ScalingConfig.ScalingConfigBuilder unknownBuilder = new ScalingConfig.ScalingConfigBuilder();
        // Threshold, strategy and level are all set to -1, unlike defaultExtras, which keeps the
        // builder defaults.
        unknownBuilder.setThreshold(-1);
        unknownBuilder.setStrategy(-1);
        unknownBuilder.setLevel(-1);
        unknownExtras = unknownBuilder.build();
        // Same instance as defaultExtras, so a reference comparison between the two is true.
        fallbackExtras = defaultExtras;
        IntValue.Builder contentTypeBuilder = new IntValue.Builder();
        // 0 is also the Builder's default, so this equals an IntValue built without setValue.
        contentTypeBuilder.setValue(0);
        noContentType = contentTypeBuilder.build();
    }

    /**
     * Returns silently for -1 through 4 and throws IllegalArgumentException for any other value,
     * naming it in the message; for example 5 fails with "Unknown content type: '5'".
     */
    public static void checkContentType(int contentType) {
        switch (contentType) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return;
            default:
                throw new IllegalArgumentException("Unknown content type: '" + contentType + "'. Please use one of SdkConsts.CONTENT_TYPE_UNKNOWN, SdkConsts.CONTENT_TYPE_DASH, SdkConsts.CONTENT_TYPE_HLS, SdkConsts.CONTENT_TYPE_SMOOTHSTREAMING, or SdkConsts.CONTENT_TYPE_MP4");
        }
    }

    /**
     * Lists the flags that are set in the given reason bit mask.
     */
    public static String describeReason(int reasons) {
        // Each flag is tested on its own and appended in the order of these checks, not in bit
        // order, and bits with no check (such as 1) show only in the number; 12 gives "Reason [12]
        // [Exceed max viewport pixels] [HD not permitted]" and 0 gives just "Reason [0]".
        String description = "Reason [" + reasons + "]";
        if ((reasons & 2) == 2) {
            description += " [Blacklisted]";
        }
        if ((reasons & 8) == 8) {
            description += " [Exceed max viewport pixels]";
        }
        if ((reasons & 4) == 4) {
            description += " [HD not permitted]";
        }
        if ((reasons & 16) == 16) {
            description += " [No codec]";
        }
        if ((reasons & 64) == 64) {
            description += " [Bitrate is not allowed]";
        }
        if ((reasons & 32) == 32) {
            description += " [Framerate is not allowed]";
        }
        if ((reasons & 256) == 256) {
            description += " [Height is not allowed]";
        }
        if ((reasons & 128) == 128) {
            description += " [Width is not allowed]";
        }
        if ((reasons & 512) == 512) {
            description += " [Pixels value is not allowed]";
        }
        if ((reasons & 1024) == 1024) {
            description += " [Custom filter rule]";
        }
        return description;
    }

    /**
     * Codes 0 to 4 map to fixed names; any other value, negatives included, falls to the default,
     * so 7 becomes "Custom[7]".
     */
    public static String mediaTypeName(int type) {
        switch (type) {
            case 1:
                return "Audio";
            case 2:
                return "Text";
            case 0:
                return "Video";
            case 3:
                return "Other";
            case 4:
                return "Thumbnail";
            default:
                return "Custom[" + type + "]";
        }
    }

    /**
     * Codes 3 and 4 share the name "Adaptive"; anything outside 0 to 4 gets a Custom label, so -1
     * gives "Custom[-1]".
     */
    public static String switchReasonName(int reason) {
        switch (reason) {
            case 3:
            case 4:
                return "Adaptive";
            case 1:
                return "Initial";
            case 2:
                return "Manual";
            case 0:
                return "Unspecified";
            default:
                return "Custom[" + reason + "]";
        }
    }
}
