/*
 * Holds every playback setting for one piece of content and moves it between components in three
 * ways: through the nested Builder, through an Android Parcel, and through a Bundle of INTENT_*
 * keys. A Builder first takes defaults from PlayerSDK and PlayerUtils static fields. It is then
 * filled from a Bundle by fromBundle, from an existing config by copyFrom, or by setters. build
 * guesses the content type from the URL when none was given and then constructs the config.
 * writeToBundle writes the same keys that fromBundle reads, and writeToParcel and the Parcel
 * constructor must keep one identical field order. equals and hashCode cover every field,
 * including the four public fields that are not final.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.android.ads.BundleHolder;
import com.branovex.android.ads.IntValue;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.tracks.ThumbnailTrack;
import com.branovex.android.player.tracks.TrackDescriptor;
import com.branovex.utils.BundleUtils;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfig implements Parcelable {

    /**
     * Log tag used by guessFormat; fromBundle and the Parcel constructor pass the literal
     * "PlayerConfig" instead of this constant.
     */
    private static final String TAG = "PlayerConfig";

    /**
     * Matches a whole string that ends in manifest(format=X), where X is a run of the bracketed
     * characters; the leading .* accepts any prefix because matches() must cover the entire input.
     * guessFormat uses it only after every suffix and prefix test has failed, and only on the
     * lowercased last path segment.
     */
    private static final Pattern MANIFEST_FORMAT_PATTERN = Pattern
            .compile(".*manifest\\(format=([a-zA-z0-9-]+)\\)");

    /**
     * Maps a content URL to a format code by looking only at the last path segment, so query
     * strings are ignored: a path like /live/index.m3u8?token=abc gives the segment index.m3u8 and
     * returns 1. The tests run in a fixed order and the first hit wins: suffix m3u8 gives 1, mpd
     * gives 0, manifest gives 2, one of the listed file extensions gives 3, an rtp or udp prefix
     * gives 4, and then the manifest(format=...) pattern is tried. When nothing matches it logs
     * and returns -1, which build turns into an exception.
     */
    public static int guessFormat(String url) {
        if (url == null) {
            // A null URL is rejected here instead of being mapped to -1, so callers must check for
            // null first; build calls this only when contentUrl is non-null.
            throw new NullPointerException("NULL url not permitted!");
        }
        // Cut of url arguments if any
        Uri base = Uri.parse(url);
        String lastPathSegment = base.getLastPathSegment();
        if (lastPathSegment != null) {
            url = lastPathSegment;
        } else {
            // Logged but not fatal: the format tests go on against the full URL string.
            Logger.error(TAG, "Unable to extract last path segment from " + url);
        }

        // Lowercasing makes every suffix test case-insensitive, so INDEX.M3U8 returns 1. It also
        // means the pattern below only ever sees lowercase text.
        url = url.toLowerCase();

        // Make a guess based on the url
        if (url.endsWith("m3u8")) {
            return 1;
        } else if (url.endsWith("mpd")) {
            return 0;
        } else if (url.endsWith("manifest")) {
            // Only an exact ending of manifest counts here. A segment such as manifest(format=mpd)
            // ends with a closing parenthesis, so it falls through to the pattern test below.
            return 2;
        } else if (url.endsWith(".mp4") || url.endsWith(".mp3") || url.endsWith(".ismv")
                || url.endsWith(".aac") || url.endsWith(".piff") || url.endsWith(".webm")) {
            // Each extension includes its dot, so a segment that merely ends in the letters mp4,
            // such as clipmp4, does not match and goes on to the later tests.
            return 3;
        } else if (url.startsWith("rtp") || url.startsWith("udp")) {
            // This tests the start of the examined string, not its end. It catches a scheme only
            // when no last path segment was found and the whole URL is in use; a path segment that
            // itself begins with rtp or udp also matches.
            return 4;
        } else {
            Matcher matcher = MANIFEST_FORMAT_PATTERN.matcher(url);
            if (matcher.matches()) {
                // group(0) is the whole matched text, not just the captured format. The contains
                // tests therefore search the entire segment: for manifest(format=mpd-time-csf) the
                // text contains mpd and 0 is returned.
                String formatSpecifier = matcher.group(0);
                // mpd is tested before m3u8, so text containing both returns 0.
                if (formatSpecifier.contains("mpd")) {
                    return 0;
                } else if (formatSpecifier.contains("m3u8")) {
                    return 1;
                }
            }
            // Reached for unknown suffixes, and for manifest(format=...) values that contain
            // neither mpd nor m3u8.
            Logger.error(TAG, "Unable to guess format for URL: " + url + '.' +
                    " Please specify the content type explicitly.");
            // -1 is also the Builder's default contentType, and build takes it to mean no type was
            // given; when build receives -1 from this method, it throws.
            return -1;
        }
    }

    /**
     * Required by the Android Parcelable contract. createFromParcel hands the Parcel to the
     * protected constructor, which reads the fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<PlayerConfig> CREATOR = new Parcelable.Creator<PlayerConfig>() {
        @Override
        public PlayerConfig createFromParcel(Parcel source) {
            return new PlayerConfig(source);
        }

        @Override
        public PlayerConfig[] newArray(int size) {
            return new PlayerConfig[size];
        }
    };

    /**
     * The Builder defaults this to 0. fromBundle only accepts a Long under
     * INTENT_POSITION_TO_PLAY.
     */
    public final long positionToPlay;

    /**
     * The Builder defaults this and clippingEnd to -9223372036854775807, which is Long.MIN_VALUE +
     * 1.
     */
    public final long clippingStart;

    public final long clippingEnd;

    /**
     * The Builder defaults the subtitle group index to -2 and the subtitle track index to -1; the
     * audio group index defaults to -2 and the audio track index to 0.
     */
    public final int subtitleTrackGroupIdx;

    public final int subtitleTrackIdx;

    public final int audioTrackGroupIdx;

    public final int audioTrackIdx;

    /**
     * The Builder defaults this to 1.0F; fromBundle only accepts a Float, and equals compares it
     * with ==.
     */
    public final float audioVolume;

    public final boolean pauseOnHdmiDisconnected;

    /**
     * The Builder defaults this to -2, the same as the subtitle and audio group indices.
     */
    public final int videoTrackGroupIdx;

    /**
     * Null by default, and compared with the null-safe Util.areEqual, so two configs that both
     * leave it null are equal on this field.
     */
    public final AbrConfiguration abrConfiguration;

    /**
     * The default is the object in PlayerUtils.sharedBufferConfiguration, assigned by reference,
     * so every builder that keeps the default holds that same instance.
     */
    public final BufferConfiguration bufferConfiguration;

    public final boolean mergeVideoTracks;

    public final boolean workaroundEveryVideoFrameIsSyncFrame;

    public final boolean clipPeriods;

    public final boolean forceInStreamDrmInitData;

    /**
     * The default comes from PlayerSDK.defaultVideoCodecFilter, read when the builder is
     * constructed.
     */
    public final int videoCodecFilter;

    /**
     * The default is the Point in PlayerSDK.defaultScreenSize, assigned by reference.
     */
    public final Point videoSizeFilter;

    /**
     * Never null in a config made by build. A null list becomes an empty one, and the result is
     * wrapped by Collections.unmodifiableList, so add or remove throws
     * UnsupportedOperationException. A config read from a Parcel instead holds the plain list that
     * readArrayList returned.
     */
    public final List<ParcelablePair> preferredCodecInfos;

    public final String downloadFolder;

    public final boolean tunnelingEnabled;

    public final boolean tunnelingWithoutAudioEnabled;

    /**
     * The Builder defaults this to 0; fromBundle only accepts an Integer.
     */
    public final int analyticsSessionType;

    public final String userId;

    public final LiveConfiguration liveConfiguration;

    public final NetworkConfiguration networkConfiguration;

    /**
     * Declared as ManualSelection; the default is the object in PlayerUtils.defaultOptions,
     * assigned by reference.
     */
    public final ManualSelection trickplayConfiguration;

    public final boolean trickplayEnabled;

    public final boolean enableDashEventCallback;

    /**
     * When this is non-null, fromBundle accepts a Bundle with no INTENT_URL. In that case
     * contentUrl can stay null and contentType can stay -1 in the built config.
     */
    public final BundleHolder advertsData;

    public final boolean enableAdSpeedUp;

    public final boolean restoreSpeed;

    public final String configurationUrl;

    public final String configurationId;

    /**
     * Null only when ads data was present without a URL. Otherwise setContentUrl has rejected both
     * null and empty strings before build.
     */
    public final String contentUrl;

    /**
     * Either given explicitly or guessed by build from contentUrl. In a config made by build, it
     * can be -1 only when contentUrl is null.
     */
    public final int contentType;

    public final boolean startPlaying;

    public final boolean live;

    public final boolean threeSixty;

    public final String preferredTextLanguage;

    public final String preferredAudioLanguage;

    /**
     * fromBundle builds this in a fixed order: tracks made from subtitle bundles, then the
     * supplied sideloaded descriptors, then at most one thumbnail descriptor. When made by build
     * it is never null and is read-only.
     */
    public final List<TrackDescriptor> sideloadedTracks;

    /**
     * JSONObject does not override equals and is not Parcelable. For that reason it is compared
     * and hashed through its toString text, and it crosses Parcel and Bundle boundaries as a
     * string.
     */
    public final JSONObject metadata;

    /**
     * fromBundle fills this from INTENT_HEADER_PARAMS_BUNDLE and then from
     * INTENT_CONTENT_PARAMETERS. equals compares it with BundleUtils.areEqual, while hashCode uses
     * only its key set.
     */
    public final Bundle contentParameters;

    /**
     * Starts from the same header parameters as contentParameters, then INTENT_SEGMENT_PARAMETERS
     * is layered on top.
     */
    public final Bundle segmentParameters;

    /**
     * Starts from INTENT_QUERY_PARAMS_BUNDLE, then INTENT_CONTENT_QUERY_PARAMETERS is layered on
     * top; segmentQueryParameters is built the same way from INTENT_SEGMENT_QUERY_PARAMETERS.
     */
    public final Bundle contentQueryParameters;

    public final Bundle segmentQueryParameters;

    public final DrmConfiguration drmConfiguration;

    public final CasConfiguration casConfiguration;

    public final boolean preservePlayerViewSurface;

    public final boolean pushBlackScreenOnDispose;

    /**
     * Not final, like analyticsDataObject, audioAttributes and adSchedule, so it can be reassigned
     * after build. equals and hashCode include all four fields, so changing one while the config
     * is a HashMap key or HashSet member breaks lookups.
     */
    public boolean useStandaloneMediaClock;

    public final boolean enableLooping;

    /**
     * The Builder defaults this to true, unlike the other boolean switches that are set directly,
     * which default to false.
     */
    public final boolean useEth0;

    public AnalyticsMetaData analyticsDataObject;

    /**
     * Declared as ScalingConfig; the default is the object in PlayerUtils.fallbackExtras.
     * fromBundle reads it under INTENT_AUDIO_ATTRIBUTES.
     */
    public ScalingConfig audioAttributes;

    /**
     * Declared as IntValue; the default is the object in PlayerUtils.noContentType. fromBundle
     * reads it under INTENT_AD_SCHEDULE.
     */
    public IntValue adSchedule;

    /**
     * Declared as TrackLimits; the default is the object in PlayerSDK.defaultDisplayMode.
     * fromBundle reads it under INTENT_VIDEO_FILTER.
     */
    public final TrackLimits videoFilter;

    /**
     * Private, so apart from the Parcel constructor, build is the only way to create a config.
     * Every field is copied by reference, including Bundles, the JSONObject and the nested
     * configuration objects. The config therefore shares those objects with the builder and with
     * anyone else holding them.
     */
    private PlayerConfig(Builder builder) {
        this.positionToPlay = builder.positionToPlay;
        this.clippingStart = builder.clippingStart;
        this.clippingEnd = builder.clippingEnd;
        this.subtitleTrackGroupIdx = builder.subtitleTrackGroupIdx;
        this.subtitleTrackIdx = builder.subtitleTrackIdx;
        this.audioTrackGroupIdx = builder.audioTrackGroupIdx;
        this.audioTrackIdx = builder.audioTrackIdx;
        this.audioVolume = builder.audioVolume;
        this.pauseOnHdmiDisconnected = builder.pauseOnHdmiDisconnected;
        this.videoTrackGroupIdx = builder.videoTrackGroupIdx;
        this.abrConfiguration = builder.abrConfiguration;
        this.bufferConfiguration = builder.bufferConfiguration;
        this.mergeVideoTracks = builder.mergeVideoTracks;
        this.workaroundEveryVideoFrameIsSyncFrame = builder.workaroundEveryVideoFrameIsSyncFrame;
        this.clipPeriods = builder.clipPeriods;
        this.forceInStreamDrmInitData = builder.forceInStreamDrmInitData;
        this.videoCodecFilter = builder.videoCodecFilter;
        this.videoSizeFilter = builder.videoSizeFilter;
        // A builder made by copyFrom from a Parcel-created config can carry a null list here. It
        // is replaced by an empty list so readers never need a null check.
        List<ParcelablePair> preferredCodecInfo = builder.preferredCodecInfos;
        if (preferredCodecInfo == null) {
            preferredCodecInfo = new ArrayList<>();
        }
        // unmodifiableList returns a read-only view over the same list, not a copy.
        this.preferredCodecInfos = Collections.unmodifiableList(preferredCodecInfo);
        this.downloadFolder = builder.downloadFolder;
        this.tunnelingEnabled = builder.tunnelingEnabled;
        this.tunnelingWithoutAudioEnabled = builder.tunnelingWithoutAudioEnabled;
        this.analyticsSessionType = builder.analyticsSessionType;
        this.userId = builder.userId;
        this.liveConfiguration = builder.liveConfiguration;
        this.networkConfiguration = builder.networkConfiguration;
        this.trickplayConfiguration = builder.trickplayConfiguration;
        this.trickplayEnabled = builder.trickplayEnabled;
        this.enableDashEventCallback = builder.enableDashEventCallback;
        this.advertsData = builder.advertsData;
        this.enableAdSpeedUp = builder.enableAdSpeedUp;
        this.restoreSpeed = builder.restoreSpeed;
        this.configurationUrl = builder.configurationUrl;
        this.configurationId = builder.configurationId;
        this.contentUrl = builder.contentUrl;
        this.contentType = builder.contentType;
        this.startPlaying = builder.startPlaying;
        this.live = builder.live;
        this.threeSixty = builder.threeSixty;
        this.preferredTextLanguage = builder.preferredTextLanguage;
        this.preferredAudioLanguage = builder.preferredAudioLanguage;
        // Same null-to-empty rule as preferredCodecInfos, for the same reason.
        List<TrackDescriptor> sideloadedTracks = builder.sideloadedTracks;
        if (sideloadedTracks == null) {
            sideloadedTracks = new ArrayList<>();
        }
        this.sideloadedTracks = Collections.unmodifiableList(sideloadedTracks);
        this.metadata = builder.metadata;
        this.contentParameters = builder.contentParameters;
        this.segmentParameters = builder.segmentParameters;
        this.contentQueryParameters = builder.contentQueryParameters;
        this.segmentQueryParameters = builder.segmentQueryParameters;
        this.drmConfiguration = builder.drmConfiguration;
        this.casConfiguration = builder.casConfiguration;
        this.preservePlayerViewSurface = builder.preservePlayerViewSurface;
        this.pushBlackScreenOnDispose = builder.pushBlackScreenOnDispose;
        this.useStandaloneMediaClock = builder.useStandaloneMediaClock;
        this.enableLooping = builder.enableLooping;
        this.analyticsDataObject = builder.analyticsData;
        this.audioAttributes = builder.audioAttributes;
        this.adSchedule = builder.adSchedule;
        this.videoFilter = builder.videoFilter;
        this.useEth0 = builder.useEth0;
    }

    /**
     * Requires the exact class PlayerConfig, so a subclass instance never equals a PlayerConfig.
     * Every field is compared: primitives with ==, objects with the null-safe Util.areEqual, the
     * four parameter Bundles with BundleUtils.areEqual, and metadata by its toString text.
     */
    @Override
    public boolean equals(Object object) {
        boolean equal = true;
        if (this == object) {
            return true;
        } else if (object != null) {
            Class otherClass = object.getClass();
            if (PlayerConfig.class == otherClass) {
                PlayerConfig other = (PlayerConfig) object;
                // The first group of fields must all match. The remaining fields are tested in the
                // negated condition below, so a mismatch in either group returns false.
                if (this.positionToPlay == other.positionToPlay
                        && this.clippingStart == other.clippingStart
                        && this.clippingEnd == other.clippingEnd
                        && this.subtitleTrackGroupIdx == other.subtitleTrackGroupIdx
                        && this.subtitleTrackIdx == other.subtitleTrackIdx
                        && this.audioTrackGroupIdx == other.audioTrackGroupIdx
                        && this.audioTrackIdx == other.audioTrackIdx
                        && this.audioVolume == other.audioVolume
                        && this.pauseOnHdmiDisconnected == other.pauseOnHdmiDisconnected
                        && this.videoTrackGroupIdx == other.videoTrackGroupIdx
                        && Util.areEqual(this.abrConfiguration, other.abrConfiguration)
                        && Util.areEqual(this.bufferConfiguration, other.bufferConfiguration)
                        && this.mergeVideoTracks == other.mergeVideoTracks
                        && this.workaroundEveryVideoFrameIsSyncFrame == other.workaroundEveryVideoFrameIsSyncFrame
                        && this.clipPeriods == other.clipPeriods
                        && this.forceInStreamDrmInitData == other.forceInStreamDrmInitData
                        && this.videoCodecFilter == other.videoCodecFilter
                        && Util.areEqual(this.videoSizeFilter, other.videoSizeFilter)
                        && Util.areEqual(this.preferredCodecInfos, other.preferredCodecInfos)
                        && Util.areEqual(this.downloadFolder, other.downloadFolder)
                        && this.tunnelingEnabled == other.tunnelingEnabled
                        && this.tunnelingWithoutAudioEnabled == other.tunnelingWithoutAudioEnabled
                        && this.analyticsSessionType == other.analyticsSessionType
                        && Util.areEqual(this.userId, other.userId)
                        && Util.areEqual(this.liveConfiguration, other.liveConfiguration)
                        && Util.areEqual(this.networkConfiguration, other.networkConfiguration)
                        && Util.areEqual(this.trickplayConfiguration, other.trickplayConfiguration)
                        && this.trickplayEnabled == other.trickplayEnabled
                        && this.enableDashEventCallback == other.enableDashEventCallback
                        && Util.areEqual(this.advertsData, other.advertsData)
                        && this.enableAdSpeedUp == other.enableAdSpeedUp
                        && this.restoreSpeed == other.restoreSpeed
                        && Util.areEqual(this.configurationUrl, other.configurationUrl)
                        && Util.areEqual(this.configurationId, other.configurationId)
                        && Util.areEqual(this.contentUrl, other.contentUrl)
                        && this.contentType == other.contentType
                        && this.startPlaying == other.startPlaying
                        && this.live == other.live
                        && this.threeSixty == other.threeSixty
                        && Util.areEqual(this.preferredTextLanguage, other.preferredTextLanguage)
                        && Util.areEqual(this.preferredAudioLanguage, other.preferredAudioLanguage)
                        && Util.areEqual(this.sideloadedTracks, other.sideloadedTracks)) {
                    // Metadata is compared as text, so equality follows toString exactly; null on
                    // both sides counts as equal.
                    String metadataString = this.metadata != null ? this.metadata.toString() : null;
                    String otherMetadataString = other.metadata != null ? other.metadata.toString() : null;
                    if (!Util.areEqual(metadataString, otherMetadataString)
                            || !BundleUtils.areEqual(this.contentParameters, other.contentParameters)
                            || !BundleUtils.areEqual(this.segmentParameters, other.segmentParameters)
                            || !BundleUtils.areEqual(this.contentQueryParameters, other.contentQueryParameters)
                            || !BundleUtils.areEqual(this.segmentQueryParameters, other.segmentQueryParameters)
                            || !Util.areEqual(this.drmConfiguration, other.drmConfiguration)
                            || !Util.areEqual(this.casConfiguration, other.casConfiguration)
                            || this.preservePlayerViewSurface != other.preservePlayerViewSurface
                            || this.pushBlackScreenOnDispose != other.pushBlackScreenOnDispose
                            || this.useStandaloneMediaClock != other.useStandaloneMediaClock
                            || this.enableLooping != other.enableLooping
                            || !Util.areEqual(this.analyticsDataObject, other.analyticsDataObject)
                            || !Util.areEqual(this.audioAttributes, other.audioAttributes)
                            || !Util.areEqual(this.adSchedule, other.adSchedule)
                            || !Util.areEqual(this.videoFilter, other.videoFilter)
                            || this.useEth0 != other.useEth0) {
                        return false;
                    }

                    return equal;
                }

                return false;
            }

        }

        // Reached for null and for objects of any other class.
        return false;
    }

    /**
     * Folds every field into a running hash, multiplying by 31 before each step, in the same field
     * order as equals; null objects add 0 and int overflow wraps. For example, with positionToPlay
     * = 5, the first step gives 31*0 + Long.valueOf(5).hashCode() = 5. The second step starts from
     * 31*5 = 155 plus the clippingStart hash.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = 31 * hashCode + Long.valueOf(this.positionToPlay).hashCode();
        hashCode = 31 * hashCode + Long.valueOf(this.clippingStart).hashCode();
        hashCode = 31 * hashCode + Long.valueOf(this.clippingEnd).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.subtitleTrackGroupIdx).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.subtitleTrackIdx).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.audioTrackGroupIdx).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.audioTrackIdx).hashCode();
        hashCode = 31 * hashCode + Float.valueOf(this.audioVolume).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.pauseOnHdmiDisconnected).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.videoTrackGroupIdx).hashCode();
        hashCode = 31 * hashCode + (this.abrConfiguration != null ? this.abrConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (this.bufferConfiguration != null ? this.bufferConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.mergeVideoTracks).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.workaroundEveryVideoFrameIsSyncFrame).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.clipPeriods).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.forceInStreamDrmInitData).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.videoCodecFilter).hashCode();
        hashCode = 31 * hashCode + (this.videoSizeFilter != null ? this.videoSizeFilter.hashCode() : 0);
        hashCode = 31 * hashCode + (this.preferredCodecInfos != null ? this.preferredCodecInfos.hashCode() : 0);
        hashCode = 31 * hashCode + (this.downloadFolder != null ? this.downloadFolder.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.tunnelingEnabled).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.tunnelingWithoutAudioEnabled).hashCode();
        hashCode = 31 * hashCode + Integer.valueOf(this.analyticsSessionType).hashCode();
        hashCode = 31 * hashCode + (this.userId != null ? this.userId.hashCode() : 0);
        hashCode = 31 * hashCode + (this.liveConfiguration != null ? this.liveConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (this.networkConfiguration != null ? this.networkConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (this.trickplayConfiguration != null ? this.trickplayConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.trickplayEnabled).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableDashEventCallback).hashCode();
        hashCode = 31 * hashCode + (this.advertsData != null ? this.advertsData.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableAdSpeedUp).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.restoreSpeed).hashCode();
        hashCode = 31 * hashCode + (this.configurationUrl != null ? this.configurationUrl.hashCode() : 0);
        hashCode = 31 * hashCode + (this.configurationId != null ? this.configurationId.hashCode() : 0);
        hashCode = 31 * hashCode + (this.contentUrl != null ? this.contentUrl.hashCode() : 0);
        hashCode = 31 * hashCode + Integer.valueOf(this.contentType).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.startPlaying).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.live).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.threeSixty).hashCode();
        hashCode = 31 * hashCode + (this.preferredTextLanguage != null ? this.preferredTextLanguage.hashCode() : 0);
        hashCode = 31 * hashCode + (this.preferredAudioLanguage != null ? this.preferredAudioLanguage.hashCode() : 0);
        hashCode = 31 * hashCode + (this.sideloadedTracks != null ? this.sideloadedTracks.hashCode() : 0);
        // Hashing the toString text matches the text comparison in equals, so configs with equal
        // metadata strings add the same amount.
        hashCode = 31 * hashCode + (this.metadata != null ? this.metadata.toString().hashCode() : 0);
        // Only the key set is hashed. A value change inside one of these Bundles leaves the hash
        // the same, while adding or removing a key changes it.
        hashCode = 31 * hashCode + (this.contentParameters != null ? this.contentParameters.keySet().hashCode() : 0);
        hashCode = 31 * hashCode + (this.segmentParameters != null ? this.segmentParameters.keySet().hashCode() : 0);
        hashCode = 31 * hashCode + (this.contentQueryParameters != null ? this.contentQueryParameters.keySet().hashCode() : 0);
        hashCode = 31 * hashCode + (this.segmentQueryParameters != null ? this.segmentQueryParameters.keySet().hashCode() : 0);
        hashCode = 31 * hashCode + (this.drmConfiguration != null ? this.drmConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + (this.casConfiguration != null ? this.casConfiguration.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.preservePlayerViewSurface).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.pushBlackScreenOnDispose).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.useStandaloneMediaClock).hashCode();
        hashCode = 31 * hashCode + Boolean.valueOf(this.enableLooping).hashCode();
        hashCode = 31 * hashCode + (this.analyticsDataObject != null ? this.analyticsDataObject.hashCode() : 0);
        hashCode = 31 * hashCode + (this.audioAttributes != null ? this.audioAttributes.hashCode() : 0);
        hashCode = 31 * hashCode + (this.adSchedule != null ? this.adSchedule.hashCode() : 0);
        hashCode = 31 * hashCode + (this.videoFilter != null ? this.videoFilter.hashCode() : 0);
        hashCode = 31 * hashCode + Boolean.valueOf(this.useEth0).hashCode();
        return hashCode;
    }

    /**
     * Returns 0: the parcelled form declares no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later field
     * and corrupts the rest of the object. Booleans go as int 1 or 0. Nested objects go through
     * writeParcelable, which records the class name and also accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.positionToPlay);
        dest.writeLong(this.clippingStart);
        dest.writeLong(this.clippingEnd);
        dest.writeInt(this.subtitleTrackGroupIdx);
        dest.writeInt(this.subtitleTrackIdx);
        dest.writeInt(this.audioTrackGroupIdx);
        dest.writeInt(this.audioTrackIdx);
        dest.writeFloat(this.audioVolume);
        dest.writeInt(this.pauseOnHdmiDisconnected ? 1 : 0);
        dest.writeInt(this.videoTrackGroupIdx);
        dest.writeParcelable(this.abrConfiguration, flags);
        dest.writeParcelable(this.bufferConfiguration, flags);
        dest.writeInt(this.mergeVideoTracks ? 1 : 0);
        dest.writeInt(this.workaroundEveryVideoFrameIsSyncFrame ? 1 : 0);
        dest.writeInt(this.clipPeriods ? 1 : 0);
        dest.writeInt(this.forceInStreamDrmInitData ? 1 : 0);
        dest.writeInt(this.videoCodecFilter);
        dest.writeParcelable(this.videoSizeFilter, flags);
        // writeList writes each element as a tagged value; the reader passes ParcelablePair's
        // class loader so the elements can be rebuilt.
        dest.writeList(this.preferredCodecInfos);
        dest.writeString(this.downloadFolder);
        dest.writeInt(this.tunnelingEnabled ? 1 : 0);
        dest.writeInt(this.tunnelingWithoutAudioEnabled ? 1 : 0);
        dest.writeInt(this.analyticsSessionType);
        dest.writeString(this.userId);
        dest.writeParcelable(this.liveConfiguration, flags);
        dest.writeParcelable(this.networkConfiguration, flags);
        dest.writeParcelable(this.trickplayConfiguration, flags);
        dest.writeInt(this.trickplayEnabled ? 1 : 0);
        dest.writeInt(this.enableDashEventCallback ? 1 : 0);
        dest.writeParcelable(this.advertsData, flags);
        dest.writeInt(this.enableAdSpeedUp ? 1 : 0);
        dest.writeInt(this.restoreSpeed ? 1 : 0);
        dest.writeString(this.configurationUrl);
        dest.writeString(this.configurationId);
        dest.writeString(this.contentUrl);
        dest.writeInt(this.contentType);
        dest.writeInt(this.startPlaying ? 1 : 0);
        dest.writeInt(this.live ? 1 : 0);
        dest.writeInt(this.threeSixty ? 1 : 0);
        dest.writeString(this.preferredTextLanguage);
        dest.writeString(this.preferredAudioLanguage);
        // The list already holds the subtitle and thumbnail descriptors that fromBundle built, so
        // no separate subtitle data is written.
        dest.writeList(this.sideloadedTracks);
        // Metadata is written as its JSON text, or as null, and is parsed again in the Parcel
        // constructor.
        dest.writeString(this.metadata != null ? this.metadata.toString() : null);
        dest.writeParcelable(this.contentParameters, flags);
        dest.writeParcelable(this.segmentParameters, flags);
        dest.writeParcelable(this.contentQueryParameters, flags);
        dest.writeParcelable(this.segmentQueryParameters, flags);
        dest.writeParcelable(this.drmConfiguration, flags);
        dest.writeParcelable(this.casConfiguration, flags);
        dest.writeInt(this.preservePlayerViewSurface ? 1 : 0);
        dest.writeInt(this.pushBlackScreenOnDispose ? 1 : 0);
        dest.writeInt(this.useStandaloneMediaClock ? 1 : 0);
        dest.writeInt(this.enableLooping ? 1 : 0);
        dest.writeParcelable(this.analyticsDataObject, flags);
        dest.writeParcelable(this.audioAttributes, flags);
        dest.writeParcelable(this.adSchedule, flags);
        dest.writeParcelable(this.videoFilter, flags);
        // useEth0 must stay the final write, matching the last read in the Parcel constructor.
        dest.writeInt(this.useEth0 ? 1 : 0);
    }

    /**
     * Writes the config under the same INTENT_* keys that fromBundle reads, so a Builder built
     * from the resulting Bundle restores these values. A null bundle throws NullPointerException.
     * Existing entries with the same keys in the caller's Bundle are overwritten, and other keys
     * are left alone.
     */
    public void writeToBundle(Bundle bundle) {
        if (bundle == null) {
            throw new NullPointerException("null Bundle not permitted");
        } else {
            bundle.putString("INTENT_URL", this.contentUrl);
            bundle.putLong("INTENT_POSITION_TO_PLAY", this.positionToPlay);
            bundle.putLong("INTENT_CLIPPING_START", this.clippingStart);
            bundle.putLong("INTENT_CLIPPING_END", this.clippingEnd);
            bundle.putInt("INTENT_AUDIO_TRACK_GROUP_IDX", this.audioTrackGroupIdx);
            bundle.putInt("INTENT_AUDIO_TRACK_IDX", this.audioTrackIdx);
            bundle.putInt("INTENT_SUBTITLE_TRACK_GROUP_IDX", this.subtitleTrackGroupIdx);
            bundle.putInt("INTENT_SUBTITLE_TRACK_IDX", this.subtitleTrackIdx);
            bundle.putBoolean("INTENT_START_PLAYING", this.startPlaying);
            bundle.putInt("INTENT_CONTENT_TYPE", this.contentType);
            bundle.putFloat("INTENT_AUDIO_VOLUME", this.audioVolume);
            bundle.putParcelable("INTENT_DRM_CONFIGURATION", this.drmConfiguration);
            bundle.putParcelable("INTENT_CAS_CONFIGURATION", this.casConfiguration);
            bundle.putBoolean("INTENT_PAUSE_ON_HDMI_DISCONNECTED", this.pauseOnHdmiDisconnected);
            bundle.putInt("INTENT_VIDEO_TRACK_GROUP_IDX", this.videoTrackGroupIdx);
            bundle.putParcelable("INTENT_ABR_CONFIGURATION", this.abrConfiguration);
            bundle.putString("INTENT_PREFERRED_AUDIO_LANGUAGE", this.preferredAudioLanguage);
            bundle.putString("INTENT_PREFERRED_TEXT_LANGUAGE", this.preferredTextLanguage);
            bundle.putString("INTENT_DOWNLOAD_FOLDER", this.downloadFolder);
            bundle.putBoolean("INTENT_TUNNELING_ENABLED", this.tunnelingEnabled);
            bundle.putBoolean("INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED", this.tunnelingWithoutAudioEnabled);
            bundle.putInt("INTENT_VIDEO_CODEC_FILTER", this.videoCodecFilter);
            // Copied into a new ArrayList because putParcelableArrayList takes an ArrayList, while
            // the field holds a read-only List view; fromBundle reads this key back as
            // preferredCodecInfos.
            bundle.putParcelableArrayList("INTENT_PREFERRED_CODEC_INFOS", new ArrayList(this.preferredCodecInfos));
            bundle.putParcelable("INTENT_VIDEO_SIZE_FILTER", this.videoSizeFilter);
            bundle.putInt("INTENT_ANALYTICS_SESSION_TYPE", this.analyticsSessionType);
            bundle.putParcelable("INTENT_BUFFER_CONFIGURATION", this.bufferConfiguration);
            bundle.putString("INTENT_USER_ID", this.userId);
            bundle.putParcelable("INTENT_LIVE_CONFIGURATION", this.liveConfiguration);
            bundle.putParcelable("INTENT_NETWORK_CONFIGURATION", this.networkConfiguration);
            bundle.putParcelable("INTENT_TRICKPLAY_CONFIGURATION", this.trickplayConfiguration);
            bundle.putBoolean("INTENT_TRICKPLAY_ENABLED", this.trickplayEnabled);
            bundle.putBoolean("INTENT_ENABLE_DASH_EVENT_CALLBACK", this.enableDashEventCallback);
            bundle.putParcelable("INTENT_ADVERTS_DATA", this.advertsData);
            bundle.putBoolean("INTENT_ENABLE_AD_SPEED_UP", this.enableAdSpeedUp);
            bundle.putBoolean("INTENT_RESTORE_SPEED", this.restoreSpeed);
            bundle.putBoolean("INTENT_MERGE_VIDEO_TRACKS", this.mergeVideoTracks);
            bundle.putBoolean("INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME", this.workaroundEveryVideoFrameIsSyncFrame);
            bundle.putBoolean("INTENT_CLIP_PERIODS", this.clipPeriods);
            bundle.putBoolean("INTENT_FORCE_IN_STREAM_DRM_INIT_DATA", this.forceInStreamDrmInitData);
            bundle.putString("INTENT_CONFIGURATION_URL", this.configurationUrl);
            bundle.putString("INTENT_CONFIGURATION_ID", this.configurationId);
            bundle.putBoolean("INTENT_LIVE", this.live);
            bundle.putBoolean("INTENT_THREESIXTY", this.threeSixty);
            // Subtitle tracks were turned into descriptors when the config was built, so they
            // travel inside this list instead of under INTENT_SUBTITLE_BUNDLE_ARRAYLIST. On read,
            // fromBundle appends them after any subtitle bundles.
            bundle.putParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST", new ArrayList(this.sideloadedTracks));
            // The header and query Bundles are not written. These four already hold the merged
            // results, and fromBundle copies them into fresh Bundles, so the same key-value pairs
            // come back.
            bundle.putBundle("INTENT_CONTENT_PARAMETERS", this.contentParameters);
            bundle.putBundle("INTENT_SEGMENT_PARAMETERS", this.segmentParameters);
            bundle.putBundle("INTENT_CONTENT_QUERY_PARAMETERS", this.contentQueryParameters);
            bundle.putBundle("INTENT_SEGMENT_QUERY_PARAMETERS", this.segmentQueryParameters);
            // Written as a string because fromBundle only accepts a String under INTENT_METADATA
            // and throws for any other type.
            bundle.putString("INTENT_METADATA", this.metadata == null ? null : this.metadata.toString());
            bundle.putBoolean("INTENT_PRESERVE_PLAYER_VIEW_SURFACE", this.preservePlayerViewSurface);
            bundle.putBoolean("INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE", this.pushBlackScreenOnDispose);
            bundle.putBoolean("INTENT_USE_STANDALONE_MEDIA_CLOCK", this.useStandaloneMediaClock);
            bundle.putBoolean("INTENT_ENABLE_LOOPING", this.enableLooping);
            bundle.putParcelable("INTENT_ANALYTICS_DATA", this.analyticsDataObject);
            bundle.putParcelable("INTENT_AUDIO_ATTRIBUTES", this.audioAttributes);
            bundle.putParcelable("INTENT_AD_SCHEDULE", this.adSchedule);
            bundle.putParcelable("INTENT_VIDEO_FILTER", this.videoFilter);
            bundle.putBoolean("INTENT_USE_ETH0", this.useEth0);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, passing each nested type's
     * class loader so readParcelable can build the right class. Unlike the Builder path, it runs
     * no type checks, does not wrap the two lists as read-only, and does not guess contentType.
     */
    protected PlayerConfig(Parcel in) {
        this.positionToPlay = in.readLong();
        this.clippingStart = in.readLong();
        this.clippingEnd = in.readLong();
        this.subtitleTrackGroupIdx = in.readInt();
        this.subtitleTrackIdx = in.readInt();
        this.audioTrackGroupIdx = in.readInt();
        this.audioTrackIdx = in.readInt();
        this.audioVolume = in.readFloat();
        this.pauseOnHdmiDisconnected = in.readInt() != 0;
        this.videoTrackGroupIdx = in.readInt();
        this.abrConfiguration = in.readParcelable(AbrConfiguration.class.getClassLoader());
        this.bufferConfiguration = in.readParcelable(BufferConfiguration.class.getClassLoader());
        this.mergeVideoTracks = in.readInt() != 0;
        this.workaroundEveryVideoFrameIsSyncFrame = in.readInt() != 0;
        this.clipPeriods = in.readInt() != 0;
        this.forceInStreamDrmInitData = in.readInt() != 0;
        this.videoCodecFilter = in.readInt();
        this.videoSizeFilter = in.readParcelable(Point.class.getClassLoader());
        // readArrayList returns a plain ArrayList, or null if null was written; either way it is
        // stored as is.
        this.preferredCodecInfos = in.readArrayList(ParcelablePair.class.getClassLoader());
        this.downloadFolder = in.readString();
        this.tunnelingEnabled = in.readInt() != 0;
        this.tunnelingWithoutAudioEnabled = in.readInt() != 0;
        this.analyticsSessionType = in.readInt();
        this.userId = in.readString();
        this.liveConfiguration = in.readParcelable(LiveConfiguration.class.getClassLoader());
        this.networkConfiguration = in.readParcelable(NetworkConfiguration.class.getClassLoader());
        this.trickplayConfiguration = in.readParcelable(ManualSelection.class.getClassLoader());
        this.trickplayEnabled = in.readInt() != 0;
        this.enableDashEventCallback = in.readInt() != 0;
        this.advertsData = in.readParcelable(BundleHolder.class.getClassLoader());
        this.enableAdSpeedUp = in.readInt() != 0;
        this.restoreSpeed = in.readInt() != 0;
        this.configurationUrl = in.readString();
        this.configurationId = in.readString();
        this.contentUrl = in.readString();
        this.contentType = in.readInt();
        this.startPlaying = in.readInt() != 0;
        this.live = in.readInt() != 0;
        this.threeSixty = in.readInt() != 0;
        this.preferredTextLanguage = in.readString();
        this.preferredAudioLanguage = in.readString();
        this.sideloadedTracks = in.readArrayList(TrackDescriptor.class.getClassLoader());
        // Bad metadata text is logged and leaves metadata null instead of failing the whole read,
        // whereas fromBundle throws IllegalArgumentException for the same input.
        String metadataStr = in.readString();
        JSONObject metadata = null;
        if (metadataStr != null) {
            try {
                metadata = new JSONObject(metadataStr);
            } catch (JSONException e) {
                Logger.error("PlayerConfig", "Exception reading metadata: " + e);
            }
        }

        this.metadata = metadata;
        this.contentParameters = in.readParcelable(Bundle.class.getClassLoader());
        this.segmentParameters = in.readParcelable(Bundle.class.getClassLoader());
        this.contentQueryParameters = in.readParcelable(Bundle.class.getClassLoader());
        this.segmentQueryParameters = in.readParcelable(Bundle.class.getClassLoader());
        this.drmConfiguration = in.readParcelable(DrmConfiguration.class.getClassLoader());
        this.casConfiguration = in.readParcelable(CasConfiguration.class.getClassLoader());
        this.preservePlayerViewSurface = in.readInt() != 0;
        this.pushBlackScreenOnDispose = in.readInt() != 0;
        this.useStandaloneMediaClock = in.readInt() != 0;
        this.enableLooping = in.readInt() != 0;
        this.analyticsDataObject = in.readParcelable(AnalyticsMetaData.class.getClassLoader());
        this.audioAttributes = in.readParcelable(ScalingConfig.class.getClassLoader());
        this.adSchedule = in.readParcelable(IntValue.class.getClassLoader());
        this.videoFilter = in.readParcelable(TrackLimits.class.getClassLoader());
        this.useEth0 = in.readInt() != 0;
    }

    /**
     * Returns a Builder filled with every field of this config through copyFrom. One setting can
     * then be changed and a new config built, while this config's final fields keep their values.
     */
    public PlayerConfig.Builder toBuilder() {
        return new PlayerConfig.Builder(this);
    }

    /**
     * Collects settings before build, and each setter returns this for chaining. Both constructors
     * assign the same defaults, partly from PlayerSDK and PlayerUtils static fields, and then
     * overwrite them from a Bundle or a config. A changed default must therefore be changed in
     * both places. No public no-argument constructor exists, so a builder always starts from a
     * Bundle or an existing config.
     */
    public static final class Builder {

        private long positionToPlay = 0L;

        /**
         * -9223372036854775807 is Long.MIN_VALUE + 1; clippingEnd below uses the same default.
         */
        private long clippingStart = -9223372036854775807L;

        private long clippingEnd = -9223372036854775807L;

        private int subtitleTrackGroupIdx = -2;

        private int subtitleTrackIdx = -1;

        private int audioTrackGroupIdx = -2;

        private int audioTrackIdx = 0;

        /**
         * Fields from here on have no initializer; both constructors assign them explicitly.
         */
        private boolean pauseOnHdmiDisconnected;

        private int videoTrackGroupIdx;

        private int videoCodecFilter;

        private int contentType;

        private int analyticsSessionType;

        private float audioVolume;

        private AbrConfiguration abrConfiguration;

        private BufferConfiguration bufferConfiguration;

        private LiveConfiguration liveConfiguration;

        private NetworkConfiguration networkConfiguration;

        private ManualSelection trickplayConfiguration;

        private boolean trickplayEnabled;

        private boolean enableDashEventCallback;

        private DrmConfiguration drmConfiguration;

        private CasConfiguration casConfiguration;

        private BundleHolder advertsData;

        private boolean enableAdSpeedUp;

        private boolean restoreSpeed;

        private Point videoSizeFilter;

        private List<ParcelablePair> preferredCodecInfos;

        private String downloadFolder;

        private String userId;

        private String configurationUrl;

        private String configurationId;

        private String contentUrl;

        private String preferredTextLanguage;

        private String preferredAudioLanguage;

        private boolean mergeVideoTracks;

        private boolean workaroundEveryVideoFrameIsSyncFrame;

        private boolean clipPeriods;

        private boolean forceInStreamDrmInitData;

        private boolean tunnelingEnabled;

        private boolean tunnelingWithoutAudioEnabled;

        private boolean startPlaying;

        private boolean live;

        private boolean threeSixty;

        private Bundle contentParameters;

        private Bundle segmentParameters;

        private Bundle contentQueryParameters;

        private Bundle segmentQueryParameters;

        private List<TrackDescriptor> sideloadedTracks;

        private JSONObject metadata;

        private boolean preservePlayerViewSurface;

        private boolean pushBlackScreenOnDispose;

        private boolean useStandaloneMediaClock;

        private boolean enableLooping;

        private AnalyticsMetaData analyticsData;

        private ScalingConfig audioAttributes;

        private IntValue adSchedule;

        private TrackLimits videoFilter;

        private boolean useEth0;

        /**
         * Assigns the defaults and then runs fromBundle, so any key missing from the Bundle keeps
         * the default assigned here. It throws whatever fromBundle throws, such as
         * NullPointerException when the Bundle has neither INTENT_URL nor INTENT_ADVERTS_DATA.
         */
        public Builder(Bundle bundle) {
            // PlayerSDK and PlayerUtils defaults are read when the builder is constructed.
            // Reassigning those static fields later only affects builders created afterwards.
            this.pauseOnHdmiDisconnected = PlayerSDK.defaultPauseOnHdmiDisconnected;
            this.videoTrackGroupIdx = -2;
            this.videoCodecFilter = PlayerSDK.defaultVideoCodecFilter;
            // -1 means no type was given; build will then try to guess the type from the URL.
            this.contentType = -1;
            this.analyticsSessionType = 0;
            this.audioVolume = 1.0F;
            this.abrConfiguration = null;
            this.bufferConfiguration = PlayerUtils.sharedBufferConfiguration;
            this.liveConfiguration = PlayerUtils.defaultLiveConfiguration;
            this.networkConfiguration = PlayerUtils.defaultNetworkConfiguration;
            this.trickplayConfiguration = PlayerUtils.defaultOptions;
            this.trickplayEnabled = false;
            this.enableDashEventCallback = PlayerSDK.defaultEnableDashEventCallback;
            this.drmConfiguration = null;
            this.casConfiguration = null;
            this.advertsData = null;
            this.enableAdSpeedUp = PlayerSDK.defaultEnableAdSpeedUp;
            this.restoreSpeed = PlayerSDK.defaultRestoreSpeed;
            this.videoSizeFilter = PlayerSDK.defaultScreenSize;
            this.preferredCodecInfos = null;
            this.downloadFolder = null;
            this.userId = null;
            this.configurationUrl = null;
            this.configurationId = null;
            this.contentUrl = null;
            this.preferredTextLanguage = null;
            this.preferredAudioLanguage = null;
            this.mergeVideoTracks = PlayerSDK.defaultMergeVideoTracks;
            this.workaroundEveryVideoFrameIsSyncFrame = PlayerSDK.defaultWorkaroundEveryVideoFrameIsSyncFrame;
            this.clipPeriods = PlayerSDK.defaultClipPeriods;
            this.forceInStreamDrmInitData = PlayerSDK.defaultForceInStreamDrmInitData;
            this.tunnelingEnabled = false;
            this.tunnelingWithoutAudioEnabled = false;
            this.startPlaying = true;
            this.live = false;
            this.threeSixty = false;
            this.contentParameters = null;
            this.segmentParameters = null;
            this.contentQueryParameters = null;
            this.segmentQueryParameters = null;
            this.sideloadedTracks = null;
            this.metadata = null;
            this.preservePlayerViewSurface = false;
            this.pushBlackScreenOnDispose = false;
            this.useStandaloneMediaClock = false;
            this.enableLooping = false;
            this.analyticsData = null;
            this.audioAttributes = PlayerUtils.fallbackExtras;
            this.adSchedule = PlayerUtils.noContentType;
            this.videoFilter = PlayerSDK.defaultDisplayMode;
            // true here, unlike the other non-SDK boolean defaults in this block.
            this.useEth0 = true;
            // Runs last so that values from the Bundle replace the defaults above.
            this.fromBundle(bundle);
        }

        // Returns the fallback for a null value and rejects values of the wrong type
        public static Object validateValue(Object value, Class<?> type, Object fallback, String message) throws IllegalArgumentException {
            // type.isAssignableFrom also accepts subclasses of the expected type. There is no
            // numeric widening: an Integer under a key read as Long, as after
            // putInt("INTENT_POSITION_TO_PLAY", 5000), throws IllegalArgumentException with the
            // given message. Callers pass the current field as the fallback, autoboxed for
            // primitives, which is how a missing key leaves a field unchanged.
            if (value == null) {
                return fallback;
            } else if (type.isAssignableFrom(value.getClass())) {
                return value;
            } else {
                throw new IllegalArgumentException(message);
            }
        }

        /**
         * Like the other simple setters, this stores the value unchecked; among the setters, only
         * setContentUrl validates its argument.
         */
        public PlayerConfig.Builder setAudioTrackGroupIdx(int audioTrackGroupIdx) {
            this.audioTrackGroupIdx = audioTrackGroupIdx;
            return this;
        }

        public PlayerConfig.Builder setAudioTrackIdx(int audioTrackIdx) {
            this.audioTrackIdx = audioTrackIdx;
            return this;
        }

        public PlayerConfig.Builder setSubtitleTrackGroupIdx(int subtitleTrackGroupIdx) {
            this.subtitleTrackGroupIdx = subtitleTrackGroupIdx;
            return this;
        }

        public PlayerConfig.Builder setSubtitleTrackIdx(int subtitleTrackIdx) {
            this.subtitleTrackIdx = subtitleTrackIdx;
            return this;
        }

        public PlayerConfig.Builder setVideoTrackGroupIdx(int videoTrackGroupIdx) {
            this.videoTrackGroupIdx = videoTrackGroupIdx;
            return this;
        }

        public PlayerConfig.Builder setTrickplayEnabled(boolean trickplayEnabled) {
            this.trickplayEnabled = trickplayEnabled;
            return this;
        }

        public PlayerConfig.Builder setPreferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        /**
         * Overwrites builder fields from the Bundle key by key, each through validateValue: a
         * missing key keeps the current value, and a wrongly typed one throws
         * IllegalArgumentException. Some fields are reset instead of kept when their key is
         * missing: preferredCodecInfos becomes an empty list, analyticsData becomes null,
         * sideloadedTracks is rebuilt, and the four parameter Bundles are recreated. Calling it
         * again on the same builder layers a second Bundle over the first.
         */
        public PlayerConfig.Builder fromBundle(Bundle bundle) {
            if (bundle == null) {
                throw new NullPointerException("Null Bundle not permitted!");
            }
            // Top level fields
            String contentUrl = (String)validateValue(bundle.get("INTENT_URL"), String.class, this.contentUrl,
                    "Expected a String for the value of INTENT_URL");
            // The URL is held in a local until advertsData is known, because the missing-URL check
            // below depends on both; the two ad-related flags are read here with it.
            this.advertsData = (BundleHolder)validateValue(bundle.get("INTENT_ADVERTS_DATA"), BundleHolder.class,
                    this.advertsData, "Expected a Bundle for the value of INTENT_ADVERTS_DATA");
            this.enableAdSpeedUp = ((Boolean)validateValue(bundle.get("INTENT_ENABLE_AD_SPEED_UP"), Boolean.class,
                    this.enableAdSpeedUp, "Expected a Boolean for the value of INTENT_ENABLE_AD_SPEED_UP")).booleanValue();
            this.restoreSpeed = ((Boolean)validateValue(bundle.get("INTENT_RESTORE_SPEED"), Boolean.class,
                    this.restoreSpeed, "Expected a Boolean for the value of INTENT_RESTORE_SPEED")).booleanValue();
            // A missing URL is an error unless ads data is present. With ads data, the builder
            // keeps its current contentUrl (null for a fresh builder) and build skips format
            // guessing.
            if (contentUrl == null) {
                if (this.advertsData == null) {
                    throw new NullPointerException(
                            "No URL specified. Use SdkConsts.INTENT_URL to inject the playback URL");
                }
                Logger.error("PlayerConfig", "URL is null, assuming ads request to provide one");
            }

            this.startPlaying = ((Boolean)validateValue(bundle.get("INTENT_START_PLAYING"), Boolean.class,
                    this.startPlaying,
                    "Expected a Boolean for the value of INTENT_START_PLAYING")).booleanValue();
            this.drmConfiguration = (DrmConfiguration)validateValue(bundle.get("INTENT_DRM_CONFIGURATION"),
                    DrmConfiguration.class, this.drmConfiguration,
                    "Expected a DrmConfiguration for the value of INTENT_DRM_CONFIGURATION");
            this.casConfiguration = (CasConfiguration)validateValue(bundle.get("INTENT_CAS_CONFIGURATION"),
                    CasConfiguration.class, this.casConfiguration,
                    "Expected a CasConfiguration for the value of INTENT_CAS_CONFIGURATION");
            // Numeric keys must hold the exact boxed type, Long here; a value stored with putInt
            // throws instead of being widened.
            this.positionToPlay = ((Long)validateValue(bundle.get("INTENT_POSITION_TO_PLAY"),
                    Long.class, this.positionToPlay, "Expected a Long for the value of INTENT_POSITION_TO_PLAY")).longValue();
            this.clippingStart = ((Long)validateValue(bundle
                    .get("INTENT_CLIPPING_START"), Long.class, this.clippingStart,
                    "Expected a Long for the value of INTENT_CLIPPING_START")).longValue();
            this.clippingEnd = ((Long)validateValue(bundle.get("INTENT_CLIPPING_END"),
                    Long.class, this.clippingEnd, "Expected a Long for the value of INTENT_CLIPPING_END")).longValue();
            this.audioTrackGroupIdx = ((Integer)validateValue(bundle.get("INTENT_AUDIO_TRACK_GROUP_IDX"),
                    Integer.class, this.audioTrackGroupIdx, "Expected a int for the value of INTENT_AUDIO_TRACK_GROUP_IDX")).intValue();
            this.audioTrackIdx = ((Integer)validateValue(bundle.get("INTENT_AUDIO_TRACK_IDX"),
                    Integer.class, this.audioTrackIdx, "Expected a int for the value of INTENT_AUDIO_TRACK_IDX")).intValue();
            this.subtitleTrackGroupIdx = ((Integer)validateValue(bundle
                    .get("INTENT_SUBTITLE_TRACK_GROUP_IDX"), Integer.class, this.subtitleTrackGroupIdx,
                    "Expected a int for the value of INTENT_SUBTITLE_TRACK_GROUP_IDX")).intValue();
            this.subtitleTrackIdx = ((Integer)validateValue(bundle.get("INTENT_SUBTITLE_TRACK_IDX"),
                    Integer.class, this.subtitleTrackIdx, "Expected a int for the value of INTENT_SUBTITLE_TRACK_IDX")).intValue();
            // Must be a Float; a value stored with putDouble fails the type test and throws.
            this.audioVolume = ((Float)validateValue(bundle
                    .get("INTENT_AUDIO_VOLUME"), Float.class, this.audioVolume,
                    "Expected a float for the value of INTENT_AUDIO_VOLUME")).floatValue();
            this.pauseOnHdmiDisconnected = ((Boolean)validateValue(bundle.get("INTENT_PAUSE_ON_HDMI_DISCONNECTED"),
                    Boolean.class, this.pauseOnHdmiDisconnected,
                    "Expected a boolean for the value of INTENT_PAUSE_ON_HDMI_DISCONNECTED")).booleanValue();
            this.videoTrackGroupIdx = ((Integer)validateValue(bundle.get("INTENT_VIDEO_TRACK_GROUP_IDX"),
                    Integer.class, this.videoTrackGroupIdx, "Expected a int for the value of INTENT_VIDEO_TRACK_GROUP_IDX")).intValue();
            this.abrConfiguration = (AbrConfiguration)validateValue(bundle.get("INTENT_ABR_CONFIGURATION"),
                    AbrConfiguration.class, this.abrConfiguration,
                    "Expected an AbrConfiguration for the value of INTENT_ABR_CONFIGURATION");
            this.mergeVideoTracks = ((Boolean)validateValue(bundle.get("INTENT_MERGE_VIDEO_TRACKS"),
                    Boolean.class, this.mergeVideoTracks,
                    "Expected a boolean for the value of INTENT_MERGE_VIDEO_TRACKS")).booleanValue();
            this.workaroundEveryVideoFrameIsSyncFrame = ((Boolean)validateValue(bundle
                    .get("INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME"),
                    Boolean.class, this.workaroundEveryVideoFrameIsSyncFrame,
                    "Expected a boolean for the value of INTENT_ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME")).booleanValue();
            this.clipPeriods = ((Boolean)validateValue(bundle.get("INTENT_CLIP_PERIODS"),
                    Boolean.class, this.clipPeriods,
                    "Expected a boolean for the value of INTENT_CLIP_PERIODS")).booleanValue();
            this.forceInStreamDrmInitData = ((Boolean)validateValue(bundle.get("INTENT_FORCE_IN_STREAM_DRM_INIT_DATA"),
                    Boolean.class, this.forceInStreamDrmInitData,
                    "Expected a boolean for the value of INTENT_FORCE_IN_STREAM_DRM_INIT_DATA")).booleanValue();
            this.videoCodecFilter = ((Integer)validateValue(bundle.get("INTENT_VIDEO_CODEC_FILTER"),
                    Integer.class, this.videoCodecFilter, "Expected a int for the value of INTENT_VIDEO_CODEC_FILTER")).intValue();
            // A missing key resets the list to a new empty ArrayList instead of keeping the
            // current one. Only the container type is tested, not the types of the elements.
            this.preferredCodecInfos = (ArrayList)validateValue(bundle.get("INTENT_PREFERRED_CODEC_INFOS"),
                    ArrayList.class, new ArrayList(),
                    "Expected an ArrayList of MediaCodecInfo for the value of INTENT_PREFERRED_CODEC_INFOS");
            this.videoSizeFilter = (Point)validateValue(bundle.get("INTENT_VIDEO_SIZE_FILTER"),
                    Point.class, this.videoSizeFilter, "Expected a Point for the value of INTENT_VIDEO_SIZE_FILTER");
            this.tunnelingEnabled = ((Boolean)validateValue(bundle.get("INTENT_TUNNELING_ENABLED"),
                    Boolean.class, this.tunnelingEnabled,
                    "Expected a boolean for the value of INTENT_TUNNELING_ENABLED")).booleanValue();
            this.tunnelingWithoutAudioEnabled = ((Boolean)validateValue(bundle.get("INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED"),
                    Boolean.class, this.tunnelingWithoutAudioEnabled,
                    "Expected a boolean for the value of INTENT_TUNNELING_WITHOUT_AUDIO_ENABLED")).booleanValue();
            this.contentType = ((Integer)validateValue(
                    bundle.get("INTENT_CONTENT_TYPE"), Integer.class, this.contentType,
                    "Expected a int for the value of INTENT_CONTENT_TYPE")).intValue();
            // Receives the value after the Bundle has been applied, including the -1 default when
            // INTENT_CONTENT_TYPE is absent.
            PlayerUtils.checkContentType(this.contentType);
            this.preferredAudioLanguage = (String)validateValue(bundle.get("INTENT_PREFERRED_AUDIO_LANGUAGE"),
                    String.class, this.preferredAudioLanguage,
                    "Expected a String for the value of INTENT_PREFERRED_AUDIO_LANGUAGE");
            this.preferredTextLanguage = (String)validateValue(bundle.get("INTENT_PREFERRED_TEXT_LANGUAGE"),
                    String.class, this.preferredTextLanguage,
                    "Expected a String for the value of INTENT_PREFERRED_TEXT_LANGUAGE");
            this.bufferConfiguration = (BufferConfiguration)validateValue(bundle
                    .get("INTENT_BUFFER_CONFIGURATION"), BufferConfiguration.class, this.bufferConfiguration,
                    "Expected a BufferConfiguration for the value of INTENT_BUFFER_CONFIGURATION");
            this.userId = (String)validateValue(
                    bundle.get("INTENT_USER_ID"), String.class, this.userId,
                    "Expected a String for the value of INTENT_USER_ID");
            this.liveConfiguration = (LiveConfiguration)validateValue(bundle.get("INTENT_LIVE_CONFIGURATION"),
                    LiveConfiguration.class, this.liveConfiguration,
                    "Expected a LiveConfiguration for the value of INTENT_LIVE_CONFIGURATION");
            this.networkConfiguration = (NetworkConfiguration)validateValue(bundle
                    .get("INTENT_NETWORK_CONFIGURATION"), NetworkConfiguration.class,
                    this.networkConfiguration,
                    "Expected a NetworkConfiguration for the value of INTENT_NETWORK_CONFIGURATION");
            this.trickplayConfiguration = (ManualSelection)validateValue(bundle
                    .get("INTENT_TRICKPLAY_CONFIGURATION"), ManualSelection.class,
                    this.trickplayConfiguration,
                    "Expected a TrickplayConfiguration for the value of INTENT_TRICKPLAY_CONFIGURATION");
            this.trickplayEnabled = ((Boolean)validateValue(bundle.get("INTENT_TRICKPLAY_ENABLED"),
                    Boolean.class, this.trickplayEnabled,
                    "Expected a boolean for the value of INTENT_TRICKPLAY_ENABLED")).booleanValue();
            this.enableDashEventCallback = ((Boolean)validateValue(bundle.get("INTENT_ENABLE_DASH_EVENT_CALLBACK"),
                    Boolean.class, this.enableDashEventCallback,
                    "Expected a boolean for the value of INTENT_ENABLE_DASH_EVENT_CALLBACK")).booleanValue();
            this.downloadFolder = (String)validateValue(bundle.get("INTENT_DOWNLOAD_FOLDER"),
                    String.class, this.downloadFolder,
                    "Expected a String for the value of INTENT_DOWNLOAD_FOLDER");
            this.analyticsSessionType = ((Integer)validateValue(bundle.get("INTENT_ANALYTICS_SESSION_TYPE"),
                    Integer.class, this.analyticsSessionType,
                    "Expected a int for the value of INTENT_ANALYTICS_SESSION_TYPE")).intValue();
            this.configurationUrl = (String)validateValue(bundle
                    .get("INTENT_CONFIGURATION_URL"), String.class, this.configurationUrl,
                    "Expected a String for the value of INTENT_CONFIGURATION_URL");
            this.configurationId = (String)validateValue(bundle
                    .get("INTENT_CONFIGURATION_ID"), String.class, this.configurationId,
                    "Expected a String for the value of INTENT_CONFIGURATION_ID");
            // The URL is applied only now, after the other top-level fields, through
            // setContentUrl. That call throws NullPointerException for an empty string, while a
            // null URL leaves contentUrl as it was.
            if (contentUrl != null) {
                this.setContentUrl(contentUrl);
            }

            this.live = ((Boolean)validateValue(bundle
                    .get("INTENT_LIVE"), Boolean.class, this.live, "Expected a boolean for the value of INTENT_LIVE")).booleanValue();
            this.threeSixty = ((Boolean)validateValue(bundle
                    .get("INTENT_THREESIXTY"), Boolean.class, this.threeSixty, "Expected a boolean for the value of INTENT_THREESIXTY")).booleanValue();
            this.preservePlayerViewSurface = ((Boolean)validateValue(bundle.get("INTENT_PRESERVE_PLAYER_VIEW_SURFACE"),
                    Boolean.class, this.preservePlayerViewSurface,
                    "Expected a boolean for the value of INTENT_PRESERVE_PLAYER_VIEW_SURFACE")).booleanValue();
            this.pushBlackScreenOnDispose = ((Boolean)validateValue(bundle.get("INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE"),
                    Boolean.class, this.pushBlackScreenOnDispose,
                    "Expected a boolean for the value of INTENT_PUSH_BLACK_SCREEN_ON_DISPOSE")).booleanValue();
            this.useStandaloneMediaClock = ((Boolean)validateValue(bundle
                    .get("INTENT_USE_STANDALONE_MEDIA_CLOCK"), Boolean.class,
                    this.useStandaloneMediaClock,
                    "Expected a boolean for the value of INTENT_USE_STANDALONE_MEDIA_CLOCK")).booleanValue();
            this.enableLooping = ((Boolean)validateValue(
                    bundle.get("INTENT_ENABLE_LOOPING"), Boolean.class, this.enableLooping,
                    "Expected a boolean for the value of INTENT_ENABLE_LOOPING")).booleanValue();
            this.useEth0 = ((Boolean)validateValue(bundle.get("INTENT_USE_ETH0"), Boolean.class,
                    this.useEth0, "Expected a boolean for the value of INTENT_USE_ETH0")).booleanValue();

            // Subtitle tracks given as a list of bundles
            Collection<Bundle> subtitles = (Collection<Bundle>)validateValue(bundle
                    .get("INTENT_SUBTITLE_BUNDLE_ARRAYLIST"), ArrayList.class, Collections.EMPTY_LIST,
                    "Expected an ArrayList of Bundle for the value of INTENT_SUBTITLE_BUNDLE_ARRAYLIST");
            // The tracks gathered here replace sideloadedTracks entirely, in the order: subtitle
            // bundles, supplied sideloaded tracks, thumbnail.
            ArrayList tracks = new ArrayList();

            // Each element is cast to Bundle as the loop runs, so a list holding anything else
            // fails with ClassCastException; when the key is absent, the loop iterates the empty
            // list.
            for (Bundle subtitleBundle : subtitles) {
                String url = (String)validateValue(subtitleBundle.get("INTENT_SUBTITLE_URL"),
                                                   String.class, (Object) null,
                                                   "Expected a String for the value of INTENT_SUBTITLE_URL");
                String mime = (String)validateValue(subtitleBundle.get("INTENT_SUBTITLE_MIME_TYPE"),
                                                    String.class, (Object) null,
                                                    "Expected a String for the value of INTENT_SUBTITLE_MIME_TYPE");
                String language = (String)validateValue(subtitleBundle.get("INTENT_SUBTITLE_LANGUAGE"),
                                                    String.class, (Object) null,
                                                    "Expected a String for the value of INTENT_SUBTITLE_LANGUAGE");
                String name = (String)validateValue(subtitleBundle.get("INTENT_SUBTITLE_NAME"),
                                                        String.class, (Object) null,
                                                        "Expected a String for the value of INTENT_SUBTITLE_NAME");
                // URL and MIME type are required in every subtitle bundle, while name and language
                // may be null and go straight to the subtitle builder. One bad entry aborts the
                // whole fromBundle call.
                if (url == null) {
                    throw new NullPointerException("null subtitle URL not permitted!");
                }

                if (mime == null) {
                    throw new NullPointerException("null subtitle mime type not permitted!");
                }
                TrackDescriptor.SubtitleBuilder subtitleBuilder = new TrackDescriptor.SubtitleBuilder();
                subtitleBuilder.setLabel(name);
                subtitleBuilder.setCodecs(mime);
                subtitleBuilder.setUrl(url);
                subtitleBuilder.setLanguage(language);

                tracks.add(subtitleBuilder.build());
            }

            // Elements are appended without a type check after the subtitle tracks; a missing key
            // adds nothing.
            ArrayList sideloaded = (ArrayList)validateValue(bundle.get("INTENT_SIDELOADED_TRACKS_ARRAYLIST"),
                    ArrayList.class, (Object) null, "Expected an ArrayList of SideloadedTrack for the value of INTENT_SIDELOADED_TRACKS_ARRAYLIST");
            if (sideloaded != null) {
                tracks.addAll(sideloaded);
            }

            ThumbnailTrack dt = (ThumbnailTrack)validateValue(bundle.get("com.branovex.thumbnail.data"),
                    ThumbnailTrack.class, (Object)null, "Expected a ThumbnailDataTrack for the value of SdkConsts.INTENT_THUMBNAILS_DATA");
            // At most one thumbnail descriptor is made, and it is appended after all other tracks.
            if (dt != null) {
                TrackDescriptor.ThumbnailBuilder thumbnailBuilder = new TrackDescriptor.ThumbnailBuilder();
                // A descriptor carries no tile grid or bitrate: the url and the time offset go on.
                thumbnailBuilder.setUrl(dt.getUrl());
                thumbnailBuilder.setStartTimeUs(dt.getTimeOffsetUs());
                tracks.add(thumbnailBuilder.build());
            }

            // Copied into a new list, so later changes to the local list or to the caller's
            // sideloaded list do not reach the builder.
            this.sideloadedTracks = new ArrayList(tracks);
            String metadataJson = (String)validateValue(bundle.get("INTENT_METADATA"),
                    String.class, (Object)null, "Expected a stringified JSON for the value of INTENT_METADATA");
            // An absent key keeps the current metadata. Text that does not parse as a JSON object
            // throws IllegalArgumentException, with the offending text in the message.
            if (metadataJson != null) {
                try {
                    this.metadata = new JSONObject(metadataJson);
                } catch (JSONException e) {
                    throw new IllegalArgumentException("Invalid JSON Object for key INTENT_CONFIGURATION_URL: " + metadataJson);
                }
            }

            // The four parameter Bundles are always replaced by fresh ones, so values from an
            // earlier fromBundle or copyFrom are dropped. The caller's Bundles are copied into
            // these new objects instead of being shared.
            this.contentParameters = new Bundle();
            this.segmentParameters = new Bundle();
            this.contentQueryParameters = new Bundle();
            this.segmentQueryParameters = new Bundle();
            // Bundle.EMPTY is only ever passed to putAll as a source, so it is read and never
            // written.
            Bundle queryParams = (Bundle)validateValue(bundle.get("INTENT_QUERY_PARAMS_BUNDLE"), Bundle.class,
                    Bundle.EMPTY, "Expected a Bundle for the value of INTENT_QUERY_PARAMS_BUNDLE");
            Bundle headerParams = (Bundle)validateValue(bundle.get("INTENT_HEADER_PARAMS_BUNDLE"), Bundle.class,
                    Bundle.EMPTY, "Expected a Bundle for the value of INTENT_HEADER_PARAMS_BUNDLE");
            // Header parameters seed both content and segment Bundles, and query parameters seed
            // both query Bundles; the specific Bundles applied next override keys they share. For
            // example, header X=1 plus content parameters X=2 gives contentParameters X=2 and
            // segmentParameters X=1.
            this.contentParameters.putAll(headerParams);
            this.segmentParameters.putAll(headerParams);
            this.contentQueryParameters.putAll(queryParams);
            this.segmentQueryParameters.putAll(queryParams);
            this.contentParameters.putAll((Bundle)validateValue(bundle.get("INTENT_CONTENT_PARAMETERS"),
                    Bundle.class, Bundle.EMPTY, "Expected a Bundle for the value of INTENT_CONTENT_PARAMETERS"));
            this.segmentParameters.putAll((Bundle)validateValue(bundle
                    .get("INTENT_SEGMENT_PARAMETERS"), Bundle.class, Bundle.EMPTY,
                    "Expected a Bundle for the value of INTENT_SEGMENT_PARAMETERS"));
            this.contentQueryParameters.putAll((Bundle)validateValue(bundle
                    .get("INTENT_CONTENT_QUERY_PARAMETERS"), Bundle.class, Bundle.EMPTY,
                    "Expected a Bundle for the value of INTENT_CONTENT_QUERY_PARAMETERS"));
            this.segmentQueryParameters.putAll((Bundle)validateValue(bundle
                    .get("INTENT_SEGMENT_QUERY_PARAMETERS"), Bundle.class, Bundle.EMPTY,
                    "Expected a Bundle for the value of INTENT_SEGMENT_QUERY_PARAMETERS"));
            // A missing key resets analyticsData to null instead of keeping the current value.
            this.analyticsData = (AnalyticsMetaData)validateValue(bundle
                    .get("INTENT_ANALYTICS_DATA"), AnalyticsMetaData.class, (Object)null,
                    "Expected a AnalyticsMetaData for the value of SdkConsts.INTENT_ANALYTICS_DATA");
            this.audioAttributes = (ScalingConfig)validateValue(bundle.get("INTENT_AUDIO_ATTRIBUTES"),
                    ScalingConfig.class, this.audioAttributes,
                    "Expected a AudioAttributes for the value of SdkConsts.INTENT_AUDIO_ATTRIBUTES");
            this.adSchedule = (IntValue)validateValue(bundle.get("INTENT_AD_SCHEDULE"), IntValue.class, this.adSchedule,
                    "Expected a AdSchedule for the value of SdkConsts.INTENT_AD_SCHEDULE");
            this.videoFilter = (TrackLimits)validateValue(bundle.get("INTENT_VIDEO_FILTER"),
                    TrackLimits.class, this.videoFilter,
                    "Expected a VideoFilterConfiguration for the value of SdkConsts.INTENT_VIDEO_FILTER");
            // Returns the same builder so build or further setters can be chained.
            return this;
        }

        public PlayerConfig.Builder setPreferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        /**
         * Assigns the same defaults as the Bundle constructor, but copyFrom then overwrites every
         * field, so none of these defaults survive. A newly added field has to go into both
         * default blocks and into copyFrom.
         */
        public Builder(PlayerConfig config) {
            this.pauseOnHdmiDisconnected = PlayerSDK.defaultPauseOnHdmiDisconnected;
            this.videoTrackGroupIdx = -2;
            this.videoCodecFilter = PlayerSDK.defaultVideoCodecFilter;
            this.contentType = -1;
            this.analyticsSessionType = 0;
            this.audioVolume = 1.0F;
            this.abrConfiguration = null;
            this.bufferConfiguration = PlayerUtils.sharedBufferConfiguration;
            this.liveConfiguration = PlayerUtils.defaultLiveConfiguration;
            this.networkConfiguration = PlayerUtils.defaultNetworkConfiguration;
            this.trickplayConfiguration = PlayerUtils.defaultOptions;
            this.trickplayEnabled = false;
            this.enableDashEventCallback = PlayerSDK.defaultEnableDashEventCallback;
            this.drmConfiguration = null;
            this.casConfiguration = null;
            this.advertsData = null;
            this.enableAdSpeedUp = PlayerSDK.defaultEnableAdSpeedUp;
            this.restoreSpeed = PlayerSDK.defaultRestoreSpeed;
            this.videoSizeFilter = PlayerSDK.defaultScreenSize;
            this.preferredCodecInfos = null;
            this.downloadFolder = null;
            this.userId = null;
            this.configurationUrl = null;
            this.configurationId = null;
            this.contentUrl = null;
            this.preferredTextLanguage = null;
            this.preferredAudioLanguage = null;
            this.mergeVideoTracks = PlayerSDK.defaultMergeVideoTracks;
            this.workaroundEveryVideoFrameIsSyncFrame = PlayerSDK.defaultWorkaroundEveryVideoFrameIsSyncFrame;
            this.clipPeriods = PlayerSDK.defaultClipPeriods;
            this.forceInStreamDrmInitData = PlayerSDK.defaultForceInStreamDrmInitData;
            this.tunnelingEnabled = false;
            this.tunnelingWithoutAudioEnabled = false;
            this.startPlaying = true;
            this.live = false;
            this.threeSixty = false;
            this.contentParameters = null;
            this.segmentParameters = null;
            this.contentQueryParameters = null;
            this.segmentQueryParameters = null;
            this.sideloadedTracks = null;
            this.metadata = null;
            this.preservePlayerViewSurface = false;
            this.pushBlackScreenOnDispose = false;
            this.useStandaloneMediaClock = false;
            this.enableLooping = false;
            this.analyticsData = null;
            this.audioAttributes = PlayerUtils.fallbackExtras;
            this.adSchedule = PlayerUtils.noContentType;
            this.videoFilter = PlayerSDK.defaultDisplayMode;
            this.useEth0 = true;
            this.copyFrom(config);
        }

        /**
         * Copies references, not deep copies: the builder and the config then share the same
         * lists, Bundles, JSONObject and configuration objects. The lists copied here are the
         * config's read-only views, which build wraps again. No value is validated here, so a null
         * contentUrl from an ads-only config is carried over.
         */
        public PlayerConfig.Builder copyFrom(PlayerConfig config) {
            if (config == null) {
                throw new NullPointerException("Null PlayerConfig not permitted!");
            } else {
                this.positionToPlay = config.positionToPlay;
                this.clippingStart = config.clippingStart;
                this.clippingEnd = config.clippingEnd;
                this.subtitleTrackGroupIdx = config.subtitleTrackGroupIdx;
                this.subtitleTrackIdx = config.subtitleTrackIdx;
                this.audioTrackGroupIdx = config.audioTrackGroupIdx;
                this.audioTrackIdx = config.audioTrackIdx;
                this.audioVolume = config.audioVolume;
                this.pauseOnHdmiDisconnected = config.pauseOnHdmiDisconnected;
                this.videoTrackGroupIdx = config.videoTrackGroupIdx;
                this.abrConfiguration = config.abrConfiguration;
                this.bufferConfiguration = config.bufferConfiguration;
                this.mergeVideoTracks = config.mergeVideoTracks;
                this.workaroundEveryVideoFrameIsSyncFrame = config.workaroundEveryVideoFrameIsSyncFrame;
                this.clipPeriods = config.clipPeriods;
                this.forceInStreamDrmInitData = config.forceInStreamDrmInitData;
                this.videoCodecFilter = config.videoCodecFilter;
                this.preferredCodecInfos = config.preferredCodecInfos;
                this.videoSizeFilter = config.videoSizeFilter;
                this.downloadFolder = config.downloadFolder;
                this.tunnelingEnabled = config.tunnelingEnabled;
                this.tunnelingWithoutAudioEnabled = config.tunnelingWithoutAudioEnabled;
                this.analyticsSessionType = config.analyticsSessionType;
                this.userId = config.userId;
                this.liveConfiguration = config.liveConfiguration;
                this.networkConfiguration = config.networkConfiguration;
                this.trickplayConfiguration = config.trickplayConfiguration;
                this.trickplayEnabled = config.trickplayEnabled;
                this.enableDashEventCallback = config.enableDashEventCallback;
                this.advertsData = config.advertsData;
                this.enableAdSpeedUp = config.enableAdSpeedUp;
                this.restoreSpeed = config.restoreSpeed;
                this.configurationUrl = config.configurationUrl;
                this.configurationId = config.configurationId;
                this.contentUrl = config.contentUrl;
                this.contentType = config.contentType;
                this.startPlaying = config.startPlaying;
                this.live = config.live;
                this.threeSixty = config.threeSixty;
                this.preferredTextLanguage = config.preferredTextLanguage;
                this.preferredAudioLanguage = config.preferredAudioLanguage;
                this.sideloadedTracks = config.sideloadedTracks;
                this.metadata = config.metadata;
                this.contentParameters = config.contentParameters;
                this.segmentParameters = config.segmentParameters;
                this.contentQueryParameters = config.contentQueryParameters;
                this.segmentQueryParameters = config.segmentQueryParameters;
                this.drmConfiguration = config.drmConfiguration;
                this.casConfiguration = config.casConfiguration;
                this.preservePlayerViewSurface = config.preservePlayerViewSurface;
                this.pushBlackScreenOnDispose = config.pushBlackScreenOnDispose;
                this.useStandaloneMediaClock = config.useStandaloneMediaClock;
                this.enableLooping = config.enableLooping;
                this.analyticsData = config.analyticsDataObject;
                this.audioAttributes = config.audioAttributes;
                this.adSchedule = config.adSchedule;
                this.videoFilter = config.videoFilter;
                this.useEth0 = config.useEth0;
                return this;
            }
        }

        public Builder setPositionToPlay(long positionToPlay) {
            this.positionToPlay = positionToPlay;
            return this;
        }

        public Builder setAudioVolume(float audioVolume) {
            this.audioVolume = audioVolume;
            return this;
        }

        public Builder setAbrConfiguration(AbrConfiguration abrConfiguration) {
            this.abrConfiguration = abrConfiguration;
            return this;
        }

        public Builder setBufferConfiguration(BufferConfiguration bufferConfiguration) {
            this.bufferConfiguration = bufferConfiguration;
            return this;
        }

        public Builder setVideoSizeFilter(Point videoSizeFilter) {
            this.videoSizeFilter = videoSizeFilter;
            return this;
        }

        public Builder setAnalyticsSessionType(int analyticsSessionType) {
            this.analyticsSessionType = analyticsSessionType;
            return this;
        }

        public Builder setLiveConfiguration(LiveConfiguration liveConfiguration) {
            this.liveConfiguration = liveConfiguration;
            return this;
        }

        public Builder setNetworkConfiguration(NetworkConfiguration networkConfiguration) {
            this.networkConfiguration = networkConfiguration;
            return this;
        }

        public Builder setTrickplayConfiguration(ManualSelection trickplayConfiguration) {
            this.trickplayConfiguration = trickplayConfiguration;
            return this;
        }

        /**
         * Rejects null and the empty string with NullPointerException; fromBundle routes
         * INTENT_URL through here. Setting a URL does not reset contentType. For example, a
         * builder from toBuilder on a config with contentType 1, given a URL ending in .mpd, still
         * builds with contentType 1.
         */
        public Builder setContentUrl(String contentUrl) {
            if (contentUrl != null && !contentUrl.isEmpty()) {
                this.contentUrl = contentUrl;
                return this;
            } else {
                throw new NullPointerException("Content url cannot be null or empty.");
            }
        }

        public Builder setStartPlaying(boolean startPlaying) {
            this.startPlaying = startPlaying;
            return this;
        }

        public Builder setDrmConfiguration(DrmConfiguration drmConfiguration) {
            this.drmConfiguration = drmConfiguration;
            return this;
        }

        public Builder setVideoFilter(TrackLimits videoFilter) {
            this.videoFilter = videoFilter;
            return this;
        }

        /**
         * Guesses the content type only when none was given (-1) and a URL exists; for example, a
         * URL ending in movie.mp4 gives 3. A failed guess throws IllegalArgumentException. With a
         * null URL, as allowed when ads data is present, contentType stays -1. The guessed type is
         * stored in the builder, so a later setContentUrl followed by build on the same builder
         * does not guess again.
         */
        public PlayerConfig build() {
            if (this.contentType == -1 && this.contentUrl != null) {
                this.contentType = PlayerConfig.guessFormat(this.contentUrl);
                if (this.contentType == -1) {
                    throw new IllegalArgumentException("Unable to determine the content format from \'" + this.contentUrl + "\'. Please specify the format explicitly");
                }
            }

            return new PlayerConfig(this);
        }
    }
}
