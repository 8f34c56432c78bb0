/*
 * Protocol buffer (nano runtime) message that stores one download item: state, size, progress,
 * speed, URL and path, plus a set of audio track fields. writeTo encodes the fields under tags 1
 * to 20, computeSerializedSize returns the byte count for exactly the same fields, and readFields
 * decodes them back. Numeric fields 1 to 5 and 17 to 20 are always written. The strings and flags
 * are written only when they are non-empty or non-zero, so a reader that misses one gets the
 * default that reset sets.
 */
package com.branovex.sdk.downloader;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DownloadItemProto extends MessageNano {
    /**
     * Zero-length array shared by every getEmptyArray caller; volatile, so a thread that sees it
     * non-null also sees the finished array.
     */
    private static volatile DownloadItemProto[] emptyArrayCache;
    public String path;
    public float speed;
    public int state;
    public int progress;
    public String language;
    public String title;
    public long size;
    public String mimeType;
    public String url;
    public int type;
    public int flags;
    // Audio track fields read and written by DownloadConverter.
    public String id;
    public String name;
    public String codecs;
    public String label;
    public String formatId;
    public long bitrate;
    public int channelCount;
    public float sampleRate;
    public int trackIndex;

    /**
     * Double-checked lazy creation on the nano library's lazy-init lock: the unlocked check skips
     * locking once the array exists, and the re-check under the lock keeps two racing threads from
     * each assigning an array.
     */
    public static DownloadItemProto[] getEmptyArray() {
        if (emptyArrayCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArrayCache == null) {
                    emptyArrayCache = new DownloadItemProto[0];
                }
            }
        }
        return emptyArrayCache;
    }

    /**
     * Runs reset so every string starts as an empty string, not null; writeTo and
     * computeSerializedSize call equals on each string and need a non-null value.
     */
    public DownloadItemProto() {
        reset();
    }

    @Override
    public DownloadItemProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // Merges rather than replaces: a field missing from the input keeps its current value, so
        // callers wanting a fresh object parse into one that has just been reset.
        return readFields(input);
    }

    public DownloadItemProto reset() {
        type = 0;
        state = 0;
        size = 0L;
        progress = 0;
        speed = 0;
        url = "";
        path = "";
        title = "";
        language = "";
        mimeType = "";
        flags = 0;
        id = "";
        name = "";
        codecs = "";
        label = "";
        formatId = "";
        bitrate = 0L;
        channelCount = 0;
        sampleRate = 0;
        trackIndex = 0;
        // -1 marks the cached serialized size as unknown, so the next size query calls
        // computeSerializedSize again instead of using a size from before the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Fields 1 to 5 are written even when zero, so every encoded item carries type, state,
        // size, progress and speed.
        output.writeInt32(1, type);
        output.writeInt32(2, state);
        output.writeInt64(3, size);
        output.writeInt32(4, progress);
        output.writeFloat(5, speed);
        // Empty strings are left out; the reader then keeps the empty default from reset, so
        // writing and reading an item keeps its values.
        if (!url.equals("")) {
            output.writeString(6, url);
        }
        if (!path.equals("")) {
            output.writeString(7, path);
        }
        if (!title.equals("")) {
            output.writeString(8, title);
        }
        if (!language.equals("")) {
            output.writeString(9, language);
        }
        if (!mimeType.equals("")) {
            output.writeString(10, mimeType);
        }
        if (flags != 0) {
            output.writeInt32(11, flags);
        }
        if (!id.equals("")) {
            output.writeString(12, id);
        }
        if (!name.equals("")) {
            output.writeString(13, name);
        }
        if (!codecs.equals("")) {
            output.writeString(14, codecs);
        }
        if (!label.equals("")) {
            output.writeString(15, label);
        }
        if (!formatId.equals("")) {
            output.writeString(16, formatId);
        }
        // Like fields 1 to 5, the numeric track fields 17 to 20 are always written, unlike the
        // string track fields above.
        output.writeInt64(17, bitrate);
        output.writeInt32(18, channelCount);
        output.writeFloat(19, sampleRate);
        output.writeInt32(20, trackIndex);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must test the same conditions as writeTo, field by field, or the reported size would not
        // match the bytes written.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        size += CodedOutputByteBufferNano.computeInt32Size(2, state);
        // this.size names the field, because the local running total is also called size.
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.size);
        size += CodedOutputByteBufferNano.computeInt32Size(4, progress);
        size += CodedOutputByteBufferNano.computeFloatSize(5, speed);
        if (!url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, url);
        }
        if (!path.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, path);
        }
        if (!title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, title);
        }
        if (!language.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(9, language);
        }
        if (!mimeType.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, mimeType);
        }
        if (flags != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, flags);
        }
        if (!id.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, id);
        }
        if (!name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, name);
        }
        if (!codecs.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(14, codecs);
        }
        if (!label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(15, label);
        }
        if (!formatId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(16, formatId);
        }
        size += CodedOutputByteBufferNano.computeInt64Size(17, bitrate);
        size += CodedOutputByteBufferNano.computeInt32Size(18, channelCount);
        size += CodedOutputByteBufferNano.computeFloatSize(19, sampleRate);
        size += CodedOutputByteBufferNano.computeInt32Size(20, trackIndex);
        return size;
    }

    public DownloadItemProto readFields(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each tag is the field number shifted left by three, ORed with the wire type; 0 means
            // the input is exhausted and ends the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    type = input.readInt32();
                    break;
                }
                case 16: {
                    state = input.readInt32();
                    break;
                }
                case 24: {
                    size = input.readInt64();
                    break;
                }
                case 32: {
                    progress = input.readInt32();
                    break;
                }
                // 45 is field 5 with wire type 5 (32-bit), which is how floats are encoded: 5 << 3
                // = 40, plus 5.
                case 45: {
                    speed = input.readFloat();
                    break;
                }
                case 50: {
                    url = input.readString();
                    break;
                }
                case 58: {
                    path = input.readString();
                    break;
                }
                case 66: {
                    title = input.readString();
                    break;
                }
                case 74: {
                    language = input.readString();
                    break;
                }
                case 82: {
                    mimeType = input.readString();
                    break;
                }
                case 88: {
                    flags = input.readInt32();
                    break;
                }
                case 98: {
                    id = input.readString();
                    break;
                }
                case 106: {
                    name = input.readString();
                    break;
                }
                case 114: {
                    codecs = input.readString();
                    break;
                }
                case 122: {
                    label = input.readString();
                    break;
                }
                // From field 16 on, tags no longer fit in one varint byte: 16 << 3 | 2 = 130 for a
                // length-delimited string.
                case 130: {
                    formatId = input.readString();
                    break;
                }
                case 136: {
                    bitrate = input.readInt64();
                    break;
                }
                case 144: {
                    channelCount = input.readInt32();
                    break;
                }
                // 157 is field 19 with wire type 5: 19 << 3 = 152, plus 5, the fixed 32-bit
                // encoding of the float sampleRate.
                case 157: {
                    sampleRate = input.readFloat();
                    break;
                }
                case 160: {
                    trackIndex = input.readInt32();
                    break;
                }
                default: {
                    // Unknown tags are skipped so data written with extra fields still parses;
                    // parseUnknownField returns false on an end-group tag, which stops parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

}
