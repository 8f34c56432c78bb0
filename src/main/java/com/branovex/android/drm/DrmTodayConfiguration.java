/*
 * Immutable DRM settings for one playback, built through the nested Builder. Required values come
 * from the Builder constructor and optional ones from its setters; build() then copies them into
 * final fields and passes the shared ones up to DrmConfiguration. The object also round-trips
 * through a Parcel, where the Parcel constructor reads fields in exactly the order writeToParcel
 * writes them. A Builder can start from an existing configuration to derive a changed copy.
 * Equality compares the identity fields and the offline id, while hashCode uses only a subset of
 * them.
 */
package com.branovex.android.drm;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A DRM configuration for a DRMtoday licence server. The licence request names the user, the
 * session (the authorization token the backend handed out) and the merchant; the asset and
 * variant select the keys. The video DRM type is the configuration's drmType and the audio DRM type
 * its fallbackDrmType.
 */
public class DrmTodayConfiguration extends DrmConfiguration {

    public final String userId;
    public final String sessionId;
    public final String merchant;
    public final String assetId;
    public final String variantId;
    /** Ids of the assets whose keys one licence request may carry. */
    public final List<String> assetIds;
    /** Set by the licence server in its response; reported with crash logs. */
    public final String requestId;
    /** Content id written into generated PSSH boxes. */
    public final String contentId;
    /** Name of the configuration provider that renews the licence, when renewal is used. */
    public final String configProvider;
    /** When set the licence URL is used as it is, without the DRMtoday proxy path. */
    public final boolean useProxy;
    /**
     * Stored, parcelled and copied by the Builder, but it takes no part in equals or hashCode.
     */
    public final String sessionIdOverride;

    private DrmTodayConfiguration(Builder b) {
        // Both arguments given as b.offlineId != null are true exactly when an offline id was set.
        // For example, setOfflineId("x") makes both true and leaving it unset makes both false;
        // the literal false between them never changes.
        super(b.url, b.offlineId != null, b.videoDrm, b.audioDrm, b.customData, b.extras, false, b.offlineId != null,
                b.renewalThresholdMs, b.offlineId, b.keyRotationEnabled, b.multiSessionEnabled, b.playClearSamplesWithoutKeys);
        this.userId = b.userId;
        this.sessionId = b.sessionId;
        this.merchant = b.merchant;
        this.assetId = b.assetId;
        this.variantId = b.variantId;
        // Copies the Builder's list into a new list and wraps it read-only. Later changes to the
        // Builder, such as reusing it for another build, cannot alter this configuration.
        this.assetIds = Collections.unmodifiableList(new ArrayList<>(b.assetIds));
        this.requestId = b.requestId;
        this.contentId = b.contentId;
        this.configProvider = b.configProvider;
        this.useProxy = b.useProxy;
        this.sessionIdOverride = b.sessionIdOverride;
    }

    protected DrmTodayConfiguration(Parcel in) {
        // The superclass reads its own fields first, matching the order in which writeToParcel
        // calls super first.
        super(in);
        this.userId = in.readString();
        this.sessionId = in.readString();
        this.merchant = in.readString();
        this.assetId = in.readString();
        this.variantId = in.readString();
        List<String> ids = new ArrayList<>();
        // The list is filled into a fresh ArrayList and then made read-only, as the Builder path
        // does.
        in.readStringList(ids);
        this.assetIds = Collections.unmodifiableList(ids);
        this.requestId = in.readString();
        this.contentId = in.readString();
        this.configProvider = in.readString();
        // A boolean travels as an int: 1 means true and any other value reads as false.
        this.useProxy = in.readInt() == 1;
        this.sessionIdOverride = in.readString();
    }

    /** The DRM type of the video tracks, with BestAvailable resolved. */
    public DrmType getVideoDrm() {
        return getDrmType();
    }

    /** The DRM type of the audio tracks: the audio type when one is set, else the video type. */
    public DrmType getAudioDrm() {
        return getResolvedDrmType();
    }

    public SecurityLevel getSecurityLevel() {
        return resolveDrmType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field by field. Adding a field means
        // adding it at the same position in both places, or every later field is read into the
        // wrong slot.
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(sessionId);
        dest.writeString(merchant);
        dest.writeString(assetId);
        dest.writeString(variantId);
        dest.writeStringList(assetIds);
        dest.writeString(requestId);
        dest.writeString(contentId);
        dest.writeString(configProvider);
        dest.writeInt(useProxy ? 1 : 0);
        dest.writeString(sessionIdOverride);
    }

    /**
     * Lets Parcel recreate the object through the protected Parcel constructor.
     */
    public static final Creator<DrmTodayConfiguration> CREATOR = new Creator<DrmTodayConfiguration>() {
        @Override
        public DrmTodayConfiguration createFromParcel(Parcel source) {
            return new DrmTodayConfiguration(source);
        }

        @Override
        public DrmTodayConfiguration[] newArray(int size) {
            return new DrmTodayConfiguration[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Reached only when super.equals returned true, and the cast below relies on that.
        if (!super.equals(o)) {
            return false;
        }
        DrmTodayConfiguration that = (DrmTodayConfiguration) o;
        // requestId, contentId, configProvider and sessionIdOverride are not compared, so two
        // configurations that differ only in those fields are equal.
        return eq(userId, that.userId) && eq(sessionId, that.sessionId) && eq(merchant, that.merchant)
                && eq(assetId, that.assetId) && eq(variantId, that.variantId) && assetIds.equals(that.assetIds)
                && eq(offlineId, that.offlineId) && useProxy == that.useProxy;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in assetId, then sessionId, each multiplied by
        // 31. With super hash h, a null assetId and sessionId "s", the result is 31 * (31 * h + 0)
        // + "s".hashCode(). Equal objects share both fields, so the hashes agree.
        int result = super.hashCode();
        result = 31 * result + (assetId != null ? assetId.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        return result;
    }

    private static boolean eq(Object a, Object b) {
        // Null-tolerant comparison: two nulls are equal, while null and non-null are not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // Prints the DRM type, URL, merchant, asset, variant and offline id only; the user,
        // session and remaining fields are left out.
        return "DrmTodayConfiguration {drm=" + drmType + ", url='" + url + "', merchant='" + merchant
                + "', assetId='" + assetId + "', variantId='" + variantId + "', offlineId='" + offlineId + "'}";
    }

    /**
     * url, userId, sessionId, merchant and assetId are fixed by the constructor. Everything else
     * can be changed through setters before build().
     */
    public static class Builder {
        private final String url;
        private final String userId;
        private final String sessionId;
        private final String merchant;
        private final String assetId;
        private DrmType videoDrm;
        private DrmType audioDrm;
        private String variantId;
        private final List<String> assetIds = new ArrayList<>();
        private String customData;
        private Bundle extras = new Bundle();
        private String offlineId;
        /**
         * C.TIME_UNSET stays in place until setRenewalThreshold is called.
         */
        private long renewalThresholdMs = C.TIME_UNSET;
        private boolean keyRotationEnabled;
        private boolean multiSessionEnabled;
        private boolean playClearSamplesWithoutKeys;
        private String requestId;
        private String contentId;
        private String configProvider;
        private boolean useProxy;
        private String sessionIdOverride;

        /**
         * A non-null assetId also becomes the first entry of assetIds. A null one leaves the list
         * empty.
         */
        public Builder(String url, String userId, String sessionId, String merchant, String assetId, DrmType drm) {
            this.url = url;
            this.userId = userId;
            this.sessionId = sessionId;
            this.merchant = merchant;
            this.assetId = assetId;
            this.videoDrm = drm;
            if (assetId != null) {
                assetIds.add(assetId);
            }
        }

        /**
         * Reuses the main constructor for the fixed fields, then copies the rest. audioDrm is
         * taken from fallbackDrmType and videoDrm from drmType.
         */
        public Builder(DrmTodayConfiguration other) {
            this(other.url, other.userId, other.sessionId, other.merchant, other.assetId, other.drmType);
            this.audioDrm = other.fallbackDrmType;
            this.variantId = other.variantId;
            // The delegated constructor has already added other.assetId. Clearing first makes the
            // list an exact copy of other.assetIds with no duplicate entry.
            this.assetIds.clear();
            this.assetIds.addAll(other.assetIds);
            this.customData = other.customData;
            // A new Bundle holds the same mappings, so adding keys to this Builder's extras does
            // not touch the source configuration's Bundle.
            this.extras = new Bundle(other.extras);
            this.offlineId = other.offlineId;
            this.renewalThresholdMs = other.renewalThresholdMs;
            this.keyRotationEnabled = other.keyRotationEnabled;
            this.multiSessionEnabled = other.multiSessionEnabled;
            this.playClearSamplesWithoutKeys = other.playClearSamplesWithoutKeys;
            this.requestId = other.requestId;
            this.contentId = other.contentId;
            this.configProvider = other.configProvider;
            this.useProxy = other.useProxy;
            this.sessionIdOverride = other.sessionIdOverride;
        }

        public Builder setVideoDrm(DrmType drm) {
            this.videoDrm = drm;
            return this;
        }

        public Builder setAudioDrm(DrmType drm) {
            this.audioDrm = drm;
            return this;
        }

        public Builder setVariantId(String variantId) {
            this.variantId = variantId;
            return this;
        }

        /** Extra data for the licence server, sent as it is. */
        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setOfflineId(String offlineId) {
            this.offlineId = offlineId;
            return this;
        }

        public Builder setRenewalThreshold(long renewalThresholdMs) {
            this.renewalThresholdMs = renewalThresholdMs;
            return this;
        }

        public Builder setSessionIdOverride(String sessionIdOverride) {
            this.sessionIdOverride = sessionIdOverride;
            return this;
        }

        /** The init data kept with an offline licence; it travels as the custom data. */
        public Builder setInitData(String initData) {
            // Writes the same field as setCustomData, so whichever of the two is called last wins.
            this.customData = initData;
            return this;
        }

        public DrmTodayConfiguration build() {
            // Can be called repeatedly. Each configuration takes its own copy of the asset id
            // list, though extras is handed over as the same Bundle.
            return new DrmTodayConfiguration(this);
        }
    }
}
