package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Narrows the candidates from MediaCodecUtil.getDecoderInfos to a configured override when one matches, then
 * optionally filters them by format.
 */
public class PreferredCodecSelector implements MediaCodecSelector {

    private int decoderFilterMode = PlayerSDK.logCount;
    private String videoDecoderOverride;
    private String audioDecoderOverride;
    private HashMap<String, String> decoderOverrides;

    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        return getDecoderInfos(mimeType, null, requiresSecureDecoder, requiresTunnelingDecoder);
    }

    public List<MediaCodecInfo> getDecoderInfos(String mimeType, Format format, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        // Never returns null: a null query result becomes an empty list, and an empty result is
        // logged as an error first.
        List<MediaCodecInfo> decoderInfos = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);

        if (decoderInfos != null && !decoderInfos.isEmpty()) {
            MediaCodecInfo selectedDecoder = this.selectPreferredDecoder(decoderInfos, mimeType);
            if (selectedDecoder != null) {
                // A matched override replaces the whole list with a single fixed-size entry, so
                // every other candidate is dropped.
                decoderInfos = Arrays.asList(selectedDecoder);
            }

            // Filter mode 1 keeps only the video decoders that support the format
            if (MimeTypes.isVideo(mimeType) && decoderFilterMode == 1) {
                // With a null format nothing is added, so this mode then returns an empty list.
                List<MediaCodecInfo> supportedDecoderInfos = new ArrayList<>();

                if (format != null) {
                    for(int i = 0; i < decoderInfos.size(); ++i) {
                        MediaCodecInfo codecInfo = decoderInfos.get(i);
                        if (codecInfo.isFormatSupported(format)) {
                            supportedDecoderInfos.add(decoderInfos.get(i));
                        }
                    }
                }

                decoderInfos = supportedDecoderInfos;
            }
        }

        // Also reached when the format filter removed every candidate.
        if (decoderInfos == null || decoderInfos.isEmpty()) {
            Logger.error("MediaCodecSelector", "Not found codec for stream mimetype = " + mimeType + ", format = " + format + ", secure = " + requiresSecureDecoder);
        }

        List<MediaCodecInfo> targetList = decoderInfos;
        if (decoderInfos == null) {
            targetList = Collections.emptyList();
        }

        return targetList;
    }

    /**
     * Returns the preferred decoder.
     *
     * @param decoderInfos The list of Decoders
     * @param mimeType     The mimeType
     * @return the preferred decoder or {@code null} if none is configured or found
     */
    private MediaCodecInfo selectPreferredDecoder(List<MediaCodecInfo> decoderInfos, String mimeType) {
        // Precedence: the video override when MimeTypes.o holds, then the audio override when MimeTypes.l holds,
        // then the per-mimetype map. The map is consulted only when neither type-wide override
        // applies.
        String selectedDecoderName = null;
        MediaCodecInfo result = null;
        if (videoDecoderOverride != null && MimeTypes.isVideo(mimeType)) {
            selectedDecoderName = videoDecoderOverride;
        } else if (audioDecoderOverride != null && MimeTypes.isAudio(mimeType)) {
            selectedDecoderName = audioDecoderOverride;
        } else if (decoderOverrides != null) {
            selectedDecoderName = decoderOverrides.get(mimeType);
        }

        if (selectedDecoderName != null) {
            result = findDecoderByName(decoderInfos, selectedDecoderName);
            if (result == null) {
                // fall back to the name without the ".secure" suffix
                final int idx = selectedDecoderName.lastIndexOf(".secure");
                // Example: "dec.secure" is retried as "dec". Because idx must be above 0, a name
                // that is just ".secure" is not retried.
                if (idx > 0) {
                    result = findDecoderByName(decoderInfos, selectedDecoderName.substring(0, idx));
                }
            }
        }
        Logger.debug("MediaCodecSelector", "Preferred decoder " + selectedDecoderName + ", mimetype " + mimeType + ", selected " + ((result != null) ? result.name : null));
        return result;
    }

    public void setDecoderFilterMode(int decoderFilterMode) {
        this.decoderFilterMode = decoderFilterMode;
    }

    /**
     * Replaces all earlier overrides, and an empty list clears them all. The list must not be
     * null. Keys "video" and "audio" set type-wide overrides and any other key is a mime type. A
     * null value removes that key, and for a repeated key the last pair wins.
     */
    public void setDecoderOverrides(List<ParcelablePair> decoderOverrides) {
        // If we have a per media type override we put it in as detected media type.
        this.videoDecoderOverride = null;
        this.audioDecoderOverride = null;
        if (this.decoderOverrides != null) {
            this.decoderOverrides.clear();
        }
        if (!decoderOverrides.isEmpty()) {
            if (this.decoderOverrides == null) {
                this.decoderOverrides = new HashMap<>();
            }
            for (ParcelablePair override : decoderOverrides) {
                if ("video".equals(override.first)) {
                    this.videoDecoderOverride = override.second;
                } else if ("audio".equals(override.first)) {
                    this.audioDecoderOverride = override.second;
                } else if (override.second == null) {
                    // The map was cleared above, so this only undoes an earlier pair in the same
                    // list.
                    this.decoderOverrides.remove(override.first);
                } else {
                    this.decoderOverrides.put(override.first, override.second);
                }
            }
        }
    }

    public MediaCodecInfo getDecryptOnlyDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
        return MediaCodecUtil.getDecryptOnlyDecoderInfo();
    }

    /**
     * Exact, case-sensitive comparison with dec.name; the first match wins, and null is returned if
     * none matches.
     */
    private MediaCodecInfo findDecoderByName(List<MediaCodecInfo> decoderInfos, String decoderName) {
        for (MediaCodecInfo dec : decoderInfos) {
            if (decoderName.equals(dec.name)) {
                return dec;
            }
        }
        return null;
    }

}
