package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

/**
 * Sets the retry behaviour for a specific request.
 * By default retries are performed after a one second delay.
 * If the download fails repeatedly, the retry interval is doubled (back-off).
 * <p>
 * In the default configuration retries for three times in total, waiting {@link RetryConfiguration#retryDelayMs} milliseconds
 * between retries.
 */
public class RetryConfiguration implements Parcelable {
  /**
   * Configuration for DRM requests.
   */
  public static final RetryConfiguration drmRetry = new RetryConfiguration(1, 1000, 2, 0.5f, 5000);

  /**
   * The default retry configuration, in case no other is defined.
   */
  public static final RetryConfiguration defaultRetry = new RetryConfiguration(3, 1000, 2, 0.5f, 5000);

  static {
    new RetryConfiguration(6, 1000L, 2.0F, 0.5F, 5000L);
  }

  /**
   * Number of repeats in case of a "likely to success" exception.
   */
  public final int maxRetries;
  /**
   * Time to sleep before retrying (in ms).
   */
  public final long retryDelayMs;

  /**
   * Factor applied to the delay after each failed attempt. For example, 1000 ms with a factor of 2
   * gives 1000, 2000, then 4000 ms.
   */
  public final float backoffMultiplier;

  /**
   * Jitter applied when scheduling the retry (value >= 0).
   */
  public final float jitter;

  /**
   * Timeout for this retry configuration (in ms).
   */
  public final long timeoutMs;

  /**
   * Optional HTTP response codes to be retried
   */
  private final int[] retryStatusCodes;

  /**
   * Optional class names of exceptions to be retried.
   */
  private final String[] retryExceptions;

  /**
   * @param maxRetries   Number of repeats in case of failure
   * @param retryDelayMs Time to sleep before retrying (in ms)
   * @param backoff      The backoff multiplier for consecutive requests (e.g. for a base interval of 1 second and a backoff of 2, the second request
   *                     will be made after 2 seconds, 4, 8, etc.
   * @param jitter       The amount of jitter applied to the current interval (>= 0)
   */
  public RetryConfiguration(int maxRetries, long retryDelayMs, float backoff, float jitter, long timeoutMs) {
    // With no status codes or exception names, isRetryableStatusCode and isRetryableException
    // always return false.
    this(maxRetries, retryDelayMs, backoff, jitter, timeoutMs, null, null);
  }

  /**
   * Only the numeric settings reach the load error policy. The status code and exception lists are
   * not passed.
   */
  public RetryPolicy toLoadErrorPolicy() {
    return new RetryPolicy(maxRetries, retryDelayMs, backoffMultiplier, jitter, timeoutMs);
  }

  /**
   * The ExoPlayer load error policy for segment and manifest loads: errors ExoPlayer treats as fatal
   * are not retried, others at most maxRetries times, the delay growing by the back-off factor up
   * to timeoutMs.
   */
  public LoadErrorHandlingPolicy createLoadErrorHandlingPolicy() {
    return new DefaultLoadErrorHandlingPolicy(maxRetries) {
      @Override
      public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        if (loadErrorInfo.errorCount > maxRetries || super.getRetryDelayMsFor(loadErrorInfo) == C.TIME_UNSET) {
          return C.TIME_UNSET;
        }
        return Math.min(timeoutMs, (long) (retryDelayMs * Math.pow(backoffMultiplier, loadErrorInfo.errorCount - 1)));
      }
    };
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || RetryConfiguration.class != o.getClass()) {
      return false;
    }
    final RetryConfiguration other = (RetryConfiguration) o;
    // Arrays.equals treats two null lists as equal, but a null list and an empty list as
    // different.
    if (this.maxRetries != other.maxRetries
        || this.retryDelayMs != other.retryDelayMs
        || this.backoffMultiplier != other.backoffMultiplier
        || this.jitter != other.jitter
        || this.timeoutMs != other.timeoutMs
        || !Arrays.equals(this.retryStatusCodes, other.retryStatusCodes)
        || !Arrays.equals(this.retryExceptions, other.retryExceptions)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 0;
    result = 31 * result + Integer.valueOf(this.maxRetries).hashCode();
    result = 31 * result + Long.valueOf(this.retryDelayMs).hashCode();
    result = 31 * result + Float.valueOf(this.backoffMultiplier).hashCode();
    result = 31 * result + Float.valueOf(this.jitter).hashCode();
    result = 31 * result + Long.valueOf(this.timeoutMs).hashCode();
    result = 31 * result + Arrays.hashCode(this.retryStatusCodes);
    result = 31 * result + Arrays.hashCode(this.retryExceptions);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor.
    dest.writeInt(maxRetries);
    dest.writeLong(retryDelayMs);
    dest.writeFloat(backoffMultiplier);
    dest.writeFloat(jitter);
    dest.writeLong(timeoutMs);
    dest.writeIntArray(retryStatusCodes);
    dest.writeStringArray(retryExceptions);
  }

  /**
   * Reads fields in the order writeToParcel writes them.
   */
  protected RetryConfiguration(Parcel in) {
    maxRetries = in.readInt();
    retryDelayMs = in.readLong();
    backoffMultiplier = in.readFloat();
    jitter = in.readFloat();
    timeoutMs = in.readLong();
    retryStatusCodes = in.createIntArray();
    retryExceptions = in.createStringArray();
  }

  /**
   * @param maxRetries   Number of repeats in case of failure
   * @param retryDelayMs Time to sleep before retrying (in ms)
   * @param backoff      The backoff multiplier for consecutive requests (e.g. for a base interval of 1 second and a backoff of 2, the second request
   *                     will be made after 2 seconds, 4, 8, etc.
   * @param jitter       The amount of jitter applied to the current interval (value >= 0)
   */
  public RetryConfiguration(int maxRetries, long retryDelayMs, float backoff, float jitter, long timeoutMs, int[] retryStatusCodes, String[] retryExceptions) {
    this.maxRetries = maxRetries;
    this.retryDelayMs = retryDelayMs;
    this.backoffMultiplier = backoff;
    this.jitter = jitter;
    this.timeoutMs = timeoutMs;
    this.retryStatusCodes = retryStatusCodes;
    this.retryExceptions = retryExceptions;
  }

  /**
   * A null list means no status code is retryable.
   */
  public boolean isRetryableStatusCode(int statusCode) {
    if (this.retryStatusCodes != null) {
      for (int retryStatusCode : this.retryStatusCodes) {
        if (retryStatusCode == statusCode) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Matches exact class names only, so a subclass of a listed exception does not match. Causes are
   * checked too. For example, an IOException caused by a SocketTimeoutException matches if
   * "java.net.SocketTimeoutException" is listed.
   */
  public boolean isRetryableException(Exception exception) {
    if (this.retryExceptions != null) {
      // Walk the cause chain, stopping at self-referencing causes
      for (Throwable root = exception; root != null; root = root.getCause()) {
        for (String retryException : this.retryExceptions) {
          if (Util.areEqual(retryException, root.getClass().getName())) {
            return true;
          }
        }
        if (root == root.getCause()) {
          return false;
        }
      }
    }
    return false;
  }

  public static final Parcelable.Creator<RetryConfiguration> CREATOR = new Parcelable.Creator<RetryConfiguration>() {
    @Override
    public RetryConfiguration createFromParcel(Parcel in) {
      return new RetryConfiguration(in);
    }

    @Override
    public RetryConfiguration[] newArray(int size) {
      return new RetryConfiguration[size];
    }
  };
}
