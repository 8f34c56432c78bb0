/*
 * Extends the ExoPlayer DASH manifest parser with pre-scanned per-period base URLs, content
 * protection handling, hexadecimal channel masks, optional merging of video adaptation sets and
 * live timing overrides. When validation is on, parse buffers the manifest and collectBaseUrls
 * scans it once for BaseURL elements. The parent parse then calls back into parsePeriod, which
 * takes those URLs in period order through baseUrlIndex. Each adaptation set clears
 * protectionCache before its ContentProtection elements are read, so cacheDrmInitData keeps the
 * first scheme data per scheme URI within one set. buildPeriod merges video sets when enabled, and
 * a dynamic manifest without a location is rebuilt to point at its own URI.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.android.drm.DrmUtils;
import com.branovex.utils.Logger;
import com.branovex.utils.StreamUtils;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProtectedDashManifestParser extends com.google.android.exoplayer2.source.dash.manifest.DashManifestParser {

    /**
     * When true, parse reads the whole stream into memory so collectBaseUrls can scan it before
     * the parent parser reads the same bytes. Without it, periodBaseUrls stays null and
     * parsePeriod keeps the default base URL.
     */
    private final boolean validateManifest;
    /**
     * Enables mergeAdaptationSets inside buildPeriod.
     */
    private final boolean mergeCompatibleSets;
    /**
     * Used only when a dynamic manifest without a location is rebuilt. A positive value replaces
     * the manifest's time-shift buffer depth; zero or a negative value keeps it.
     */
    private final long timeShiftOverride;
    /**
     * Holds one URL list per direct BaseURL child of a Period, in document order, read by
     * parsePeriod at baseUrlIndex. A period with no such child adds no entry.
     */
    private List<List<String>> periodBaseUrls;
    /**
     * Scheme data keyed by schemeIdUri, a null key included, and cleared at the start of each
     * adaptation set.
     */
    private final Map<String, com.google.android.exoplayer2.drm.DrmInitData.SchemeData> protectionCache = new HashMap<>();
    /**
     * Position in periodBaseUrls for the next parsePeriod call; it is reset to zero by parse and
     * advanced once per period.
     */
    private int baseUrlIndex = 0;
    /**
     * When equal to the sentinel, the manifest's availability time offset is kept; any other value
     * replaces it in every segment template.
     */
    private final long liveOffsetMs;

    public ProtectedDashManifestParser(boolean validateManifest, boolean mergeCompatibleSets) {
        // Both longs get the same negative sentinel, so neither the time-shift override, which
        // needs a positive value, nor the live offset takes effect.
        this(validateManifest, mergeCompatibleSets, -9223372036854775807L, -9223372036854775807L);
    }

    public ProtectedDashManifestParser(boolean validateManifest, boolean mergeCompatibleSets, long timeShiftOverride, long liveOffsetMs) {
        super();
        this.validateManifest = validateManifest;
        this.mergeCompatibleSets = mergeCompatibleSets;
        this.timeShiftOverride = timeShiftOverride;
        this.liveOffsetMs = liveOffsetMs;
    }

    @Override
    public com.google.android.exoplayer2.source.dash.manifest.DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        // The index must start at zero on each parse, since the instance can parse again and
        // parsePeriod advances it.
        this.baseUrlIndex = 0;
        com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest;
        if (validateManifest) {
            // The stream can be read only once, so it is buffered, and two separate streams over
            // the same bytes feed the scan and the real parse.
            byte[] manifestBytes = StreamUtils.readAll(inputStream);
            collectBaseUrls(uri, new ByteArrayInputStream(manifestBytes));
            manifest = super.parse(uri, new ByteArrayInputStream(manifestBytes));
        } else {
            manifest = super.parse(uri, inputStream);
        }
        if (manifest.location == null && manifest.dynamic) { // There is no manifest location set. but we have a dynamic stream that may require a manifest update
            Logger.info("MPDParser", "Applying Manifest Location for dynamic manifest Updates using " + uri.toString());
            // DashManifest fields are final, so a new manifest is built that copies every period
            // and field except the update period, the time-shift depth and the location.
            List<com.google.android.exoplayer2.source.dash.manifest.Period> clonedRepresentations = new ArrayList<>(manifest.getPeriodCount());
            for (int i = 0; i < manifest.getPeriodCount(); i++) {
                clonedRepresentations.add(manifest.getPeriod(i));
            }
            // A missing update period, marked by the sentinel, defaults to 30000 ms so that
            // refreshes still happen; a stated 5000 ms is kept as it is.
            long minUpdatePeriod = manifest.minUpdatePeriodMs == -9223372036854775807L ? (long) 30000 : manifest.minUpdatePeriodMs;
            // Passing uri as the location makes later refreshes reload this same URI. With a
            // timeShiftOverride of 60000 the depth becomes 60000; with the default negative
            // sentinel, the manifest's own depth stays.
            manifest = new com.google.android.exoplayer2.source.dash.manifest.DashManifest(
                    manifest.availabilityStartTimeMs,
                    manifest.durationMs,
                    manifest.minBufferTimeMs,
                    manifest.dynamic,
                    minUpdatePeriod,
                    timeShiftOverride <= 0 ? manifest.timeShiftBufferDepthMs : timeShiftOverride,
                    manifest.suggestedPresentationDelayMs,
                    manifest.publishTimeMs,
                    manifest.programInformation,
                    manifest.utcTiming,
                    manifest.serviceDescription,
                    uri,
                    clonedRepresentations);
        }

        return manifest;
    }

    /**
     * Scans the raw MPD with its own pull parser, collecting BaseURLs met outside any Period and
     * the direct BaseURL children of each Period into periodBaseUrls. It builds no manifest
     * objects.
     */
    protected void collectBaseUrls(Uri uri, InputStream inputStream) throws ParserException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, null);

            int eventType = xmlPullParser.next();
            // The first event must be the MPD start tag. Otherwise, or on any exception while
            // scanning, including the one thrown here, the caller gets the same ParserException
            // from the catch.
            if (eventType == XmlPullParser.START_TAG && "MPD".equals(xmlPullParser.getName())) {
                String contextBaseUrl = uri.toString();
                this.periodBaseUrls = new ArrayList<>();
                List<String> manifestUrls = new ArrayList<>();
                do {
                    xmlPullParser.next();
                    if (XmlPullParserUtil.isStartTag(xmlPullParser, "BaseURL")) {
                        manifestUrls.add(this.parseBaseUrl(xmlPullParser, contextBaseUrl));
                    } else if (XmlPullParserUtil.isStartTag(xmlPullParser, "Period")) {
                        // getDepth at the Period start tag gives the Period's own depth, so adding
                        // one picks only BaseURLs directly inside it, not those of adaptation sets
                        // or representations.
                        int periodDepth = xmlPullParser.getDepth() + 1;
                        do {
                            xmlPullParser.next();
                            if (XmlPullParserUtil.isStartTag(xmlPullParser, "BaseURL") && xmlPullParser.getDepth() == periodDepth) {
                                // When the MPD had BaseURLs outside periods, that whole list is
                                // stored for the period in place of the period's own URL.
                                // Otherwise the period's URL is parsed with the manifest URI as
                                // context and stored alone.
                                this.periodBaseUrls.add(manifestUrls.isEmpty()
                                        ? Collections.singletonList(this.parseBaseUrl(xmlPullParser, contextBaseUrl))
                                        : manifestUrls);
                            }
                        } while (!XmlPullParserUtil.isEndTag(xmlPullParser, "Period"));
                    }
                } while (!XmlPullParserUtil.isEndTag(xmlPullParser, "MPD"));
            } else {
                throw new ParserException("inputStream does not contain a valid media presentation description");
            }
        } catch (Exception e) {
            throw new ParserException("inputStream does not contain a valid media presentation description");
        }
    }

    /**
     * Parses one ContentProtection element. Attributes give the scheme type (value), the key IDs
     * (default_KID, whitespace separated, each parsed by UUID.fromString) and a UUID for three
     * known scheme URIs. Child elements are then read up to the end tag, where a pssh payload or a
     * PlayReady pro payload may replace that result.
     */
    @Override
    protected Pair<String, com.google.android.exoplayer2.drm.DrmInitData.SchemeData> parseContentProtection(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        UUID uuid = null;
        com.google.android.exoplayer2.drm.DrmInitData.SchemeData data = null;
        byte[] psshData = null;
        String schemeType = null;
        UUID[] uuids = null;
        // Without schemeIdUri no attributes are read and uuid starts as null, so only child
        // elements can produce scheme data.
        String schemeIdUri = xmlParser.getAttributeValue(null, "schemeIdUri");
        if (schemeIdUri != null) {
            schemeType = xmlParser.getAttributeValue(null, "value");
            String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xmlParser, "default_KID");
            if (!TextUtils.isEmpty(defaultKid)) {
                String[] defaultKidStrings = defaultKid.split("\\s+");
                uuids = new UUID[defaultKidStrings.length];

                for (int i = 0; i < defaultKidStrings.length; ++i) {
                    uuids[i] = UUID.fromString(defaultKidStrings[i]);
                }
            }

            // The URI is compared in lower case. The hash switch only narrows the branch, and each
            // equals check confirms the exact URI, so an unknown URI leaves schemeIndex at -1 and
            // uuid null.
            String lowerSchemeIdUri = com.google.common.base.Ascii.toLowerCase(schemeIdUri);
            byte schemeIndex = -1;
            switch (lowerSchemeIdUri.hashCode()) {
                case 1812765994:
                    if (lowerSchemeIdUri.equals("urn:mpeg:dash:mp4protection:2011")) {
                        schemeIndex = 0;
                    }
                    break;
                case 755418770:
                    if (lowerSchemeIdUri.equals("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) {
                        schemeIndex = 2;
                    }
                    break;
                case 489446379:
                    if (lowerSchemeIdUri.equals("urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95")) {
                        schemeIndex = 1;
                    }
                    break;
            }

            switch (schemeIndex) {
                // For the mp4protection scheme, a pssh atom is built from the default key IDs
                // alone, with no payload, and the child loop below then skips every element.
                case 0:
                    uuid = PlayerUtils.mp4ProtectionUuid;
                    psshData = PsshAtomUtil.buildPsshAtom(PlayerUtils.mp4ProtectionUuid, uuids, (byte[]) null);
                    break;
                case 1:
                    uuid = C.PLAYREADY_UUID;
                    break;
                case 2:
                    uuid = C.WIDEVINE_UUID;
                    break;
            }
        }

        // The loop always consumes children up to the ContentProtection end tag, leaving the
        // parser where the parent parser expects it.
        do {
            xmlParser.next();
            if (PlayerUtils.mp4ProtectionUuid.equals(uuid))
                continue;
            // The pssh test ignores the namespace prefix, and after next() the parser must be on
            // the element's text.
            if (XmlPullParserUtil.isStartTagIgnorePrefix(xmlParser, "pssh") && xmlParser.next() == XmlPullParser.TEXT) {
                psshData = Base64.decode(xmlParser.getText(), Base64.DEFAULT);
                // A decoded payload that is already a full pssh atom yields its own UUID,
                // replacing any UUID from the scheme URI. Raw data gives null, and the fallbacks
                // below apply.
                uuid = PsshAtomUtil.parseUuid(psshData);
                if (uuid == null) {
                    // The fallback takes what follows the nine-character urn:uuid: prefix, so
                    // urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed gives
                    // edef8ba9-79d6-4ace-a3c8-27dcd51d21ed. A malformed remainder makes
                    // UUID.fromString throw IllegalArgumentException.
                    if (schemeIdUri != null && schemeIdUri.startsWith("urn:uuid:")) {
                        uuid = UUID.fromString(schemeIdUri.substring(9));
                    } else {
                        uuid = null;
                    }

                    if (uuid == null) {
                        if (DrmUtils.isWidevineHeader(psshData)) {
                            uuid = PlayerUtils.widevineUuid;
                        } else if (DrmUtils.hasWidevineKeyId(psshData)) {
                            uuid = PlayerUtils.playreadyUuid;
                        }
                    }

                    // With no UUID from the atom, the URI or the header checks, the element is
                    // rejected with a ParserException.
                    if (uuid == null) {
                        throw new ParserException("Invalid pssh atom in cenc:pssh element. Unable to extract UUID for scheme data!");
                    }

                    // The raw payload is wrapped into a pssh atom under the found UUID, so the
                    // stored data is a full atom, as in the atom case above.
                    psshData = PsshAtomUtil.buildPsshAtom(uuid, psshData);
                    Logger.info("MPDParser", "Wrapped CENC:PSSH into new PSSH-Box after identifying UUID " + uuid);
                }
            } else if (XmlPullParserUtil.isStartTag(xmlParser, "mspr:pro") && xmlParser.next() == XmlPullParser.TEXT) {
                byte[] proData = Base64.decode(xmlParser.getText(), Base64.DEFAULT);
                data = new com.google.android.exoplayer2.drm.DrmInitData.SchemeData(PlayerUtils.playreadyUuid, "video/mp4", proData);
            }
        } while (!XmlPullParserUtil.isEndTag(xmlParser, "ContentProtection"));
        if (data != null) {
            // A pro payload always reports PlayerUtils.playreadyUuid, whatever the scheme URI said.
            return Pair.create(schemeType, cacheDrmInitData(schemeIdUri, PlayerUtils.playreadyUuid, data.data, null));
        } else if (uuid != null) {
            // Otherwise a known UUID, from the URI or a pssh element, yields scheme data from
            // psshData. That data stays null for PlayReady or Widevine URIs that have no pssh
            // child.
            return Pair.create(schemeType, cacheDrmInitData(schemeIdUri, uuid, psshData, uuids));
        } else {
            // For an unknown scheme with no usable child, only the scheme type is returned.
            return Pair.create(schemeType, null);
        }
    }

    @Override
    protected com.google.android.exoplayer2.source.dash.manifest.AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, com.google.android.exoplayer2.source.dash.manifest.SegmentBase segmentBase, long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long periodStartUnixTimeMs, long timeShiftBufferDepthMs) throws XmlPullParserException, IOException {
        // Clearing here limits cacheDrmInitData to one adaptation set, so the same scheme URI in
        // another set produces its own scheme data.
        this.protectionCache.clear();

        com.google.android.exoplayer2.source.dash.manifest.DashManifestParser.parseInt(xpp, "audioSamplingRate", -1);
        xpp.getAttributeValue(null, "codecs");

        return super.parseAdaptationSet(xpp, baseUrl, segmentBase, periodDurationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, periodStartUnixTimeMs, timeShiftBufferDepthMs);
    }

    @Override
    protected int parseAudioChannelConfiguration(XmlPullParser xpp) throws IOException, XmlPullParserException {
        try {
            // The parent parser reads the value as a decimal count; a NumberFormatException sends
            // it to the catch, where it is read as hexadecimal.
            return super.parseAudioChannelConfiguration(xpp);
        } catch (NumberFormatException e) {
            // Fall back to a hexadecimal channel mask and count its known channel bits
            int audioChannel = 0;
            String value = com.google.android.exoplayer2.source.dash.manifest.DashManifestParser.parseString(xpp, "value", "0");
            // A value that is not hexadecimal throws NumberFormatException again, out of this
            // method.
            long encodedChannels = Long.parseLong(value, 16);
            // Six specific bits are counted. For example, F801 sets all six and gives 6, 8001
            // gives 2, and any other bits count for nothing.
            if ((encodedChannels & 32768L) == 32768L) {
                ++audioChannel;
            }

            if ((encodedChannels & 16384L) == 16384L) {
                ++audioChannel;
            }

            if ((encodedChannels & 8192L) == 8192L) {
                ++audioChannel;
            }

            if ((encodedChannels & 4096L) == 4096L) {
                ++audioChannel;
            }

            if ((encodedChannels & 2048L) == 2048L) {
                ++audioChannel;
            }

            if ((encodedChannels & 1L) == 1L) {
                ++audioChannel;
            }

            // The parent method skips to the end tag only after reading the value, and the
            // exception cut that short, so this loop does it instead.
            do {
                xpp.next();
            } while (!XmlPullParserUtil.isEndTag(xpp, "AudioChannelConfiguration"));

            return audioChannel;
        }
    }

    @Override
    protected com.google.android.exoplayer2.source.dash.manifest.SegmentBase.SegmentTemplate buildSegmentTemplate(com.google.android.exoplayer2.source.dash.manifest.RangedUri url, long timescale, long presentationTimeOffset, long startNumber, long endNumber, long duration, List<com.google.android.exoplayer2.source.dash.manifest.SegmentBase.SegmentTimelineElement> list, long availabilityTimeOffsetUs, com.google.android.exoplayer2.source.dash.manifest.UrlTemplate initializationTemplate, com.google.android.exoplayer2.source.dash.manifest.UrlTemplate mediaTemplate, long timeShiftBufferDepthMs, long periodStartUnixTimeUs) {
        // A configured live offset replaces the manifest's availability offset, converted from
        // milliseconds to microseconds. For example, 2500 ms becomes 2500000.
        return super.buildSegmentTemplate(url, timescale, presentationTimeOffset, startNumber, endNumber, duration, list, liveOffsetMs != -9223372036854775807L ? liveOffsetMs * 1000 : availabilityTimeOffsetUs, initializationTemplate, mediaTemplate, timeShiftBufferDepthMs, periodStartUnixTimeUs);
    }

    @Override
    protected com.google.android.exoplayer2.source.dash.manifest.Period buildPeriod(String id, long startMs, List<com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> adaptationSets, List<com.google.android.exoplayer2.source.dash.manifest.EventStream> eventStreams, com.google.android.exoplayer2.source.dash.manifest.Descriptor assetIdentifier) {
        // Without merging, the input list is passed on as it is.
        if (mergeCompatibleSets) {
            adaptationSets = mergeAdaptationSets(adaptationSets);
        }
        return super.buildPeriod(id, startMs, adaptationSets, eventStreams, assetIdentifier);
    }


    /**
     * Combines video adaptation sets according to format support values computed by
     * PlayerSDK.playerFactory. Sets that are not video, or that carry a trickmode or
     * adaptation-set-switching property, pass through first and unchanged. Each remaining video
     * set gets one merged mask over all its representations and is filed under every distinct
     * per-representation mask, in order of first appearance. Batches are then folded left to
     * right: a pair from the next batch for which isSupported reports false against a current
     * entry is merged into that entry. The output is the pass-through sets, then the surviving
     * entries, then the sets marked true in handled.
     */
    private List<com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> mergeAdaptationSets(final List<com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> adaptationSets) {
        List<com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> _adaptationSets = new ArrayList<>();
        // Counts the video sets eligible for merging. With one or none, the original list is
        // returned unchanged and in its original order.
        int setCount = 0;
        LinkedHashMap<Integer, LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>>>
                batches = new LinkedHashMap<>();
        for (com.google.android.exoplayer2.source.dash.manifest.AdaptationSet adaptationSet : adaptationSets) {
            boolean hasTrickMode = false;

            // Each scan stops at the first match. Trickmode is checked in both essential and
            // supplemental properties, switching only in supplemental ones.
            for (int i = 0; i < adaptationSet.essentialProperties.size() && !hasTrickMode; ++i) {
                hasTrickMode = "http://dashif.org/guidelines/trickmode".equals(adaptationSet.essentialProperties.get(i).schemeIdUri);
            }

            for (int i = 0; i < adaptationSet.supplementalProperties.size() && !hasTrickMode; ++i) {
                hasTrickMode = "http://dashif.org/guidelines/trickmode".equals(adaptationSet.supplementalProperties.get(i).schemeIdUri);
            }

            boolean hasAdaptationSetSwitching = false;

            for (int i = 0; i < adaptationSet.supplementalProperties.size() && !hasAdaptationSetSwitching; ++i) {
                hasAdaptationSetSwitching = "urn:mpeg:dash:adaptation-set-switching:2016".equals(adaptationSet.supplementalProperties.get(i).schemeIdUri);
            }

            if ((adaptationSet.type == C.TRACK_TYPE_VIDEO) && !hasTrickMode && !hasAdaptationSetSwitching) {
                LinkedHashSet<Integer> setKeys = new LinkedHashSet<>();
                int mergedMask = 0;
                for (com.google.android.exoplayer2.source.dash.manifest.Representation representation : adaptationSet.representations) {
                    // bitMask is this representation's support value, and mergedMask folds every
                    // representation's value with getTrackSupport, starting from 0.
                    int bitMask = PlayerSDK.playerFactory.getFormatSupport(representation.format);
                    mergedMask = PlayerSDK.playerFactory.getTrackSupport(mergedMask, bitMask);
                    Integer cipherKey = bitMask;
                    // A set whose representations share one mask lands in one batch. With two
                    // distinct masks it is filed in two batches, both times with the same merged
                    // mask.
                    setKeys.add(cipherKey);
                }
                for (Integer setKey : setKeys) {
                    LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>> set = batches.get(setKey);
                    if (set == null) {
                        set = new LinkedHashSet<>();
                        batches.put(setKey, set);
                    }
                    set.add(new Pair<>(mergedMask, adaptationSet));
                }
                ++setCount;
            } else {
                _adaptationSets.add(adaptationSet);
            }
        }

        Iterator<Map.Entry<Integer, LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>>>>
                setIterator = batches.entrySet().iterator();
        // Folding starts from the first batch's entries. For example, sets A and B with single
        // masks 1 and 2 give batches {1: A} and {2: B}. If isSupported for B's mask against A's is
        // false, the result is one merged set with A's representations and then B's. If it is
        // true, A survives and B is marked true, giving A then B.
        if (setCount > 1 && setIterator.hasNext()) {
            // Maps each pair from later batches to whether it is still added on its own at the
            // end. It becomes false once the pair met its own set or was merged, and true only if
            // it was never set to false.
            Map<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>, Boolean> handled = new LinkedHashMap<>();
            LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>> currentKeyEntries = setIterator.next().getValue();
            while (setIterator.hasNext()) {
                Map.Entry<Integer, LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>>> entry = setIterator.next();
                LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>> newCurrentKeyEntries = new LinkedHashSet<>();
                LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>> toDiscard = new LinkedHashSet<>();
                LinkedHashSet<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>> adaptationSets1 = entry.getValue();

                for (Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> adaptationSetPair : adaptationSets1) {
                    for (Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> currentKeyEntry : currentKeyEntries) {

                        // A supported combination keeps the current entry, unless it was already
                        // merged away in this round.
                        if (PlayerSDK.playerFactory.isSupported(adaptationSetPair.first, currentKeyEntry.first)) {
                            if (!toDiscard.contains(currentKeyEntry)) {
                                newCurrentKeyEntries.add(currentKeyEntry);
                            }
                            if (currentKeyEntry.second == adaptationSetPair.second) {
                                handled.put(adaptationSetPair, false);
                            } else {
                                if (handled.get(adaptationSetPair) == null) {
                                    handled.put(adaptationSetPair, true);
                                }
                            }
                        } else {
                            // Otherwise the current entry is replaced by a merged pair and
                            // recorded in toDiscard, so that later supported comparisons in this
                            // round do not bring it back.
                            newCurrentKeyEntries.remove(currentKeyEntry);
                            newCurrentKeyEntries.add(mergeAdaptationPairs(currentKeyEntry, adaptationSetPair));
                            toDiscard.add(currentKeyEntry);
                            handled.put(adaptationSetPair, false);
                        }
                    }
                }
                // The next batch is compared against the entries that survived or were produced in
                // this round.
                currentKeyEntries = newCurrentKeyEntries;
            }
            for (Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> entry : currentKeyEntries) {
                _adaptationSets.add(entry.second);
            }
            for (Map.Entry<Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet>, Boolean> entry : handled.entrySet()) {
                if (entry.getValue() == Boolean.TRUE) {
                    _adaptationSets.add(entry.getKey().second);
                }
            }
            return _adaptationSets;
        } else {
            return adaptationSets;
        }
    }

    /**
     * Builds one set from two. The first set's representations, accessibility descriptors,
     * essential properties and supplemental properties come first and the second's follow. The id
     * is unset, the type comes from the first set, and the mask is the factory's getTrackSupport
     * of both masks.
     */
    private Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> mergeAdaptationPairs(Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> keyEntryToMerge,
                                                              Pair<Integer, com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> adaptationSetPair) {
        List<com.google.android.exoplayer2.source.dash.manifest.Representation> mergedRepresentationList = new ArrayList<>(keyEntryToMerge.second.representations);
        List mergedDescriptorList = new ArrayList<>(keyEntryToMerge.second.accessibilityDescriptors);
        List mergedEssentialProperties = new ArrayList<>(keyEntryToMerge.second.essentialProperties);
        List mergedSupplementalProperties = new ArrayList<>(keyEntryToMerge.second.supplementalProperties);
        mergedRepresentationList.addAll(adaptationSetPair.second.representations);
        mergedDescriptorList.addAll(adaptationSetPair.second.accessibilityDescriptors);
        mergedEssentialProperties.addAll(adaptationSetPair.second.essentialProperties);
        mergedSupplementalProperties.addAll(adaptationSetPair.second.supplementalProperties);

        return new Pair<>(PlayerSDK.playerFactory.getTrackSupport(keyEntryToMerge.first, adaptationSetPair.first),
                new com.google.android.exoplayer2.source.dash.manifest.AdaptationSet(
                        com.google.android.exoplayer2.source.dash.manifest.AdaptationSet.ID_UNSET,
                        keyEntryToMerge.second.type,
                        mergedRepresentationList,
                        mergedDescriptorList,
                        mergedEssentialProperties,
                        mergedSupplementalProperties));
    }

    /**
     * Returns null when the URI has no entry.
     */
    private com.google.android.exoplayer2.drm.DrmInitData.SchemeData getCachedProtection(String schemeIdUri) {
        if (this.protectionCache.containsKey(schemeIdUri)) {
            return this.protectionCache.get(schemeIdUri);
        }
        return null;
    }

    /**
     * Returns the entry already stored for this scheme URI. Only on a miss does it build scheme
     * data with mime type video/mp4, attach the key IDs through DrmUtils.withKeyIds and store the
     * result.
     */
    private com.google.android.exoplayer2.drm.DrmInitData.SchemeData cacheDrmInitData(String schemeIdUri, UUID uuid, byte[] psshData, UUID[] keyIds) {
        com.google.android.exoplayer2.drm.DrmInitData.SchemeData cached = this.getCachedProtection(schemeIdUri);
        if (cached != null) {
            // On a repeat, the uuid, payload and key IDs passed in are dropped and the first entry
            // is returned.
            Logger.warn("MPDParser", "Manifest contains representations with inconsistent content protections");
            // Manifest contains multiple representations with different content protections under
            // one AdaptationSet, this is not allowed
            return cached;
        } else {
            com.google.android.exoplayer2.drm.DrmInitData.SchemeData drmInitData = DrmUtils.withKeyIds(new com.google.android.exoplayer2.drm.DrmInitData.SchemeData(uuid, (String) null, "video/mp4", psshData), keyIds);
            this.protectionCache.put(schemeIdUri, drmInitData);
            return drmInitData;
        }
    }

    @Override
    protected Pair<com.google.android.exoplayer2.source.dash.manifest.Period, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs, long baseUrlAvailabilityTimeOffsetUs, long availabilityStartTimeMs, long timeShiftBufferDepthMs) throws XmlPullParserException, IOException {
        // While collected period URLs exist at the current index, they replace the parser's
        // default base URL (2.14.2 takes one base URL: the first collected one). Otherwise the
        // default is used. Either way the index advances to the next period.
        if (this.periodBaseUrls != null && this.periodBaseUrls.size() > this.baseUrlIndex) {
            // Each stored list holds at least one URL, so get(0) always finds one.
            baseUrl = this.periodBaseUrls.get(this.baseUrlIndex++).get(0);
        } else {
            this.baseUrlIndex += 1;
        }
        return super.parsePeriod(xpp, baseUrl, defaultStartMs, baseUrlAvailabilityTimeOffsetUs, availabilityStartTimeMs, timeShiftBufferDepthMs);
    }


}
