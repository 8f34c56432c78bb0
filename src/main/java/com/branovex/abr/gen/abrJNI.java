package com.branovex.abr.gen;

/**
 * Static native bindings for the wrappers in this package. Each method is matched to its native
 * side by this class's package and name, the method name and its parameter types. Renaming any of
 * them or changing a type breaks that match, and calling a method whose native side is not linked
 * throws UnsatisfiedLinkError.
 */
class abrJNI {
 /**
  * In each method that takes a handle, jarg1 is the native pointer and jarg1_ the Java wrapper
  * holding it, passed so the wrapper stays reachable for the call. BandwidthMeter calls use
  * NativeObject as the wrapper type.
  */
 public final static native long BandwidthMeter_getBytesSampled(long jarg1, NativeObject jarg1_);
 public final static native long BandwidthMeter_getEstimateBitrateInfo(long jarg1, NativeObject jarg1_);
 public final static native long BandwidthMeter_getSampleAverage(long jarg1, NativeObject jarg1_);
 public final static native long BandwidthMeter_getEstimateBps(long jarg1, NativeObject jarg1_);
 public final static native long BandwidthMeter_getAverageBps(long jarg1, NativeObject jarg1_);
 public final static native void BandwidthMeter_push(long jarg1, NativeObject jarg1_, long jarg2, long jarg3, boolean jarg4);
 public final static native long BandwidthMeter_getLastBitrate(long jarg1, NativeObject jarg1_);
 /**
  * delete_* functions take only the handle; wrappers call them at most once, guarded by their
  * ownership flag. NativeObject.delete uses this one.
  */
 public final static native void delete_BandwidthMeter(long jarg1);
 /**
  * Each _get reads one field of the native object addressed by jarg1; the matching _set writes it.
  */
 public final static native long BitrateInfo_bitrate_get(long jarg1, BitrateInfo jarg1_);
 public final static native boolean BitrateInfo_isDefault_get(long jarg1, BitrateInfo jarg1_);
 public final static native void delete_BitrateInfo(long jarg1);
 /**
  * These back the Java class Configuration2; put passes the key as jarg2 and the value as jarg3.
  */
 public final static native String Configuration_get(long jarg1, Configuration2 jarg1_, String jarg2, String jarg3);
 public final static native boolean Configuration_getBoolean(long jarg1, Configuration2 jarg1_, String jarg2, boolean jarg3);
 public final static native int Configuration_getLong(long jarg1, Configuration2 jarg1_, String jarg2, int jarg3);
 public final static native double Configuration_getDouble(long jarg1, Configuration2 jarg1_, String jarg2, double jarg3);
 public final static native void Configuration_put(long jarg1, Configuration2 jarg1_, String jarg2, String jarg3);
 /**
  * The returned handle belongs to the caller; Configuration2's no-argument constructor takes it
  * with ownership set.
  */
 public final static native long new_Configuration();
 public final static native void delete_Configuration(long jarg1);
 /**
  * State_* functions back the Java class AbrState.
  */
 public final static native long State_playheadMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_playheadMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_durationMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_durationMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_seekRangeEndMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_seekRangeEndMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native double State_playbackSpeed_get(long jarg1, AbrState jarg1_);
 public final static native void State_playbackSpeed_set(long jarg1, AbrState jarg1_, double jarg2);
 public final static native boolean State_isPlaying_get(long jarg1, AbrState jarg1_);
 public final static native void State_isPlaying_set(long jarg1, AbrState jarg1_, boolean jarg2);
 public final static native boolean State_isSeeking_get(long jarg1, AbrState jarg1_);
 public final static native void State_isSeeking_set(long jarg1, AbrState jarg1_, boolean jarg2);
 public final static native long State_currentBufferSizeMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_currentBufferSizeMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_maxBufferSizeMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_maxBufferSizeMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_nowMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_nowMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_chunkSizeBytes_get(long jarg1, AbrState jarg1_);
 public final static native void State_chunkSizeBytes_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_chunkLengthMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_chunkLengthMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_lastSegmentDownloadMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_lastSegmentDownloadMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native double State_downloadTimeFactor_get(long jarg1, AbrState jarg1_);
 public final static native void State_downloadTimeFactor_set(long jarg1, AbrState jarg1_, double jarg2);
 public final static native long State_loadDelayMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_loadDelayMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native double State_currentBufferSize_get(long jarg1, AbrState jarg1_);
 public final static native void State_currentBufferSize_set(long jarg1, AbrState jarg1_, double jarg2);
 public final static native int State_currentBitrateIdx_get(long jarg1, AbrState jarg1_);
 public final static native void State_currentBitrateIdx_set(long jarg1, AbrState jarg1_, int jarg2);
 public final static native int State_previousBitrateIdx_get(long jarg1, AbrState jarg1_);
 public final static native void State_previousBitrateIdx_set(long jarg1, AbrState jarg1_, int jarg2);
 public final static native long State_statistics_get(long jarg1, AbrState jarg1_);
 public final static native void State_statistics_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native int State_maxBufferSize_get(long jarg1, AbrState jarg1_);
 public final static native void State_maxBufferSize_set(long jarg1, AbrState jarg1_, int jarg2);
 public final static native long State_maxAllowedBitrateKbps_get(long jarg1, AbrState jarg1_);
 public final static native void State_maxAllowedBitrateKbps_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native String State_triggerReason_get(long jarg1, AbrState jarg1_);
 public final static native void State_triggerReason_set(long jarg1, AbrState jarg1_, String jarg2);
 public final static native long State_evaluationCounter_get(long jarg1, AbrState jarg1_);
 public final static native void State_evaluationCounter_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_lastBufferSizeMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_lastBufferSizeMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_formats_get(long jarg1, AbrState jarg1_);
 public final static native void State_formats_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native int State_abortedDownloadCount_get(long jarg1, AbrState jarg1_);
 public final static native void State_abortedDownloadCount_set(long jarg1, AbrState jarg1_, int jarg2);
 public final static native int State_qualitySwitchCount_get(long jarg1, AbrState jarg1_);
 public final static native void State_qualitySwitchCount_set(long jarg1, AbrState jarg1_, int jarg2);
 public final static native long State_safeBufferSizeMs_get(long jarg1, AbrState jarg1_);
 public final static native void State_safeBufferSizeMs_set(long jarg1, AbrState jarg1_, long jarg2);
 public final static native void State_putChunkStats(long jarg1, AbrState jarg1_, long jarg2);
 public final static native long State_getStatisticsKeys(long jarg1, AbrState jarg1_);
 public final static native long State_getStatisticsCount(long jarg1, AbrState jarg1_);
 public final static native String State_getStatisticsKey(long jarg1, AbrState jarg1_, long jarg2);
 public final static native double State_getStatisticsValue(long jarg1, AbrState jarg1_, String jarg2);
 /**
  * Format arrives both as handle jarg2 and wrapper jarg2_, following the same handle-plus-wrapper
  * pattern as jarg1.
  */
 public final static native void State_addFormat(long jarg1, AbrState jarg1_, long jarg2, Format jarg2_);
 public final static native void State_clearFormats(long jarg1, AbrState jarg1_);
 public final static native void State_clear(long jarg1, AbrState jarg1_);
 public final static native long new_State();
 public final static native void delete_State(long jarg1);
 /**
  * Backs CommonAbr's public constructor, which takes ownership of the returned handle.
  */
 public final static native long new_CommonAbr();
 public final static native void delete_CommonAbr(long jarg1);
 /**
  * State, configuration and source arrive as handle and wrapper pairs; CommonAbr sends a null
  * wrapper as handle 0.
  */
 public final static native boolean CommonAbr_create(long jarg1, CommonAbr jarg1_, String jarg2, long jarg3, Configuration2 jarg3_);
 public final static native long CommonAbr_abortDownload(long jarg1, CommonAbr jarg1_, long jarg2, AbrState jarg2_, long jarg3, NativeObject jarg3_, long jarg4, long jarg5, long jarg6);
 public final static native long CommonAbr_evaluate(long jarg1, CommonAbr jarg1_, long jarg2, AbrState jarg2_, long jarg3, NativeObject jarg3_);
 /**
  * Both bandwidth meter constructors take a configuration as a handle plus its wrapper.
  */
 public final static native long new_EwmaBandwidthMeter(long jarg1, Configuration2 jarg1_);
 public final static native long EwmaBandwidthMeter_getLastBitrate(long jarg1, EwmaBandwidthMeter jarg1_);
 public final static native long EwmaBandwidthMeter_getBytesSampled(long jarg1, EwmaBandwidthMeter jarg1_);
 public final static native long EwmaBandwidthMeter_getEstimateBitrateInfo(long jarg1, EwmaBandwidthMeter jarg1_);
 public final static native long EwmaBandwidthMeter_getSampleAverage(long jarg1, EwmaBandwidthMeter jarg1_);
 public final static native long EwmaBandwidthMeter_getEstimateBps(long jarg1, EwmaBandwidthMeter jarg1_);
 public final static native long EwmaBandwidthMeter_getAverageBps(long jarg1, EwmaBandwidthMeter jarg1_);
 public final static native void EwmaBandwidthMeter_push(long jarg1, EwmaBandwidthMeter jarg1_, long jarg2, long jarg3, boolean jarg4);
 /**
  * Turns a derived-class handle into the handle seen by its base class; it takes only the pointer,
  * no wrapper.
  */
 public final static native long EwmaBandwidthMeter_SWIGUpcast(long jarg1);
 public final static native void delete_EwmaBandwidthMeter(long jarg1);
 public final static native long new_DefaultBandwidthMeter(long jarg1, Configuration2 jarg1_);
 public final static native long DefaultBandwidthMeter_getLastBitrate(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native long DefaultBandwidthMeter_getBytesSampled(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native long DefaultBandwidthMeter_getEstimateBitrateInfo(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native long DefaultBandwidthMeter_getSampleAverage(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native long DefaultBandwidthMeter_getEstimateBps(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native long DefaultBandwidthMeter_getAverageBps(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native void DefaultBandwidthMeter_push(long jarg1, DefaultBandwidthMeter jarg1_, long jarg2, long jarg3, boolean jarg4);
 public final static native long DefaultBandwidthMeter_SWIGUpcast(long jarg1);
 public final static native void DefaultBandwidthMeter_setSlidingPercentile(long jarg1, DefaultBandwidthMeter jarg1_, float jarg2);
 public final static native float DefaultBandwidthMeter_getSlidingPercentile(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native void DefaultBandwidthMeter_setPercentileWeight(long jarg1, DefaultBandwidthMeter jarg1_, int jarg2);
 public final static native int DefaultBandwidthMeter_getPercentileWeight(long jarg1, DefaultBandwidthMeter jarg1_);
 public final static native void delete_DefaultBandwidthMeter(long jarg1);
 /**
  * The two Ewma constructors, one taking a double and one taking nothing; the suffixes tell the
  * overloads apart.
  */
 public final static native long new_Ewma__SWIG_0(double jarg1);
 public final static native long new_Ewma__SWIG_1();
 public final static native long Ewma_getEstimate(long jarg1, Ewma jarg1_);
 public final static native void Ewma_sample(long jarg1, Ewma jarg1_, double jarg2, double jarg3);
 public final static native void delete_Ewma(long jarg1);
 public final static native long Format_width_get(long jarg1, Format jarg1_);
 public final static native void Format_width_set(long jarg1, Format jarg1_, long jarg2);
 public final static native long Format_height_get(long jarg1, Format jarg1_);
 public final static native void Format_height_set(long jarg1, Format jarg1_, long jarg2);
 public final static native long Format_bitrate_get(long jarg1, Format jarg1_);
 public final static native void Format_bitrate_set(long jarg1, Format jarg1_, long jarg2);
 public final static native long new_Format();
 public final static native void delete_Format(long jarg1);
}
