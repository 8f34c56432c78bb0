/*
 * Holds immutable DRM settings for a player: licence URL, primary and fallback DRM type, custom
 * data, extras, and flags for persistence, security, offline keys, renewal and sessions. The
 * public constructors chain down to one protected constructor that fills defaults and checks the
 * renewal threshold, while a second protected constructor rebuilds an instance from a Parcel. The
 * stored drmType is kept as given, and the getters pass it through DrmUtils to obtain a resolved
 * type, a chosen scheme and a security level. equals and hashCode work on the stored fields, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.branovex.android.drm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.utils.BundleUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

public class DrmConfiguration implements Parcelable {
    public final String url;
    public final boolean persistent;
    public final DrmType drmType;
    public final DrmType fallbackDrmType;
    public final String customData;
    public final Bundle extras;
    public final boolean secure;
    public final boolean offline;
    /**
     * C.TIME_UNSET means no threshold; any other value must be zero or more.
     */
    public final long renewalThresholdMs;
    /**
     * Content id under which the offline keys are kept in PlayerSDK.drmManager; null when the
     * licence is not stored.
     */
    public final String offlineId;
    public final boolean keyRotationEnabled;
    public final boolean multiSessionEnabled;
    public final boolean playClearSamplesWithoutKeys;

    public DrmConfiguration(String url, boolean persistent, DrmType drmType, DrmType fallbackDrmType, String customData) {
        this(url, persistent, drmType, fallbackDrmType, customData, new Bundle());
    }

    /**
     * Maps the resolved type to a security level through DrmUtils and falls back to SOFTWARE when
     * that lookup returns null.
     */
    public SecurityLevel resolveDrmType() {
        SecurityLevel securityLevel = DrmUtils.getSecurityLevel(getDrmType());
        if (securityLevel == null) {
            securityLevel = SecurityLevel.SOFTWARE;
        }

        return securityLevel;
    }

    public boolean hasRenewalThreshold() {
        return renewalThresholdMs != C.TIME_UNSET;
    }

    public DrmType getResolvedDrmType() {
        // The primary passed in is the resolved type from getDrmType, while the fallback is passed
        // as stored.
        return DrmUtils.selectScheme(getDrmType(), fallbackDrmType);
    }

    public boolean isMultiSessionEnabled() {
        return multiSessionEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DrmConfiguration that = (DrmConfiguration) o;

        // Compares the stored drmType, not the resolved one, and compares extras through
        // BundleUtils.
        return Util.areEqual(url, that.url) && persistent == that.persistent
                && drmType == that.drmType
                && fallbackDrmType == that.fallbackDrmType
                && Util.areEqual(customData, that.customData)
                && BundleUtils.areEqual(extras, that.extras)
                && secure == that.secure
                && offline == that.offline
                && renewalThresholdMs == that.renewalThresholdMs
                && Util.areEqual(offlineId, that.offlineId)
                && keyRotationEnabled == that.keyRotationEnabled
                && multiSessionEnabled == that.multiSessionEnabled
                && playClearSamplesWithoutKeys == that.playClearSamplesWithoutKeys;
    }

    public DrmType getDrmType() {
        return DrmUtils.resolveScheme(drmType);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + Boolean.valueOf(persistent).hashCode();
        // Enum fields hash by ordinal, so reordering DrmType changes hash values as well as the
        // meaning of parcelled data.
        result = 31 * result + Integer.valueOf(drmType.ordinal()).hashCode();
        result = 31 * result + Integer.valueOf(fallbackDrmType.ordinal()).hashCode();
        result = 31 * result + (customData != null ? customData.hashCode() : 0);
        // extras are compared by content in equals, so they do not contribute to the hash.
        result = 31 * result;
        result = 31 * result + Boolean.valueOf(secure).hashCode();
        result = 31 * result + Boolean.valueOf(offline).hashCode();
        result = 31 * result + Long.valueOf(renewalThresholdMs).hashCode();
        // keyRotationEnabled, multiSessionEnabled and playClearSamplesWithoutKeys are left out of
        // the hash; they are still compared in equals, so equal objects keep equal hashes.
        result = 31 * result + (offlineId != null ? offlineId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DrmConfiguration {" +
                "drm=" + drmType +
                "resolved drm=" + getDrmType() +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // persistent goes as a byte while the other flags go as ints; the read side must use the
        // matching readByte and readInt calls in this same order.
        dest.writeByte(this.persistent ? (byte) 1 : (byte) 0);
        // Enum values travel as ordinals, which the Parcel constructor maps back through
        // DrmType.values().
        dest.writeInt(this.drmType.ordinal());
        dest.writeInt(this.fallbackDrmType.ordinal());
        dest.writeString(this.customData);
        dest.writeBundle(this.extras);
        dest.writeInt(this.secure ? 1 : 0);
        dest.writeInt(this.offline ? 1 : 0);
        dest.writeLong(this.renewalThresholdMs);
        dest.writeString(this.offlineId);
        dest.writeInt(this.keyRotationEnabled ? 1 : 0);
        dest.writeInt(this.multiSessionEnabled ? 1 : 0);
        dest.writeInt(this.playClearSamplesWithoutKeys ? 1 : 0);
    }

    public static final Creator<DrmConfiguration> CREATOR = new Creator<DrmConfiguration>() {
        @Override
        public DrmConfiguration createFromParcel(Parcel source) {
            return new DrmConfiguration(source);
        }

        @Override
        public DrmConfiguration[] newArray(int size) {
            return new DrmConfiguration[size];
        }
    };

    public DrmConfiguration(String url, boolean persistent, DrmType drmType, DrmType fallbackDrmType, String customData, Bundle extras) {
        this(url, persistent, drmType, fallbackDrmType, customData, extras, false, false, C.TIME_UNSET);
    }

    public DrmConfiguration(String url, boolean persistent, DrmType drmType, DrmType fallbackDrmType, String customData, Bundle extras, boolean secure, boolean offline, long renewalThresholdMs) {
        this(url, persistent, drmType, fallbackDrmType, customData, extras, secure, offline, renewalThresholdMs, null, false, false, false);
    }

    protected DrmConfiguration(String url, boolean persistent, DrmType drmType, DrmType fallbackDrmType, String customData, Bundle extras, boolean secure, boolean offline, long renewalThresholdMs,
                               String offlineId, boolean keyRotationEnabled, boolean multiSessionEnabled, boolean playClearSamplesWithoutKeys) {
        this.url = url;
        this.persistent = persistent;
        // A null drmType becomes BestAvailable, and a null fallback then copies that defaulted
        // value, so after this constructor neither enum field is null.
        this.drmType = drmType == null ? DrmType.BestAvailable : drmType;
        this.fallbackDrmType = fallbackDrmType == null ? this.drmType : fallbackDrmType;
        this.customData = customData;
        // Null extras are replaced by an empty Bundle, so readers of extras get a bundle rather
        // than null.
        this.extras = extras == null ? new Bundle() : extras;
        this.secure = secure;
        this.offline = offline;

        // C.TIME_UNSET is itself negative, so it is excluded before the sign check; for example -1
        // throws, while 0 and C.TIME_UNSET are accepted.
        if (renewalThresholdMs != C.TIME_UNSET && renewalThresholdMs < 0L) {
            throw new IllegalArgumentException("renewalThresholdMs = " + renewalThresholdMs + " is not permitted");
        }

        this.renewalThresholdMs = renewalThresholdMs;
        this.offlineId = offlineId;
        this.keyRotationEnabled = keyRotationEnabled;
        this.multiSessionEnabled = multiSessionEnabled;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; unlike the main constructor it
     * applies no null defaults and no threshold check and takes values as written.
     */
    protected DrmConfiguration(Parcel in) {
        this.url = in.readString();
        this.persistent = in.readByte() != 0;
        this.drmType = DrmType.values()[in.readInt()];
        this.fallbackDrmType = DrmType.values()[in.readInt()];
        this.customData = in.readString();
        // This class's loader is passed so that Parcelable values inside extras can be rebuilt.
        this.extras = in.readBundle(getClass().getClassLoader());
        this.secure = in.readInt() == 1;
        this.offline = in.readInt() == 1;
        this.renewalThresholdMs = in.readLong();
        this.offlineId = in.readString();
        this.keyRotationEnabled = in.readInt() == 1;
        this.multiSessionEnabled = in.readInt() == 1;
        this.playClearSamplesWithoutKeys = in.readInt() == 1;
    }
}
