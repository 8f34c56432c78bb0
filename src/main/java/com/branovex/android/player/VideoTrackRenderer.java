/*
 * Adapts the video renderer's codec handling to global PlayerSDK switches. canReuseCodec forces or
 * blocks adaptive bitrate switching, and on devices matched at construction it refuses codec reuse
 * when a new format's SPS needs more reference frames than seen before. shouldInitCodec follows
 * the surface mode, getCodecMaxValues can drop the input-size limit, and getMediaFormat can add
 * the blank-buffer key. The frame count comes from scanning initialization data for an SPS and
 * parsing its fields in order. maxReferenceFrames is the only state kept across calls.
 */
package com.branovex.android.player;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.Format;
import com.branovex.android.player.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * This extends {@link MediaCodecVideoRenderer} to allow disabling the fast switch mode.
 * <p/>
 * On some devices the decoder is reset as soon as we meet a parameter set that has more
 * reference frames in its SPS than seen before.
 */
public class VideoTrackRenderer extends MediaCodecVideoRenderer {

    private boolean decoderQuirk;
    /**
     * Highest reference-frame count seen on this renderer; it is -1 until a count has been read
     * and is never lowered.
     */
    private int maxReferenceFrames = -1;

    private final boolean pushBlankBuffersOnShutdown;

    private static final String TAG = "VideoTrackRenderer";

    public VideoTrackRenderer(Context context,
                              MediaCodecSelector mediaCodecSelector,
                              long allowedJoiningTimeMs,
                              com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                              Handler eventHandler,
                              VideoRendererEventListener eventListener,
                              int maxDroppedFrameCountToNotify,
                              boolean pushBlankBuffersOnShutdown) {
        super(context,
                mediaCodecSelector,
                allowedJoiningTimeMs,
                eventHandler,
                eventListener,
                maxDroppedFrameCountToNotify
        );

        // Evaluated once, so the device match is fixed for the renderer's lifetime.
        this.decoderQuirk = isDecoderQuirkDevice();
        this.pushBlankBuffersOnShutdown = pushBlankBuffersOnShutdown;
    }

    private boolean isDecoderQuirkDevice() {
        // Device names are compared ignoring case; hardware names are lower-cased, then compared
        // exactly.
        final boolean huaweiDecoderQuirk = Build.DEVICE.equalsIgnoreCase("hwp7") || Build.DEVICE.equalsIgnoreCase("hwALE-H");
        final boolean qualcommQuirk = Build.HARDWARE.toLowerCase().equals("qcom") || Build.HARDWARE.toLowerCase().equals("qualcomm");
        return huaweiDecoderQuirk || qualcommQuirk;
    }

    @Override
    protected com.google.android.exoplayer2.decoder.DecoderReuseEvaluation canReuseCodec(MediaCodecInfo codecInfo, Format oldFormat, Format newFormat) {
        // Mode 0, and any value outside 0 to 2, keeps fast switching on; only mode 2 turns it off.
        boolean fastSwitchMode = true;

        switch (PlayerSDK.bitrateSwitchMode) {
            case 1:
                Logger.info(TAG, "Force enabled fast bitrate switching");
                fastSwitchMode = true;
                break;

            case 2:
                Logger.info(TAG, "Force disabled fast bitrate switching");
                fastSwitchMode = false;
                break;

            case 0:
                fastSwitchMode = true;
                break;
        }

        // The codec info is rebuilt only when its adaptive flag differs from the chosen mode. The
        // negated mode goes into that constructor slot.
        if (fastSwitchMode != codecInfo.adaptive) {
            codecInfo = MediaCodecInfo.newInstance(codecInfo.name,
                    codecInfo.mimeType,
                    codecInfo.codecMimeType,
                    codecInfo.capabilities,
                    codecInfo.hardwareAccelerated,
                    codecInfo.softwareOnly,
                    codecInfo.vendor,
                    !fastSwitchMode, codecInfo.secure);
        }


        if (PlayerSDK.resetDecoderOnReferenceFrameIncrease && decoderQuirk) {
            // On the first evaluation the count is seeded from the outgoing format; if that format
            // has no SPS the seed is -1, so any later SPS counts as an increase.
            if (maxReferenceFrames < 0) {
                maxReferenceFrames = getReferenceFrameCount(oldFormat);
            }

            if (oldFormat != null && newFormat != null) {
                int newFormatMRF = getReferenceFrameCount(newFormat);

                // A new format with no readable SPS (-1) leaves the count unchanged and falls
                // through to the superclass decision.
                if (newFormatMRF >= 0) {
                    // Example: a seed of 4 and a new format of 5 is an increase, which forces a
                    // new codec and stores 5. Switching back to 4 afterwards is no increase, so
                    // the superclass decides.
                    boolean referenceFrameIncrease = (newFormatMRF > maxReferenceFrames);
                    maxReferenceFrames = Math.max(maxReferenceFrames, newFormatMRF);

                    if (referenceFrameIncrease) {
                        Logger.info(TAG, "Number of reference frames increased to " + maxReferenceFrames + ". Resetting decoder!");
                        // REUSE_RESULT_NO tells the player not to reuse the current decoder for
                        // the new format.
                        return new com.google.android.exoplayer2.decoder.DecoderReuseEvaluation(codecInfo.name, oldFormat, newFormat,
                                com.google.android.exoplayer2.decoder.DecoderReuseEvaluation.REUSE_RESULT_NO,
                                com.google.android.exoplayer2.decoder.DecoderReuseEvaluation.DISCARD_REASON_APP_OVERRIDE);
                    }
                }
            }
        }

        return super.canReuseCodec(codecInfo, oldFormat, newFormat);
    }

    @Override
    protected boolean shouldInitCodec(MediaCodecInfo codecInfo) {
        // Mode 0 defers to the superclass, and mode 2 never initializes a codec. Mode 1 and any
        // other value always do.
        switch (PlayerSDK.surfaceMode) {
            case 0:
                return super.shouldInitCodec(codecInfo);

            case 2:

                return false;

            case 1:
                return true;
        }
        return true;
    }

    /**
     * Walks every initialization-data entry and returns max_num_ref_frames of the first SPS (NAL
     * type 7) found. Returns -1 for a null format, missing or empty initialization data, or no SPS.
     */
    /**
     * Reads max_num_ref_frames from an H.264 SPS starting at the NAL header byte; 2.14.2's
     * NalUnitUtil.SpsData does not keep it.
     */
    private static int parseMaxNumRefFrames(byte[] data, int offset, int limit) {
        // offset points at the NAL header byte, so reading starts one byte later at profile_idc;
        // the bit array also skips emulation-prevention bytes.
        com.google.android.exoplayer2.util.ParsableNalUnitBitArray sps =
                new com.google.android.exoplayer2.util.ParsableNalUnitBitArray(data, offset + 1, limit);
        int profileIdc = sps.readBits(8);
        sps.skipBits(16); // constraint flags and level_idc
        sps.readUnsignedExpGolombCodedInt(); // seq_parameter_set_id
        // These profiles carry chroma format, bit depth and scaling-matrix fields, which must be
        // consumed before the later fields can be reached.
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244
                || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118
                || profileIdc == 128 || profileIdc == 138) {
            int chromaFormatIdc = sps.readUnsignedExpGolombCodedInt();
            if (chromaFormatIdc == 3) {
                sps.skipBit(); // separate_colour_plane_flag
            }
            sps.readUnsignedExpGolombCodedInt(); // bit_depth_luma_minus8
            sps.readUnsignedExpGolombCodedInt(); // bit_depth_chroma_minus8
            sps.skipBit(); // qpprime_y_zero_transform_bypass_flag
            if (sps.readBit()) { // seq_scaling_matrix_present_flag
                // There are eight scaling lists, or twelve for chroma format 3; the first six hold
                // 16 entries and the rest 64.
                int limitList = chromaFormatIdc != 3 ? 8 : 12;
                for (int i = 0; i < limitList; i++) {
                    if (sps.readBit()) {
                        int size = i < 6 ? 16 : 64;
                        int lastScale = 8;
                        int nextScale = 8;
                        for (int j = 0; j < size && nextScale != 0; j++) {
                            // Delta decoding modulo 256: lastScale 8 with a delta of -8 gives
                            // nextScale 0, which ends that list early; a non-zero result becomes
                            // the new lastScale.
                            nextScale = (lastScale + sps.readSignedExpGolombCodedInt() + 256) % 256;
                            lastScale = nextScale == 0 ? lastScale : nextScale;
                        }
                    }
                }
            }
        }
        sps.readUnsignedExpGolombCodedInt(); // log2_max_frame_num_minus4
        // Type 2 has no extra fields, so only types 0 and 1 need skipping.
        int picOrderCntType = sps.readUnsignedExpGolombCodedInt();
        if (picOrderCntType == 0) {
            sps.readUnsignedExpGolombCodedInt(); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCntType == 1) {
            sps.skipBit(); // delta_pic_order_always_zero_flag
            sps.readSignedExpGolombCodedInt(); // offset_for_non_ref_pic
            sps.readSignedExpGolombCodedInt(); // offset_for_top_to_bottom_field
            // cycle counts the per-frame offsets that follow; each is read and discarded.
            int cycle = sps.readUnsignedExpGolombCodedInt();
            for (int i = 0; i < cycle; i++) {
                sps.readSignedExpGolombCodedInt(); // offset_for_ref_frame
            }
        }
        // The field after the picture-order fields is max_num_ref_frames.
        return sps.readUnsignedExpGolombCodedInt();
    }

    private int getReferenceFrameCount(Format newFormat) {
        if (newFormat != null && newFormat.initializationData != null && newFormat.initializationData.size() != 0) {
            for (byte[] header : newFormat.initializationData) {
                int parseIndex = 0;
                int limit = header.length;
                boolean[] clearPrefixFlags = new boolean[3];

                // findNalUnit returns the start of a three-byte start code, or limit when none
                // remains, and getNalUnitType reads the header byte after it. clearPrefixFlags is
                // fresh for each entry, so no partial start-code state carries from one buffer to
                // the next.
                while ((parseIndex = NalUnitUtil.findNalUnit(header, parseIndex, limit, clearPrefixFlags)) != limit) {
                    int nalSUnitType = NalUnitUtil.getNalUnitType(header, parseIndex);

                    switch (nalSUnitType) {
                        case 7: // SPS
                            return parseMaxNumRefFrames(header, parseIndex + 3 /* 3 = length of start code */, limit);
                    }

                    parseIndex += 3; // move forward to avoid endless loops
                }
            }
        }
        return -1;
    }

    @Override
    protected CodecMaxValues getCodecMaxValues(MediaCodecInfo codecInfo, Format format,
                       Format[] streamFormats) {
        // The superclass computes width, height and input size; with the flag set, width and
        // height are kept and the input size becomes -1.
        final CodecMaxValues res = super.getCodecMaxValues(codecInfo, format, streamFormats);

        if (PlayerSDK.disableCodecMaxInputSize) {
            return new CodecMaxValues(res.width, res.height, -1);
        }
        return res;
    }

    @Override
    protected MediaFormat getMediaFormat(Format format,
                                       String codecMimeType, CodecMaxValues codecMaxValues,
                                       float codecOperatingRate,
                                       boolean deviceNeedsNoPostDecodeWorkaround, int tunnelingAudioSessionId) {
        MediaFormat res = super.getMediaFormat(format, codecMimeType, codecMaxValues, codecOperatingRate, deviceNeedsNoPostDecodeWorkaround, tunnelingAudioSessionId);

        // The key is added only from API 19 upward and only when the constructor flag asked for
        // it.
        if (pushBlankBuffersOnShutdown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            res.setInteger("push-blank-buffers-on-shutdown", 1);
        }

        // Logs the final format after all changes, including the blank-buffer key.
        Logger.info(TAG, "Media Format use to configure codec: " + res.toString());
        return res;
    }
}
