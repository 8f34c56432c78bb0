/*
 * Runs subtitle parsing on a parser thread: the public methods post messages to parserHandler, and
 * handleMessage handles them there in the order they were sent. Each track format selects a
 * SubtitleHelper that owns the input buffers and feeds the native parse methods, which share the
 * native instance created in the constructor. Text formats are parsed as soon as a sample comes
 * back, CEA-608 samples wait until the player position reaches them, and DVB samples go through
 * ExoPlayer's DvbDecoder, whose bitmaps are stored in the ImagePool and registered with
 * addImageSubtitle. A caller takes a buffer from dequeueInputBuffer, fills it and returns it
 * through enqueueInputBuffer.
 */
package com.branovex.sdk.subtitles;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branovex.utils.Logger;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.text.dvb.DvbDecoder;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Parses subtitle samples on a parser thread with a native parser that also renders them.
 */
class SubtitleParserHelper implements Handler.Callback {
    private static final String TAG = "SubtitleParserHelper";

    /**
     * Message codes sent through parserHandler and dispatched in handleMessage.
     */
    private static final int MSG_FORMAT = 0;
    private static final int MSG_SAMPLE = 1;
    private static final int MSG_DISPOSE = 2;
    private static final int MSG_POSITION = 3;
    private static final int MSG_FLUSH = 4;

    /**
     * Type codes passed to the native setType; each helper sends its code again after a flush.
     */
    static final int TYPE_UNKNOWN = -1;
    static final int TYPE_WEBVTT = 0;
    static final int TYPE_SRT = 1;
    static final int TYPE_TTML = 2;
    static final int TYPE_CEA608 = 3;
    static final int TYPE_MP4_WEBVTT = 4;
    static final int TYPE_IMAGE_POOL = 5;

    final static int EDGE_TYPE_NONE = 0;
    final static int EDGE_TYPE_OUTLINE = 1;
    final static int EDGE_TYPE_DROP_SHADOW = 2;
    final static int EDGE_TYPE_RAISED = 3;
    final static int EDGE_TYPE_DEPRESSED = 4;

    static final int IMAGE_SCALE_FILL = 0;
    static final int IMAGE_SCALE_WIDTH_BOTTOM = 1;
    static final int IMAGE_SCALE_WIDTH_TOP = 2;
    static final int IMAGE_SCALE_FIT = 3;

    private static native void nativeInit();

    static {
        // Runs once, when the class is loaded, before any instance calls createInstance.
        nativeInit();
    }

    private final Handler rendererHandler;
    private final Handler parserHandler;
    private final ImagePool imagePool;
    /**
     * Written by enqueueInputBuffer on the calling thread and read by the helpers when they parse
     * on the parser thread.
     */
    private String baseUrl;

    // Used by native code
    private long handle;
    /**
     * Replaced only on the parser thread, by handleFormat and releaseHelper; dequeueInputBuffer
     * reads it from the caller's thread.
     */
    private SubtitleHelper helper;

    public SubtitleParserHelper(Looper parserThreadLooper, Handler rendererHandler) {
        this.rendererHandler = rendererHandler;
        // Bound to the parser looper with this object as callback, so every message sent through
        // it reaches handleMessage on that thread.
        this.parserHandler = new Handler(parserThreadLooper, this);
        this.imagePool = new ImagePool();
        // The native instance exists from construction on, and is released by the dispose message
        // or by finalize.
        createInstance();
    }

    private void handleFlush() {
        if (helper != null) {
            helper.flush();
        }
    }

    private void handleFormat(Format format) {
        // The old helper is released before a new one is chosen, so a null or unknown format
        // leaves no helper, and later samples, positions and flushes are then ignored.
        releaseHelper();
        if (format != null) {
            if ("text/vtt".equals(format.sampleMimeType)) {
                helper = new WebvttHelper();
                setType(TYPE_WEBVTT);
            } else if ("application/x-mp4-vtt".equals(format.sampleMimeType)) {
                helper = new Mp4WebvttHelper();
                setType(TYPE_MP4_WEBVTT);
            } else if ("application/ttml+xml".equals(format.sampleMimeType)) {
                helper = new TtmlHelper();
                setType(TYPE_TTML);
            } else if ("text/plain".equals(format.sampleMimeType)) {
                helper = new SrtHelper();
                setType(TYPE_SRT);
            } else if ("application/cea-608".equals(format.sampleMimeType)) {
                helper = new Cea608Helper();
                setType(TYPE_CEA608);
            } else if ("application/dvbsubs".equals(format.sampleMimeType)) {
                // The DVB decoder is built from the track's initialization data.
                helper = new DvbSubsHelper(format.initializationData);
                setType(TYPE_IMAGE_POOL);
            } else {
                Logger.error(TAG, "Unknown mime type for subtitle track: " + format.sampleMimeType);
            }
        }
    }

    private void handlePosition(long position) {
        if (helper != null) {
            helper.updatePosition(position);
        }
    }

    private void handleSample(SubtitleInputBuffer buffer, boolean bufferRead) {
        if (helper != null) {
            helper.queueInputBuffer(buffer, bufferRead);
        }
    }

    private void releaseHelper() {
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    SubtitleInputBuffer dequeueInputBuffer() {
        // Reading the field once keeps the null check and the call on the same helper, even if the
        // parser thread clears the field in between.
        SubtitleHelper helper = this.helper;
        if (helper != null) {
            return helper.dequeueInputBuffer();
        }
        return null;
    }

    // Disposal is queued behind pending messages, so those are handled first
    synchronized void disposeWhenReady() {
        parserHandler.obtainMessage(MSG_DISPOSE).sendToTarget();
    }

    void enqueueInputBuffer(SubtitleInputBuffer inputBuffer, String baseUrl, boolean bufferRead) {
        this.baseUrl = baseUrl;
        // bufferRead travels as arg1, 1 or 0; handleMessage tests arg1 == 1.
        parserHandler.obtainMessage(MSG_SAMPLE, bufferRead ? 1 : 0, 0, inputBuffer).sendToTarget();
    }

    private native void createInstance();

    private native void disposeInstance();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        disposeInstance();
    }

    void flush() {
        parserHandler.obtainMessage(MSG_FLUSH).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FLUSH:
                handleFlush();
                break;
            case MSG_FORMAT:
                handleFormat((Format) msg.obj);
                break;
            case MSG_SAMPLE:
                handleSample((SubtitleInputBuffer) msg.obj, msg.arg1 == 1);
                break;
            case MSG_POSITION:
                // The position arrives boxed as a Long, because updatePlayerPosition autoboxes it
                // into msg.obj.
                handlePosition((Long) msg.obj);
                break;
            case MSG_DISPOSE:
                // The helper is released before the native instance is disposed, because
                // DvbSubsHelper.release flushes, and that flush calls the native clearPool and
                // setType.
                releaseHelper();
                disposeInstance();
                break;
        }
        // Returning true for every code, unknown ones included, marks each message as handled by
        // this callback.
        return true;
    }

    ImagePool imagePool() {
        return imagePool;
    }

    void setFormat(Format format) {
        parserHandler.obtainMessage(MSG_FORMAT, format).sendToTarget();
    }

    void updatePlayerPosition(long position) {
        parserHandler.obtainMessage(MSG_POSITION, position).sendToTarget();
    }

    native void addImageSubtitle(String imageId, float normalizedLeft, float normalizedTop, float normalizedRight, float normalizedBottom, int originalWidthPixels, int originalHeightPixels, long startTimeUs) throws Exception;

    native void clearPool();

    /**
     * dequeueInputBuffer hands out a buffer, or null when none is free; queueInputBuffer takes it
     * back and parses it when bufferRead is true; updatePosition lets time-driven helpers parse;
     * flush resets the parsing state; release runs when the format changes or on disposal.
     */
    private interface SubtitleHelper {

        SubtitleInputBuffer dequeueInputBuffer();

        void updatePosition(long position);

        void queueInputBuffer(SubtitleInputBuffer buffer, boolean bufferRead);

        void flush();

        void release();
    }

    native void enableDebugRendering(boolean enable);

    native void enableRenderAutoFlowText(boolean enable);

    native void enableRenderDrawOnCanvasArea(boolean enable);

    native void parseByteArray(byte[] data, long startTimeUs) throws Exception;

    native void parseString(String data, String baseUrl, long startTimeUs) throws Exception;

    native void parseStringSubsamples(byte[] data, int[] subSampleDataOffsets, long startTimeUs) throws Exception;

    /**
     * @param context Rendering context
     * @param pool    Image pool to draw images from
     */
    native void render(SubtitlesRenderContext context, ImagePool pool);

    native void setImageScalingMode(int scalingMode);

    native void setRenderBackgroundColor(int color, boolean overrideEmbedded);

    native void setRenderBottomMargin(int bottomMargin);

    native void setRenderEdgeBlurRadius(int blurRadius, boolean overrideEmbedded);

    native void setRenderEdgeColor(int edgeColor, boolean overrideEmbedded);

    native void setRenderEdgeThickness(int edgeThickness, boolean overrideEmbedded);

    native void setRenderEdgeType(int edgeType);

    native void setRenderFontScale(float scale);

    native void setRenderFontSize(int fontSize, boolean overrideEmbedded);

    native void setRenderForegroundColor(int fgColor, boolean overrideEmbedded);

    native void setRenderLeftMargin(int leftMargin);

    native void setRenderRegionColor(int regionColor, boolean overrideEmbedded);

    native void setRenderRightMargin(int rightMargin);

    native void setRenderTopMargin(int topMargin);

    native void setRenderWindowColor(int windowColor, boolean overrideEmbedded);

    native void setType(int type);

    native boolean updateRenderModel(long playerPosition);

    // Helper implementations

    private class WebvttHelper extends TextParserHelper {

        WebvttHelper() {
            super(TYPE_WEBVTT);
        }
    }

    private class SrtHelper extends TextParserHelper {
        SrtHelper() {
            super(TYPE_SRT);
        }
    }

    private class TtmlHelper extends TextParserHelper {
        TtmlHelper() {
            super(TYPE_TTML);
        }
    }

    private class Mp4WebvttHelper implements SubtitleHelper {
        /**
         * Four-character box types as integers, compared with the type field read from each box.
         */
        private final int payloadFourCC = Util.getIntegerCodeForString("payl");
        private final int settingsFourCC = Util.getIntegerCodeForString("sttg");
        private final int vttcFourCC = Util.getIntegerCodeForString("vttc");

        private final ParsableByteArray sampleBuffer = new ParsableByteArray();
        /**
         * One buffer shared with the caller: dequeueInputBuffer hands it out and then returns null
         * until queueInputBuffer stores it back.
         */
        private SubtitleInputBuffer pendingSample = new SubtitleInputBuffer();

        @Override
        public synchronized SubtitleInputBuffer dequeueInputBuffer() {
            SubtitleInputBuffer sample = pendingSample;
            pendingSample = null;
            return sample;
        }

        @Override
        public void flush() {
            // Clears the native pool and sends the type again, the same reset every helper does on
            // flush.
            clearPool();
            setType(TYPE_MP4_WEBVTT);
        }

        @Override
        public void updatePosition(long position) {

        }

        @Override
        public void queueInputBuffer(SubtitleInputBuffer buffer, boolean bufferRead) {
            // Only bufferRead samples are parsed, and a parse failure just yields no cues. Either
            // way the buffer is stored back so it can be handed out again.
            if (bufferRead) {
                try {
                    String webvtt = extractWebvtt(buffer);
                    if (webvtt != null) {
                        // A subsampleOffsetUs of Long.MAX_VALUE is taken as unset, and the
                        // sample's timeUs is used in its place.
                        long timeUs = buffer.subsampleOffsetUs == Long.MAX_VALUE ? buffer.timeUs : buffer.subsampleOffsetUs;
                        parseString(webvtt, baseUrl, timeUs);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            synchronized (this) {
                pendingSample = buffer;
            }
        }

        /**
         * Converts the MP4 WebVTT boxes of a sample into WebVTT text
         */
        private String extractWebvtt(SubtitleInputBuffer buffer) {
            // The header and blank line make the result a complete WebVTT document, even when the
            // sample holds no cue boxes.
            String result = "WEBVTT\n\n";
            // Only the bytes from 0 to the buffer's limit are parsed, even if the backing array is
            // longer.
            sampleBuffer.reset(buffer.data.array(), buffer.data.limit());
            // Extract VTTCue box from samples data
            while (sampleBuffer.bytesLeft() > 0) {
                // Each box begins with a 4-byte size and a 4-byte type, so fewer than 8 remaining
                // bytes means the sample is cut short, and the whole sample is rejected.
                if (sampleBuffer.bytesLeft() < 8 /* Box header size*/) {
                    Logger.error(TAG, "Invalid Mp4 WebVTT Top Level box header");
                    return null;
                }
                int boxSize = sampleBuffer.readInt();
                int boxType = sampleBuffer.readInt();

                // The size includes the 8-byte header, so a box of size 20 needs 12 more bytes; a
                // size below 8 or past the end of the data rejects the sample.
                if (boxSize < 8 || boxSize - 8 > sampleBuffer.bytesLeft()) {
                    Logger.error(TAG, "Invalid Mp4 WebVTT Top Level box size");
                    return null;
                }

                if (boxType != vttcFourCC) {
                    // Boxes of any other type are skipped whole.
                    sampleBuffer.skipBytes(boxSize - 8);
                    continue;
                }
                // Remove header
                boxSize -= 8;
                // Start default timeline
                result += "00:00:00.000 --> 00:01:00.000";

                while (boxSize > 0) {
                    if (boxSize < 8 /* Box header size*/) {
                        Logger.error(TAG, "Invalid Mp4 WebVTT vtt cue box header");
                        return null;
                    }
                    int childBoxSize = sampleBuffer.readInt();
                    int childBoxType = sampleBuffer.readInt();
                    boxSize -= 8;
                    // A child's body must fit both in the rest of its parent vttc box and in the
                    // remaining data.
                    if (childBoxSize < 8 || childBoxSize - 8 > boxSize || childBoxSize - 8 > sampleBuffer.bytesLeft()) {
                        Logger.error(TAG, "Invalid Mp4 WebVTT vtt cue box size");
                        return null;
                    }
                    // Remove header
                    int size = childBoxSize - 8;

                    // The child's body is decoded as UTF-8 straight from the backing array at the
                    // current position, and is then skipped over.
                    String boxValue = Util.fromUtf8Bytes(sampleBuffer.getData(), sampleBuffer.getPosition(), size);
                    sampleBuffer.skipBytes(size);
                    boxSize -= size;
                    // Settings go on the timing line and the payload on the next line, giving for
                    // example "00:00:00.000 --> 00:01:00.000 line:90%" followed by "Hello". Other
                    // child types are read and dropped.
                    if (childBoxType == settingsFourCC) {
                        //Append settings
                        result += " " + boxValue.trim();
                    }

                    if (childBoxType == payloadFourCC) {
                        result += "\n";
                        result += boxValue.trim();
                    }
                }
                // Make sure we have an empty line at end of this cue
                if (!result.endsWith("\n\n")) {
                    if (!result.endsWith("\n")) {
                        result += "\n";
                    }
                    result += "\n";
                }
            }
            return result;
        }

        @Override
        public void release() {

        }
    }

    private class Cea608Helper implements SubtitleHelper {

        /**
         * Buffers flow from availableSamples to the caller, then into queuedSamples, which is
         * ordered by OrderedSubtitleSample.compareTo, and back to availableSamples after parsing.
         */
        private final LinkedList<OrderedSubtitleSample> availableSamples = new LinkedList<>();
        private final PriorityQueue<OrderedSubtitleSample> queuedSamples = new PriorityQueue<>();

        private long sampleCounter;

        Cea608Helper() {
            // Add a few samples
            for (int i = 0; i < 10; i++) {
                // The pool is fixed at ten buffers; when all of them are queued,
                // dequeueInputBuffer returns null until position updates parse some of them.
                availableSamples.add(new OrderedSubtitleSample());
            }
        }

        @Override
        public synchronized SubtitleInputBuffer dequeueInputBuffer() {
            return availableSamples.isEmpty() ? null : availableSamples.pollFirst();
        }

        @Override
        public synchronized void flush() {
            // Queued samples that were never parsed go straight back to the free list, and the
            // tie-break counter restarts at 0.
            while (!queuedSamples.isEmpty()) {
                OrderedSubtitleSample sample = queuedSamples.poll();
                availableSamples.add(sample);
            }
            sampleCounter = 0;
            clearPool();
            setType(TYPE_CEA608);
        }

        @Override
        public void updatePosition(long position) {
            // Parse all queued samples up to the position
            while (!queuedSamples.isEmpty() && queuedSamples.peek().timeUs <= position) {
                OrderedSubtitleSample sample = queuedSamples.poll();
                long time = sample.timeUs;
                try {
                    // Only the bytes up to the limit are copied, because the backing array can be
                    // longer than the sample.
                    parseByteArray(Arrays.copyOfRange(sample.data.array(), 0, sample.data.limit()), time);
                } catch (Exception e) {
                    //ignore
                }
                // Locks the helper because dequeueInputBuffer takes from the same list on the
                // caller's thread.
                synchronized (SubtitleParserHelper.Cea608Helper.this) {
                    availableSamples.add(sample);
                }
            }
        }

        @Override
        public void queueInputBuffer(SubtitleInputBuffer buffer, boolean bufferRead) {
            // Only this helper's own buffers are accepted; any other buffer is ignored and does
            // not join the pool.
            if (buffer instanceof OrderedSubtitleSample) {
                OrderedSubtitleSample sample = (OrderedSubtitleSample) buffer;
                // The arrival number breaks ties between samples with equal timeUs in compareTo.
                sample.sequence = sampleCounter++;
                // Samples are kept sorted by timestamp and parsed once the player position reaches them
                if (!bufferRead || buffer.isDecodeOnly()) {
                    // Unread and decode-only samples go back to the free list without being
                    // parsed.
                    synchronized (SubtitleParserHelper.Cea608Helper.this) {
                        availableSamples.add(sample);
                    }
                } else {
                    queuedSamples.add(sample);
                }
            }
        }

        @Override
        public void release() {

        }
    }

    private abstract class TextParserHelper implements SubtitleHelper {

        /**
         * A single reusable buffer, with sampleInUse true from the time it is handed out until it
         * is queued back or flushed.
         */
        private final SubtitleInputBuffer sample = new SubtitleInputBuffer();
        private boolean sampleInUse;
        private int type;

        protected TextParserHelper(int type) {
            this.type = type;
        }

        @Override
        public synchronized SubtitleInputBuffer dequeueInputBuffer() {
            if (sampleInUse) {
                return null;
            }
            sampleInUse = true;
            return sample;
        }

        @Override
        public void flush() {
            clearPool();
            // Flush frees the buffer even if the caller still holds it.
            sampleInUse = false;
            setType(type);
        }

        @Override
        public void updatePosition(long position) {

        }

        @Override
        public void queueInputBuffer(SubtitleInputBuffer buffer, boolean bufferRead) {
            // A buffer queued while the sample is not marked in use is ignored.
            if (sampleInUse) {
                if (bufferRead) {
                    long timeUs = buffer.subsampleOffsetUs == Long.MAX_VALUE ? buffer.timeUs : buffer.subsampleOffsetUs;
                    try {
                        // ExoPlayer 2.14 input buffers carry no subsample offsets, so bytes 0 to limit
                        // are decoded with the platform default charset.
                        parseString(new String(buffer.data.array(), 0, buffer.data.limit()), baseUrl, timeUs);
                    } catch (Exception e) {
                        //ignore
                    }
                }
                // The buffer becomes free again whether or not it was parsed.
                sampleInUse = false;
            }
        }

        @Override
        public void release() {

        }
    }

    private class DvbSubsHelper implements SubtitleHelper {

        private final DvbDecoder decoder;

        /**
         * True between a successful dequeue and the matching queue, so the decoder has at most one
         * buffer out at a time.
         */
        private boolean sampleOutstanding;
        /**
         * Holds the previous output's time, one step behind eventTimeUs; positions earlier than it
         * are treated as going back in time and are skipped until flush resets both to 0.
         */
        private long previousEventTimeUs;
        private long eventTimeUs;
        private int cueCounter;

        DvbSubsHelper(List<byte[]> initializationData) {
            decoder = new DvbDecoder(initializationData);
        }

        @Override
        public synchronized SubtitleInputBuffer dequeueInputBuffer() {
            if (sampleOutstanding) {
                return null;
            }
            try {
                SubtitleInputBuffer result = decoder.dequeueInputBuffer();
                if (result != null) {
                    sampleOutstanding = true;
                }
                return result;
            } catch (SubtitleDecoderException e) {
                return null;
            }
        }

        @Override
        public void flush() {
            decoder.flush();
            clearPool();
            // Both the native pool and the Java image pool are cleared, and cueCounter restarts,
            // so image keys begin again at "0".
            imagePool.clear();
            cueCounter = 0;
            sampleOutstanding = false;
            previousEventTimeUs = 0L;
            eventTimeUs = 0L;
            setType(TYPE_IMAGE_POOL);
        }

        @Override
        public void release() {
            // Flushing first clears the pools and the decoder state before the decoder itself is
            // released.
            flush();
            decoder.release();
        }

        @Override
        public void queueInputBuffer(SubtitleInputBuffer buffer, boolean bufferRead) {
            // A buffer is passed on only after a dequeue; if the decoder throws, sampleOutstanding
            // stays true, so dequeueInputBuffer returns null until a flush.
            if (sampleOutstanding) {
                try {
                    decoder.queueInputBuffer(buffer);
                    sampleOutstanding = false;
                } catch (SubtitleDecoderException e) {
                    //Ignore
                }
            }
        }

        @Override
        public void updatePosition(long position) {
            try {
                // Check if we are backwards in time
                if (previousEventTimeUs > position) {
                    return;
                }
                previousEventTimeUs = eventTimeUs;

                decoder.setPositionUs(position);
                SubtitleOutputBuffer subtitle = decoder.dequeueOutputBuffer();
                if (subtitle == null) {
                    return;
                }

                eventTimeUs = subtitle.timeUs;

                // getCues(position) yields the cues active at the given position.
                for (Cue cue : subtitle.getCues(position)) {
                    // Skip cues without a bitmap
                    if (cue.bitmap == null) {
                        continue;
                    }
                    // Each bitmap cue gets a new key "0", "1" and so on; since ImagePool keeps
                    // only ten entries, older images are evicted as new ones arrive.
                    String key = String.valueOf(cueCounter++);
                    imagePool.addImage(key, new ImageEntry(cue.bitmap));
                    try {
                        // Bounds are normalized: left is position, top is line, right is position
                        // + size, bottom is line + bitmapHeight, so position 0.1 with size 0.8
                        // gives right 0.9. The bitmap's pixel size and the output's start time go
                        // with them.
                        addImageSubtitle(key, cue.position, cue.line, cue.position + cue.size, cue.line + cue.bitmapHeight, cue.bitmap.getWidth(), cue.bitmap.getHeight(), subtitle.timeUs);
                    } catch (Exception e) {
                        //ignore
                    }
                }

                // The output buffer is released once its cues have been handed on.
                subtitle.release();

            } catch (SubtitleDecoderException e) {
                // Treated as no subtitles
            }
        }
    }

    /**
     * Input buffer that orders samples by time and, for equal times, by order of arrival.
     * End of stream samples are ordered last.
     */
    private static final class OrderedSubtitleSample extends SubtitleInputBuffer implements Comparable<OrderedSubtitleSample> {

        /**
         * Set from Cea608Helper's sampleCounter when the sample is queued, and reset to counting
         * from 0 after a flush.
         */
        private long sequence;

        /**
         * End-of-stream sorts last, then by timeUs, then by arrival. For equal timeUs, sequence 3 sorts
         * before sequence 5. Only the sign of the difference is returned.
         */
        @Override
        public int compareTo(OrderedSubtitleSample o) {
            boolean eos = this.isEndOfStream();
            boolean otherEos = o.isEndOfStream();
            if (eos != otherEos) {
                return isEndOfStream() ? +1 : -1;
            }
            long time = this.timeUs - o.timeUs;
            if (time == 0) {
                time = sequence - o.sequence;
                if (time == 0) {
                    return 0;
                }
            }
            return time > 0 ? +1 : -1;
        }

    }
}
