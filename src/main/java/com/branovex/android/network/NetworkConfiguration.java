package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.util.Util;

/**
 * Configuration settings for downloading content through player.
 */
public class NetworkConfiguration implements Parcelable {
  /**
   * Sets the default timeout in milli-seconds used for draining streams.
   * Default: 100ms
   */
  static public int defaultDrainTimeoutMs = 100;

  /**
   * Socket timeout for loading manifest files.
   * Default: 8s
   */
  public final int manifestConnectionTimeoutMs;

  /**
   * Socket timeout for all other requests (media segments, audio segments)..
   * Default: 8s
   */
  public final int segmentsConnectionTimeoutMs;

  /**
   * Read timeout for loading manifest files.
   * Default: 8s
   */
  public final int manifestReadTimeoutMs;

  /**
   * Read timeout for all other requests (media segments, audio segments).
   * Default: 8s
   */
  public final int segmentsReadTimeoutMs;

  /**
   * Read timeout in milli-seconds used for draining streams.
   * Default: 100ms
   */
  public final int drainConnectionTimeoutMs;

  /**
   * Specifies the retry configuration for manifest requests.
   * Default value is: {@link RetryConfiguration#defaultRetry}
   */
  public final RetryConfiguration manifestRetryConfiguration;

  /**
   * Specifies the retry configuration for all other requests (media segments, audio segments).
   * Default value is: {@link RetryConfiguration#defaultRetry}
   */
  public final RetryConfiguration segmentsRetryConfiguration;

  /**
   * Specifies the retry configuration for DRM requests (license, certificates).
   * Default value is: {@link RetryConfiguration#drmRetry}
   */
  public final RetryConfiguration drmRetryConfiguration;

  /**
   * Socket timeout for DRM requests. (license, certificates)
   * Default: -1
   */
  public final int drmConnectionTimeoutMs;

  /**
   * Read timeout for DRM requests. (license, certificates)
   * Default: -1
   */
  public final int drmReadTimeoutMs;

  /**
   * Acquisition timeout for DRM requests. (license, certificates)
   * Default: -1
   */
  public final int drmAcquisitionTimeoutMs;

  /**
   * Socket timeout for requests dispatched over the dash callback.
   * Default: 8s
   */
  public final int dashCallbackConnectionTimeoutMs;

  /**
   * Read timeout for requests dispatched over the dash callback.
   * Default: 8s
   */
  public final int dashCallbackReadTimeoutMs;

  /**
   * Fields are read in exactly the order writeToParcel writes them, which is not declaration
   * order. Any change must be made to both.
   */
  NetworkConfiguration(Parcel in) {
    segmentsConnectionTimeoutMs = in.readInt();
    segmentsReadTimeoutMs = in.readInt();
    manifestConnectionTimeoutMs = in.readInt();
    manifestReadTimeoutMs = in.readInt();
    segmentsRetryConfiguration = in.readParcelable(RetryConfiguration.class.getClassLoader());
    drmRetryConfiguration = in.readParcelable(RetryConfiguration.class.getClassLoader());
    manifestRetryConfiguration = in.readParcelable(RetryConfiguration.class.getClassLoader());
    drainConnectionTimeoutMs = in.readInt();
    drmConnectionTimeoutMs = in.readInt();
    drmReadTimeoutMs = in.readInt();
    drmAcquisitionTimeoutMs = in.readInt();
    dashCallbackConnectionTimeoutMs = in.readInt();
    dashCallbackReadTimeoutMs = in.readInt();
  }

  /**
   * The drain timeout copies the static default at construction time. Later changes to
   * defaultDrainTimeoutMs do not affect existing instances.
   */
  public NetworkConfiguration() {
    // Default configuration: connection + read timeouts = 8s, 3 retries
    // Convert seconds to ms
    manifestConnectionTimeoutMs = 8 * 1000;
    manifestReadTimeoutMs = 8 * 1000;
    segmentsConnectionTimeoutMs = 8 * 1000;
    segmentsReadTimeoutMs = 8 * 1000;
    drainConnectionTimeoutMs = defaultDrainTimeoutMs;
    manifestRetryConfiguration = RetryConfiguration.defaultRetry;
    segmentsRetryConfiguration = RetryConfiguration.defaultRetry;
    drmRetryConfiguration = RetryConfiguration.drmRetry;
    drmConnectionTimeoutMs = -1;
    drmReadTimeoutMs = -1;
    drmAcquisitionTimeoutMs = -1;
    dashCallbackConnectionTimeoutMs = 8 * 1000;
    dashCallbackReadTimeoutMs = 8 * 1000;
  }

  /**
   * One ExoPlayer load error policy for a media source: manifest loads retry by
   * manifestRetryConfiguration, all other loads by segmentsRetryConfiguration.
   */
  public com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy createLoadErrorHandlingPolicy() {
    final com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy manifest = manifestRetryConfiguration.createLoadErrorHandlingPolicy();
    final com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy segments = segmentsRetryConfiguration.createLoadErrorHandlingPolicy();
    return new com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy() {
      @Override
      public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        return (loadErrorInfo.mediaLoadData.dataType == com.google.android.exoplayer2.C.DATA_TYPE_MANIFEST ? manifest : segments).getRetryDelayMsFor(loadErrorInfo);
      }

      @Override
      public int getMinimumLoadableRetryCount(int dataType) {
        return (dataType == com.google.android.exoplayer2.C.DATA_TYPE_MANIFEST ? manifest : segments).getMinimumLoadableRetryCount(dataType);
      }
    };
  }

  // Type 0: manifest, 3 and 4: DRM, 5: DASH callback, anything else: segments
  public int getConnectionTimeoutMs(int type) {
    // With the defaults, type 0 gives 8000, types 3 and 4 give -1, type 5 gives 8000, and any
    // other type, such as 1 or 2, gives the segment value 8000.
    switch (type) {
      case 0:
        return manifestConnectionTimeoutMs;

      case 3:
      case 4:
        return this.drmConnectionTimeoutMs;

      case 5:
        return this.dashCallbackConnectionTimeoutMs;

      default:
        return segmentsConnectionTimeoutMs;
    }
  }

  // Type 0: manifest, 3 and 4: DRM, 5: DASH callback, anything else: segments
  public int getReadTimeoutMs(int type) {
    // Read timeouts use the same type mapping as getConnectionTimeoutMs.
    switch (type) {
      case 0:
        return manifestReadTimeoutMs;

      case 3:
      case 4:
        return this.drmReadTimeoutMs;

      case 5:
        return this.dashCallbackReadTimeoutMs;

      default:
        return segmentsReadTimeoutMs;
    }
  }

  /**
   * Every field takes part. When adding a field, keep equals, hashCode, toString and both parcel
   * methods in step.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // This is an exact class check, so a subclass instance is never equal to a base instance.
    if (o == null || NetworkConfiguration.class != o.getClass()) {
      return false;
    }
    final NetworkConfiguration other = (NetworkConfiguration) o;
    if (this.segmentsConnectionTimeoutMs != other.segmentsConnectionTimeoutMs
        || this.segmentsReadTimeoutMs != other.segmentsReadTimeoutMs
        || this.manifestConnectionTimeoutMs != other.manifestConnectionTimeoutMs
        || this.manifestReadTimeoutMs != other.manifestReadTimeoutMs
        || !Util.areEqual(segmentsRetryConfiguration, other.segmentsRetryConfiguration)
        || !Util.areEqual(drmRetryConfiguration, other.drmRetryConfiguration)
        || !Util.areEqual(manifestRetryConfiguration, other.manifestRetryConfiguration)
        || this.drainConnectionTimeoutMs != other.drainConnectionTimeoutMs
        || this.drmConnectionTimeoutMs != other.drmConnectionTimeoutMs
        || this.drmReadTimeoutMs != other.drmReadTimeoutMs
        || this.drmAcquisitionTimeoutMs != other.drmAcquisitionTimeoutMs
        || this.dashCallbackConnectionTimeoutMs != other.dashCallbackConnectionTimeoutMs
        || this.dashCallbackReadTimeoutMs != other.dashCallbackReadTimeoutMs) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Fields are combined in the same order as in equals. A null retry configuration contributes
    // 0.
    int result = 0;
    result = 31 * result + Integer.valueOf(this.segmentsConnectionTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.segmentsReadTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.manifestConnectionTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.manifestReadTimeoutMs).hashCode();
    result = 31 * result + (segmentsRetryConfiguration != null ? segmentsRetryConfiguration.hashCode() : 0);
    result = 31 * result + (drmRetryConfiguration != null ? drmRetryConfiguration.hashCode() : 0);
    result = 31 * result + (manifestRetryConfiguration != null ? manifestRetryConfiguration.hashCode() : 0);
    result = 31 * result + Integer.valueOf(this.drainConnectionTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.drmConnectionTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.drmReadTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.drmAcquisitionTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.dashCallbackConnectionTimeoutMs).hashCode();
    result = 31 * result + Integer.valueOf(this.dashCallbackReadTimeoutMs).hashCode();
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("NetworkConfiguration{");
    sb.append("manifestConnectionTimeoutMs=").append(manifestConnectionTimeoutMs);
    sb.append(", segmentsConnectionTimeoutMs=").append(segmentsConnectionTimeoutMs);
    sb.append(", manifestReadTimeoutMs=").append(manifestReadTimeoutMs);
    sb.append(", segmentsReadTimeoutMs=").append(segmentsReadTimeoutMs);
    sb.append(", drainConnectionTimeoutMs=").append(drainConnectionTimeoutMs);
    sb.append(", manifestRetryConfiguration=").append(manifestRetryConfiguration);
    sb.append(", segmentsRetryConfiguration=").append(segmentsRetryConfiguration);
    sb.append(", drmRetryConfiguration=").append(drmRetryConfiguration);
    sb.append(", drmConnectionTimeoutMs=").append(drmConnectionTimeoutMs);
    sb.append(", drmReadTimeoutMs=").append(drmReadTimeoutMs);
    sb.append(", drmAcquisitionTimeoutMs=").append(drmAcquisitionTimeoutMs);
    sb.append(", dashCallbackConnectionTimeoutMs=").append(dashCallbackConnectionTimeoutMs);
    sb.append(", dashCallbackReadTimeoutMs=").append(dashCallbackReadTimeoutMs);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor.
    dest.writeInt(segmentsConnectionTimeoutMs);
    dest.writeInt(segmentsReadTimeoutMs);
    dest.writeInt(manifestConnectionTimeoutMs);
    dest.writeInt(manifestReadTimeoutMs);
    dest.writeParcelable(segmentsRetryConfiguration, 0);
    dest.writeParcelable(drmRetryConfiguration, 0);
    dest.writeParcelable(manifestRetryConfiguration, 0);
    dest.writeInt(drainConnectionTimeoutMs);
    dest.writeInt(drmConnectionTimeoutMs);
    dest.writeInt(drmReadTimeoutMs);
    dest.writeInt(drmAcquisitionTimeoutMs);
    dest.writeInt(dashCallbackConnectionTimeoutMs);
    dest.writeInt(dashCallbackReadTimeoutMs);
  }

  public static final Creator<NetworkConfiguration> CREATOR = new Creator<NetworkConfiguration>() {
    @Override
    public NetworkConfiguration createFromParcel(Parcel in) {
      return new NetworkConfiguration(in);
    }

    @Override
    public NetworkConfiguration[] newArray(int size) {
      return new NetworkConfiguration[size];
    }
  };
}
