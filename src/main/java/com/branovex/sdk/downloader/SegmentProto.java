/*
 * Protocol buffer (nano runtime) message describing one download segment: its URL, byte offset and
 * length, bytes downloaded, timing, retry count, ETag, code, priority and completion flag. Unlike
 * DownloadItemProto, writeTo and computeSerializedSize include all twelve fields every time, even
 * at their defaults. readFields decodes them back by tag and skips unknown fields.
 */
package com.branovex.sdk.downloader;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SegmentProto extends MessageNano {
    /**
     * Zero-length array shared by every getEmptyArray caller; volatile, so the unlocked check in
     * getEmptyArray sees a fully built array.
     */
    private static volatile SegmentProto[] emptyArrayCache;
    public boolean complete;
    public String etag;
    public String url;
    public int retryCount;
    public int code;
    public long length;
    public long downloaded;
    public long endTime;
    public long offset;
    public long startTime;
    public int priority;
    public int index;

    /**
     * Double-checked lazy creation: the locked re-check keeps racing threads from each assigning
     * their own array.
     */
    public static SegmentProto[] getEmptyArray() {
        if (emptyArrayCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyArrayCache == null) {
                    emptyArrayCache = new SegmentProto[0];
                }
            }
        }
        return emptyArrayCache;
    }

    public SegmentProto() {
        reset();
    }

    @Override
    public SegmentProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return readFields(input);
    }

    /**
     * Sets both strings to empty, not null, since writeTo passes url and etag to writeString
     * without checking.
     */
    public SegmentProto reset() {
        url = "";
        index = 0;
        retryCount = 0;
        offset = 0L;
        length = 0L;
        downloaded = 0L;
        startTime = 0L;
        endTime = 0L;
        etag = "";
        code = 0;
        priority = 0;
        complete = false;
        // -1 marks the cached size as unknown, so the serialized size is computed again after the
        // reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Every field is written even at its default, so the encoded segment always contains all
        // twelve tags.
        output.writeString(1, url);
        output.writeInt32(2, index);
        output.writeInt32(3, retryCount);
        output.writeInt64(4, offset);
        output.writeInt64(5, length);
        output.writeInt64(6, downloaded);
        output.writeInt64(7, startTime);
        output.writeInt64(8, endTime);
        output.writeString(9, etag);
        output.writeInt32(10, code);
        output.writeInt32(11, priority);
        output.writeBool(12, complete);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Must list the same fields as writeTo, or the reported size would not match the bytes
        // written.
        size += CodedOutputByteBufferNano.computeStringSize(1, url);
        size += CodedOutputByteBufferNano.computeInt32Size(2, index);
        size += CodedOutputByteBufferNano.computeInt32Size(3, retryCount);
        size += CodedOutputByteBufferNano.computeInt64Size(4, offset);
        size += CodedOutputByteBufferNano.computeInt64Size(5, length);
        size += CodedOutputByteBufferNano.computeInt64Size(6, downloaded);
        size += CodedOutputByteBufferNano.computeInt64Size(7, startTime);
        size += CodedOutputByteBufferNano.computeInt64Size(8, endTime);
        size += CodedOutputByteBufferNano.computeStringSize(9, etag);
        size += CodedOutputByteBufferNano.computeInt32Size(10, code);
        size += CodedOutputByteBufferNano.computeInt32Size(11, priority);
        size += CodedOutputByteBufferNano.computeBoolSize(12, complete);
        return size;
    }

    public SegmentProto readFields(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // The tag is the field number shifted left by three, ORed with the wire type; 0 marks
            // the end of the input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // 10 is field 1 with wire type 2, length-delimited: 1 << 3 = 8, plus 2.
                case 10: {
                    url = input.readString();
                    break;
                }
                case 16: {
                    index = input.readInt32();
                    break;
                }
                case 24: {
                    retryCount = input.readInt32();
                    break;
                }
                case 32: {
                    offset = input.readInt64();
                    break;
                }
                case 40: {
                    length = input.readInt64();
                    break;
                }
                case 48: {
                    downloaded = input.readInt64();
                    break;
                }
                case 56: {
                    startTime = input.readInt64();
                    break;
                }
                case 64: {
                    endTime = input.readInt64();
                    break;
                }
                case 74: {
                    etag = input.readString();
                    break;
                }
                case 80: {
                    code = input.readInt32();
                    break;
                }
                case 88: {
                    priority = input.readInt32();
                    break;
                }
                // 96 is field 12 as a varint: 12 << 3 = 96, which readBool decodes.
                case 96: {
                    complete = input.readBool();
                    break;
                }
                default: {
                    // Unknown tags are skipped so input with extra fields still parses; a false
                    // result means an end-group tag and stops parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

}
