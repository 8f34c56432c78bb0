/*
 * Defines a protobuf nano message and seven nested message types that fill its sub-message fields,
 * and converts them to and from the protobuf wire format. Writing runs through
 * computeSerializedSize, which adds up the encoded length of the fields it will emit, and writeTo,
 * which emits those same fields in field-number order. Reading runs from parseFrom into mergeFrom,
 * which loops over tags, picks the field from each tag's number and wire type, appends repeated
 * values to those already held, and stops at tag 0 or when parseUnknownField declines. Every
 * type's constructor calls reset, which restores defaults and marks cachedSize stale with -1. Five
 * of the nested types share one lazily built zero-length array as the default for repeated fields.
 */
package com.branovex.sdk.downloader;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf nano message with 22 fields, numbered 1 to 22 in declaration order. writeTo, computeSerializedSize and
 * mergeFrom must agree on each field's number and wire type.
 */
public final class DownloadMetadata extends MessageNano {
    public String name;
    public String author;
    public String source;
    public String label;
    /**
     * Repeated field 5. Null entries are skipped when writing and when sizing. A null array counts
     * as empty in writeTo and computeSerializedSize, and as length 0 in mergeFrom.
     */
    public Stream[] streams;
    public DownloadItemProto[] segments;
    public Key[] keys;
    /**
     * Field 8. It is written and counted even when it is 0, so a reset message still carries it.
     * On read, the last value seen for tag 64 wins.
     */
    public int flags;
    /**
     * Field 9. writeTo emits it unpacked, with one tag per value. mergeFrom accepts both the
     * unpacked form (tag 72) and the packed form (tag 74) and appends either one to the values
     * already held.
     */
    public int[] sizes;
    public int[] offsets;
    public SegmentProto[] chunks;
    /**
     * Field 12. Like flags and timeout, it is emitted and sized without any default check.
     */
    public int count;
    /**
     * Field 13. Null means absent, and then nothing is written or counted. mergeFrom creates it on
     * first read and merges later occurrences into the same instance.
     */
    public Header header;
    public Footer footer;
    public int timeout;
    /**
     * Fields 16, 17 and 18 share the UrlEntry type. Field numbers above 15 need a two-byte tag, so
     * each entry here costs one more tag byte than an entry of fields 5 to 14.
     */
    public UrlEntry[] primaryUrls;
    public UrlEntry[] backupUrls;
    public UrlEntry[] extras;
    /**
     * Field 19, emitted only when non-zero. Its varint tag 152 takes two bytes.
     */
    public long duration;
    /**
     * Field 20, emitted only when true. A false value reads back as false because reset sets it.
     */
    public boolean live;
    public LabeledValue[] tags;
    public NamedValue[] props;

    public DownloadMetadata() {
        this.reset();
    }

    /**
     * mergeFrom never calls this, so an instance must be reset before it is reused for new input.
     * Otherwise the repeated fields keep their old entries and the new ones are appended after
     * them. Returns this so calls can be chained.
     */
    public DownloadMetadata reset() {
        this.name = "";
        this.author = "";
        this.source = "";
        this.label = "";
        // The defaults are zero-length arrays, so on the first read mergeFrom sees a length of 0,
        // skips System.arraycopy and allocates a fresh array.
        this.streams = Stream.emptyArray();
        this.segments = DownloadItemProto.getEmptyArray();
        this.keys = Key.emptyArray();
        this.flags = 0;
        // The library's shared zero-length int array. The int fields are read the same way as the
        // message arrays, copying only when the old length is non-zero.
        this.sizes = WireFormatNano.EMPTY_INT_ARRAY;
        this.offsets = WireFormatNano.EMPTY_INT_ARRAY;
        this.chunks = SegmentProto.getEmptyArray();
        this.count = 0;
        this.header = null;
        this.footer = null;
        this.timeout = 0;
        this.primaryUrls = UrlEntry.getEmptyArray();
        this.backupUrls = UrlEntry.getEmptyArray();
        this.extras = UrlEntry.getEmptyArray();
        this.duration = 0;
        this.live = false;
        this.tags = LabeledValue.emptyArray();
        this.props = NamedValue.emptyArray();
        // A negative cachedSize makes MessageNano recompute the size the next time it is asked,
        // rather than return a value from before the reset.
        this.cachedSize = -1;
        return this;
    }

    /**
     * Emits fields 1 to 22 in number order, each under the tag and wire type that mergeFrom
     * switches on. Nested messages go out through writeMessage as a tag, a length varint and the
     * message body. Fields with default values are skipped only where computeSerializedSize skips
     * them too.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // name, author and source are written even when empty, unlike label. computeSerializedSize must count them
        // under the same conditions, or the size it reports no longer matches the bytes written.
        output.writeString(1, this.name);
        output.writeString(2, this.author);
        output.writeString(3, this.source);
        // label must not be null, because this equals call throws NullPointerException on null.
        // The same holds in computeSerializedSize.
        if (!this.label.equals("")) {
            output.writeString(4, this.label);
        }

        int i;
        // The length check only avoids entering the loop. Inside it, a null element is passed
        // over, so an array holding nulls writes fewer entries than its length.
        if (this.streams != null && this.streams.length > 0) {
            for(i = 0; i < this.streams.length; ++i) {
                Stream element = this.streams[i];
                if (element != null) {
                    output.writeMessage(5, element);
                }
            }
        }

        if (this.segments != null && this.segments.length > 0) {
            for(i = 0; i < this.segments.length; ++i) {
                DownloadItemProto element = this.segments[i];
                if (element != null) {
                    output.writeMessage(6, element);
                }
            }
        }

        if (this.keys != null && this.keys.length > 0) {
            for(i = 0; i < this.keys.length; ++i) {
                Key element = this.keys[i];
                if (element != null) {
                    output.writeMessage(7, element);
                }
            }
        }

        // flags, count and timeout carry no zero check, so a value of 0 still costs a tag byte and
        // a one-byte varint. Under protobuf's int32 encoding, writeInt32 sign-extends a negative
        // value to a ten-byte varint.
        output.writeInt32(8, this.flags);
        // Each value gets its own tag 72, with no packing. Example: sizes {5, 300} writes 72 then
        // 5, followed by 72 and the two varint bytes of 300, six bytes in all.
        if (this.sizes != null && this.sizes.length > 0) {
            for(i = 0; i < this.sizes.length; ++i) {
                output.writeInt32(9, this.sizes[i]);
            }
        }

        // Same unpacked scheme as sizes, under tag 80.
        if (this.offsets != null && this.offsets.length > 0) {
            for(i = 0; i < this.offsets.length; ++i) {
                output.writeInt32(10, this.offsets[i]);
            }
        }

        if (this.chunks != null && this.chunks.length > 0) {
            for(i = 0; i < this.chunks.length; ++i) {
                SegmentProto element = this.chunks[i];
                if (element != null) {
                    output.writeMessage(11, element);
                }
            }
        }

        output.writeInt32(12, this.count);
        // Header and footer are written only when present. A present but fully default sub-message
        // still costs its tag and a zero length byte.
        if (this.header != null) {
            output.writeMessage(13, this.header);
        }

        if (this.footer != null) {
            output.writeMessage(14, this.footer);
        }

        output.writeInt32(15, this.timeout);
        if (this.primaryUrls != null && this.primaryUrls.length > 0) {
            for(i = 0; i < this.primaryUrls.length; ++i) {
                UrlEntry element = this.primaryUrls[i];
                if (element != null) {
                    output.writeMessage(16, element);
                }
            }
        }

        if (this.backupUrls != null && this.backupUrls.length > 0) {
            for(i = 0; i < this.backupUrls.length; ++i) {
                UrlEntry element = this.backupUrls[i];
                if (element != null) {
                    output.writeMessage(17, element);
                }
            }
        }

        if (this.extras != null && this.extras.length > 0) {
            for(i = 0; i < this.extras.length; ++i) {
                UrlEntry element = this.extras[i];
                if (element != null) {
                    output.writeMessage(18, element);
                }
            }
        }

        // The non-zero test matches the size path. A duration of 0 is left out and reads back as 0
        // from reset.
        if (this.duration != 0) {
            output.writeInt64(19, this.duration);
        }

        if (this.live) {
            output.writeBool(20, this.live);
        }

        if (this.tags != null && this.tags.length > 0) {
            for(i = 0; i < this.tags.length; ++i) {
                LabeledValue element = this.tags[i];
                if (element != null) {
                    output.writeMessage(21, element);
                }
            }
        }

        if (this.props != null && this.props.length > 0) {
            for(i = 0; i < this.props.length; ++i) {
                NamedValue element = this.props[i];
                if (element != null) {
                    output.writeMessage(22, element);
                }
            }
        }

        // Lets the base class add whatever it holds once the declared fields are written.
        super.writeTo(output);
    }

    // Computes the serialized size of this message.
    @Override
    protected int computeSerializedSize() {
        // Example: a freshly reset message sizes to 12 bytes, assuming the base adds nothing. The
        // three empty strings cost 2 bytes each (a tag plus a zero length). flags, count and
        // timeout at 0 cost 2 bytes each. The empty arrays, the null header and footer, the zero
        // duration and the false live flag cost nothing.
        int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.name) + CodedOutputByteBufferNano.computeStringSize(2, this.author) + CodedOutputByteBufferNano.computeStringSize(3, this.source);
        // Same test as in writeTo. An empty label adds nothing here and writes nothing there.
        if (!this.label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.label);
        }

        int i;
        // computeMessageSize counts the tag, the length varint and the nested body. It skips nulls
        // exactly as the write loop does.
        if (this.streams != null && this.streams.length > 0) {
            for(i = 0; i < this.streams.length; ++i) {
                Stream element = this.streams[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                }
            }
        }

        if (this.segments != null && this.segments.length > 0) {
            for(i = 0; i < this.segments.length; ++i) {
                DownloadItemProto element = this.segments[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                }
            }
        }

        if (this.keys != null && this.keys.length > 0) {
            for(i = 0; i < this.keys.length; ++i) {
                Key element = this.keys[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                }
            }
        }

        // Counted unconditionally to match the unconditional writeInt32(8, ...) call.
        size += CodedOutputByteBufferNano.computeInt32Size(8, this.flags);
        int dataSize;
        // Each value is sized without its tag, and then one byte per value is added for tag 72,
        // which fits in a single varint byte. This mirrors the unpacked writes. Example: {5, 300}
        // gives a dataSize of 1 + 2 = 3, plus 2 tag bytes, 5 in all.
        if (this.sizes != null && this.sizes.length > 0) {
            dataSize = 0;

            for(i = 0; i < this.sizes.length; ++i) {
                dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.sizes[i]);
            }

            size = size + dataSize + 1 * this.sizes.length;
        }

        // Same arithmetic for offsets. Tag 80 also fits in one byte, so the per-value tag cost is
        // again 1.
        if (this.offsets != null && this.offsets.length > 0) {
            dataSize = 0;

            for(i = 0; i < this.offsets.length; ++i) {
                dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.offsets[i]);
            }

            size = size + dataSize + 1 * this.offsets.length;
        }

        if (this.chunks != null && this.chunks.length > 0) {
            for(i = 0; i < this.chunks.length; ++i) {
                SegmentProto element = this.chunks[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                }
            }
        }

        // count and timeout are added without a zero check, matching writeTo.
        size += CodedOutputByteBufferNano.computeInt32Size(12, this.count);
        if (this.header != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(13, this.header);
        }

        if (this.footer != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(14, this.footer);
        }

        size += CodedOutputByteBufferNano.computeInt32Size(15, this.timeout);
        // Tags for fields 16 to 18 take two bytes, which computeMessageSize already includes for
        // each entry.
        if (this.primaryUrls != null && this.primaryUrls.length > 0) {
            for(i = 0; i < this.primaryUrls.length; ++i) {
                UrlEntry element = this.primaryUrls[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(16, element);
                }
            }
        }

        if (this.backupUrls != null && this.backupUrls.length > 0) {
            for(i = 0; i < this.backupUrls.length; ++i) {
                UrlEntry element = this.backupUrls[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(17, element);
                }
            }
        }

        if (this.extras != null && this.extras.length > 0) {
            for(i = 0; i < this.extras.length; ++i) {
                UrlEntry element = this.extras[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(18, element);
                }
            }
        }

        // computeInt64Size adds two bytes for tag 152 plus the varint length of the value. A
        // negative duration takes ten varint bytes.
        if (this.duration != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(19, this.duration);
        }

        if (this.live) {
            size += CodedOutputByteBufferNano.computeBoolSize(20, this.live);
        }

        if (this.tags != null && this.tags.length > 0) {
            for(i = 0; i < this.tags.length; ++i) {
                LabeledValue element = this.tags[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(21, element);
                }
            }
        }

        if (this.props != null && this.props.length > 0) {
            for(i = 0; i < this.props.length; ++i) {
                NamedValue element = this.props[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(22, element);
                }
            }
        }

        // Tells writeTo's caller how many bytes writeTo will produce for the current field values.
        // It holds only while the same default checks decide what to emit in both places.
        return size;
    }

    /**
     * Reads tags until readTag returns 0 at the end of input. Each case label is (fieldNumber <<
     * 3) | wireType, so 10 is (1 << 3) | 2, a length-delimited field 1, and 64 is (8 << 3) | 0, a
     * varint field 8. Strings and scalars take the last value read, repeated fields grow, and
     * header and footer merge. Nothing is cleared first, so earlier contents remain mixed with the
     * new input.
     */
    @Override
    public DownloadMetadata mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            int tag = input.readTag();
            int i;
            int length;
            switch(tag) {
                case 0:
                    return this;
                case 10:
                    this.name = input.readString();
                    break;
                case 18:
                    this.author = input.readString();
                    break;
                case 26:
                    this.source = input.readString();
                    break;
                case 34:
                    this.label = input.readString();
                    break;
                case 42: {
                    // getRepeatedFieldArrayLength counts this occurrence and any immediately
                    // following ones with the same tag, then returns the input to where it was, so
                    // one allocation covers the whole run. Example: with 2 streams held and a run
                    // of 3, newArray has 5 slots. The loop fills indices 2 and 3, and the last
                    // read fills index 4.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                    i = this.streams == null ? 0 : this.streams.length;
                    Stream[] newArray = new Stream[i + length];
                    if (i != 0) {
                        System.arraycopy(this.streams, 0, newArray, 0, i);
                    }

                    // Existing entries stay in front and newly read ones are appended, so repeated
                    // occurrences of the field accumulate rather than replace. The loop stops one
                    // short of the end so the last element can be read without the trailing
                    // input.readTag() call. The outer loop makes that call itself at its top.
                    while(i < newArray.length - 1) {
                        newArray[i] = new Stream();
                        input.readMessage(newArray[i]);
                        // This consumes the next tag, which the count above already showed to be
                        // 42, so the returned value is not needed.
                        input.readTag();
                        ++i;
                    }

                    // This is the final element of the run, read without the trailing input.readTag()
                    // call that the earlier ones make.
                    newArray[i] = new Stream();
                    input.readMessage(newArray[i]);
                    this.streams = newArray;
                    break;
                }
                case 50: {
                    // Same counted-run scheme for field 6, with tag (6 << 3) | 2 = 50.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    i = this.segments == null ? 0 : this.segments.length;
                    DownloadItemProto[] newArray = new DownloadItemProto[i + length];
                    if (i != 0) {
                        System.arraycopy(this.segments, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new DownloadItemProto();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new DownloadItemProto();
                    input.readMessage(newArray[i]);
                    this.segments = newArray;
                    break;
                }
                case 58: {
                    // Field 7, with tag (7 << 3) | 2 = 58. Keys from earlier input stay ahead of
                    // the ones read here.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                    i = this.keys == null ? 0 : this.keys.length;
                    Key[] newArray = new Key[i + length];
                    if (i != 0) {
                        System.arraycopy(this.keys, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new Key();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new Key();
                    input.readMessage(newArray[i]);
                    this.keys = newArray;
                    break;
                }
                case 64:
                    this.flags = input.readInt32();
                    break;
                case 72: {
                    // Unpacked sizes. Tag 72 is (9 << 3) | 0, one varint per tag, read with the
                    // same counted-run scheme as the message arrays.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 72);
                    i = this.sizes == null ? 0 : this.sizes.length;
                    int[] newArray = new int[i + length];
                    if (i != 0) {
                        System.arraycopy(this.sizes, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = input.readInt32();
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = input.readInt32();
                    this.sizes = newArray;
                    break;
                }
                case 74: {
                    // packed values: count them first, then rewind and read them
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();

                    // Varints vary in width, so the byte length alone does not give the count, and
                    // this first pass counts them. Example: a 4-byte block holding 1, 300 and 2
                    // uses 1 + 2 + 1 bytes and yields i = 3.
                    for(i = 0; input.getBytesUntilLimit() > 0; ++i) {
                        input.readInt32();
                    }

                    // Goes back to the first value so the second loop can store what the first
                    // loop only counted.
                    input.rewindToPosition(startPos);
                    int index = this.sizes == null ? 0 : this.sizes.length;
                    int[] newArray = new int[index + i];
                    if (index != 0) {
                        System.arraycopy(this.sizes, 0, newArray, 0, index);
                    }

                    while(index < newArray.length) {
                        newArray[index] = input.readInt32();
                        ++index;
                    }

                    this.sizes = newArray;
                    input.popLimit(limit);
                    break;
                }
                case 80: {
                    // Unpacked offsets. Tag 80 is (10 << 3) | 0.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 80);
                    i = this.offsets == null ? 0 : this.offsets.length;
                    int[] newArray = new int[i + length];
                    if (i != 0) {
                        System.arraycopy(this.offsets, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = input.readInt32();
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = input.readInt32();
                    this.offsets = newArray;
                    break;
                }
                case 82: {
                    // packed values: count them first, then rewind and read them
                    int limit = input.pushLimit(input.readRawVarint32());
                    int startPos = input.getPosition();

                    for(i = 0; input.getBytesUntilLimit() > 0; ++i) {
                        input.readInt32();
                    }

                    input.rewindToPosition(startPos);
                    int index = this.offsets == null ? 0 : this.offsets.length;
                    int[] newArray = new int[index + i];
                    if (index != 0) {
                        System.arraycopy(this.offsets, 0, newArray, 0, index);
                    }

                    while(index < newArray.length) {
                        newArray[index] = input.readInt32();
                        ++index;
                    }

                    this.offsets = newArray;
                    input.popLimit(limit);
                    break;
                }
                case 90: {
                    // Field 11, with tag (11 << 3) | 2 = 90. Each chunk is a fresh instance that
                    // readMessage fills from its own length-delimited slice.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                    i = this.chunks == null ? 0 : this.chunks.length;
                    SegmentProto[] newArray = new SegmentProto[i + length];
                    if (i != 0) {
                        System.arraycopy(this.chunks, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new SegmentProto();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new SegmentProto();
                    input.readMessage(newArray[i]);
                    this.chunks = newArray;
                    break;
                }
                case 96:
                    // Tag 96 is (12 << 3) | 0. A later occurrence overwrites an earlier one.
                    this.count = input.readInt32();
                    break;
                case 106:
                    // Tag 106 is (13 << 3) | 2. readMessage merges into the existing header, so
                    // fields set by an earlier occurrence and absent from this one survive.
                    if (this.header == null) {
                        this.header = new Header();
                    }

                    input.readMessage(this.header);
                    break;
                case 114:
                    // Tag 114 is (14 << 3) | 2. It has the same merge-into-existing behaviour as
                    // the header.
                    if (this.footer == null) {
                        this.footer = new Footer();
                    }

                    input.readMessage(this.footer);
                    break;
                case 120:
                    // Tag 120 is (15 << 3) | 0, the last field whose tag fits in one byte.
                    this.timeout = input.readInt32();
                    break;
                case 130: {
                    // Tag 130 is (16 << 3) | 2, the first case here above 127, so readTag decodes
                    // it from two varint bytes.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 130);
                    i = this.primaryUrls == null ? 0 : this.primaryUrls.length;
                    UrlEntry[] newArray = new UrlEntry[i + length];
                    if (i != 0) {
                        System.arraycopy(this.primaryUrls, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new UrlEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new UrlEntry();
                    input.readMessage(newArray[i]);
                    this.primaryUrls = newArray;
                    break;
                }
                case 138: {
                    // Tag 138 is (17 << 3) | 2. These entries go to backupUrls even though they
                    // have the same type as primaryUrls.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
                    i = this.backupUrls == null ? 0 : this.backupUrls.length;
                    UrlEntry[] newArray = new UrlEntry[i + length];
                    if (i != 0) {
                        System.arraycopy(this.backupUrls, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new UrlEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new UrlEntry();
                    input.readMessage(newArray[i]);
                    this.backupUrls = newArray;
                    break;
                }
                case 146: {
                    // Tag 146 is (18 << 3) | 2.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 146);
                    i = this.extras == null ? 0 : this.extras.length;
                    UrlEntry[] newArray = new UrlEntry[i + length];
                    if (i != 0) {
                        System.arraycopy(this.extras, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new UrlEntry();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new UrlEntry();
                    input.readMessage(newArray[i]);
                    this.extras = newArray;
                    break;
                }
                case 152:
                    // Tag 152 is (19 << 3) | 0. readInt64 accepts the full ten-byte varint that a
                    // negative value uses.
                    this.duration = input.readInt64();
                    break;
                case 160:
                    // Tag 160 is (20 << 3) | 0. Any non-zero varint reads as true.
                    this.live = input.readBool();
                    break;
                case 170: {
                    // Tag 170 is (21 << 3) | 2. Each tag gets a new LabeledValue, appended after
                    // any held already.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 170);
                    i = this.tags == null ? 0 : this.tags.length;
                    LabeledValue[] newArray = new LabeledValue[i + length];
                    if (i != 0) {
                        System.arraycopy(this.tags, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new LabeledValue();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new LabeledValue();
                    input.readMessage(newArray[i]);
                    this.tags = newArray;
                    break;
                }
                case 178: {
                    // Tag 178 is (22 << 3) | 2. Each prop is read with the same counted-run scheme
                    // as the other message arrays.
                    length = WireFormatNano.getRepeatedFieldArrayLength(input, 178);
                    i = this.props == null ? 0 : this.props.length;
                    NamedValue[] newArray = new NamedValue[i + length];
                    if (i != 0) {
                        System.arraycopy(this.props, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new NamedValue();
                        input.readMessage(newArray[i]);
                        input.readTag();
                        ++i;
                    }

                    newArray[i] = new NamedValue();
                    input.readMessage(newArray[i]);
                    this.props = newArray;
                    break;
                }
                // A known field number that arrives with a different wire type also lands here and
                // is skipped rather than stored. For example, tag 8 is field 1 sent as a varint,
                // and it never reaches name.
                default:
                    // If WireFormatNano.parseUnknownField reports false for an unrecognised tag, parsing stops and
                    // the message is returned as read so far. Otherwise the loop goes on to the
                    // next tag.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    /**
     * Parses the whole array into a new instance, so unlike calling mergeFrom on an existing
     * object, no earlier contents are mixed in. Fields absent from the data keep their reset
     * defaults.
     */
    public static DownloadMetadata parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DownloadMetadata(), data);
    }

    /**
     * A message of two strings, name as field 1 and value as field 2, each omitted when empty. An
     * all-empty entry has a zero-byte body, but as an element of field 21 it still costs 3 bytes:
     * a two-byte tag and a zero length.
     */
    public static final class LabeledValue extends MessageNano {
        /**
         * volatile, so a thread that sees a non-null value in emptyArray's unlocked check also
         * sees the array fully built.
         */
        private static volatile LabeledValue[] cachedEmpty;
        public String name;
        public String value;

        public LabeledValue() {
            this.reset();
        }

        /**
         * Builds the shared array once, under InternalNano.LAZY_INIT_LOCK. It checks again inside
         * the lock, so two threads that both pass the first check still create only one array. A
         * zero-length array has no elements to change, so the same instance serves each reset.
         */
        public static LabeledValue[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new LabeledValue[0];
                    }
                }
            }

            return cachedEmpty;
        }

        /**
         * name and value must stay non-null after this, because the write and size paths call
         * equals on them.
         */
        public LabeledValue reset() {
            this.name = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The condition here must match the one in computeSerializedSize, or the computed size and the written
            // bytes differ.
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }

            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }

            super.writeTo(output);
        }

        // Computes the serialized size of this message.
        @Override
        protected int computeSerializedSize() {
            // Example: name "ab" with an empty value gives 1 tag byte, 1 length byte and 2 data
            // bytes, 4 in all.
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }

            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }

            return size;
        }

        /**
         * Reads tag 10 into name and tag 18 into value, keeping the last occurrence of each.
         */
        @Override
        public LabeledValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 18:
                        this.value = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Has the same two string fields and the same wire layout as LabeledValue, so bytes written by
     * one parse as the other. The enclosing message tells them apart only by field number, 21
     * against 22.
     */
    public static final class NamedValue extends MessageNano {
        /**
         * Separate from LabeledValue's cache, so each type keeps its own shared zero-length array
         * of the right element type.
         */
        private static volatile NamedValue[] cachedEmpty;
        public String name;
        public String value;

        public NamedValue() {
            this.reset();
        }

        /**
         * The same double-checked lazy creation as LabeledValue.emptyArray.
         */
        public static NamedValue[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new NamedValue[0];
                    }
                }
            }

            return cachedEmpty;
        }

        /**
         * Empty strings are the defaults that writeTo compares against, so a reset entry has a
         * zero-byte body.
         */
        public NamedValue reset() {
            this.name = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The condition here must match the one in computeSerializedSize, or the computed size and the written
            // bytes differ.
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }

            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }

            super.writeTo(output);
        }

        // Computes the serialized size of this message.
        @Override
        protected int computeSerializedSize() {
            // The conditions mirror writeTo field for field, so the length prefix the parent
            // writes matches the body.
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }

            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }

            return size;
        }

        /**
         * Tags 10 and 18 are fields 1 and 2 as length-delimited strings. Any other tag is skipped.
         */
        @Override
        public NamedValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.readString();
                        break;
                    case 18:
                        this.value = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * A video quality of the download. Fields are numbered from 1 in declaration order; default values
     * are left out on both the write and the size path.
     */
    public static final class Stream extends MessageNano {
        /**
         * The shared zero-length default for DownloadMetadata.streams after reset.
         */
        private static volatile Stream[] cachedEmpty;
        /**
         * Fields 1 to 3 are int32 varints with tags 8, 16 and 24.
         */
        public int bitrate;
        public int width;
        public int height;
        /**
         * Field 4 uses the fixed32 wire type, so when written it takes 4 bytes plus its tag. Its
         * tag 37 is (4 << 3) | 5.
         */
        public float frameRate;
        public String name;
        public String id;
        public String codecs;
        public String mimeType;

        public Stream() {
            this.reset();
        }

        public static Stream[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new Stream[0];
                    }
                }
            }

            return cachedEmpty;
        }

        public Stream reset() {
            this.bitrate = 0;
            this.width = 0;
            this.height = 0;
            this.frameRate = 0;
            this.name = "";
            this.id = "";
            this.codecs = "";
            this.mimeType = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.bitrate != 0) {
                output.writeInt32(1, this.bitrate);
            }
            if (this.width != 0) {
                output.writeInt32(2, this.width);
            }
            if (this.height != 0) {
                output.writeInt32(3, this.height);
            }
            // Compares bit patterns rather than values. -0.0f has different bits from 0.0f and is
            // written, and so is NaN. Only positive zero is left out.
            if (Float.floatToIntBits(this.frameRate) != Float.floatToIntBits(0.0F)) {
                output.writeFloat(4, this.frameRate);
            }
            if (!this.name.equals("")) {
                output.writeString(5, this.name);
            }
            if (!this.id.equals("")) {
                output.writeString(6, this.id);
            }
            if (!this.codecs.equals("")) {
                output.writeString(7, this.codecs);
            }
            if (!this.mimeType.equals("")) {
                output.writeString(8, this.mimeType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: a bitrate of 1000 costs 1 tag byte and a two-byte varint, 3 in all. A
            // frameRate of 30.0f costs 1 + 4 = 5 bytes, whatever its value.
            int size = super.computeSerializedSize();
            if (this.bitrate != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.bitrate);
            }
            if (this.width != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.width);
            }
            if (this.height != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.height);
            }
            // The same bit comparison as writeTo, so -0.0f is counted here exactly when it is
            // written.
            if (Float.floatToIntBits(this.frameRate) != Float.floatToIntBits(0.0F)) {
                size += CodedOutputByteBufferNano.computeFloatSize(4, this.frameRate);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.name);
            }
            if (!this.id.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.id);
            }
            if (!this.codecs.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.codecs);
            }
            if (!this.mimeType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.mimeType);
            }
            return size;
        }

        /**
         * Tag 37 reads the float as four little-endian bytes through readFloat. The other cases
         * are varints or length-delimited strings.
         */
        @Override
        public Stream mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.bitrate = input.readInt32();
                        break;
                    case 16:
                        this.width = input.readInt32();
                        break;
                    case 24:
                        this.height = input.readInt32();
                        break;
                    case 37:
                        this.frameRate = input.readFloat();
                        break;
                    case 42:
                        this.name = input.readString();
                        break;
                    case 50:
                        this.id = input.readString();
                        break;
                    case 58:
                        this.codecs = input.readString();
                        break;
                    case 66:
                        this.mimeType = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * A text track of the download. Fields are numbered from 1 in declaration order; default values
     * are left out on both the write and the size path.
     */
    public static final class Key extends MessageNano {
        /**
         * The shared zero-length default for DownloadMetadata.keys.
         */
        private static volatile Key[] cachedEmpty;
        public String id;
        public String language;
        public String mimeType;
        public String label;
        public String name;
        public String formatId;
        /**
         * Field 7 is an int32 varint under tag 56. The other fields are strings under tags 10 to
         * 50.
         */
        public int trackIndex;

        public Key() {
            this.reset();
        }

        public static Key[] emptyArray() {
            if (cachedEmpty == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new Key[0];
                    }
                }
            }

            return cachedEmpty;
        }

        public Key reset() {
            this.id = "";
            this.language = "";
            this.mimeType = "";
            this.label = "";
            this.name = "";
            this.formatId = "";
            this.trackIndex = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are emitted in number order, from 1 to 7, and each is skipped when empty or
            // zero.
            if (!this.id.equals("")) {
                output.writeString(1, this.id);
            }
            if (!this.language.equals("")) {
                output.writeString(2, this.language);
            }
            if (!this.mimeType.equals("")) {
                output.writeString(3, this.mimeType);
            }
            if (!this.label.equals("")) {
                output.writeString(4, this.label);
            }
            if (!this.name.equals("")) {
                output.writeString(5, this.name);
            }
            if (!this.formatId.equals("")) {
                output.writeString(6, this.formatId);
            }
            if (this.trackIndex != 0) {
                output.writeInt32(7, this.trackIndex);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: an id of "en" alone gives a size of 4: one tag byte, one length byte and
            // two data bytes.
            int size = super.computeSerializedSize();
            if (!this.id.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
            }
            if (!this.language.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.language);
            }
            if (!this.mimeType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.mimeType);
            }
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.label);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.name);
            }
            if (!this.formatId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.formatId);
            }
            if (this.trackIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.trackIndex);
            }
            return size;
        }

        /**
         * Scalars and strings overwrite, so a repeated tag keeps its last value.
         */
        @Override
        public Key mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.id = input.readString();
                        break;
                    case 18:
                        this.language = input.readString();
                        break;
                    case 26:
                        this.mimeType = input.readString();
                        break;
                    case 34:
                        this.label = input.readString();
                        break;
                    case 42:
                        this.name = input.readString();
                        break;
                    case 50:
                        this.formatId = input.readString();
                        break;
                    case 56:
                        this.trackIndex = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * A DRM configuration stored with the download. Fields are numbered from 1 in declaration order; default values
     * are left out on both the write and the size path.
     */
    public static final class Header extends MessageNano {
        /**
         * Unlike the nested types read as repeated entries, Header has no emptyArray. The
         * enclosing message holds it as the single field 13.
         */
        public String licenseUrl;
        /**
         * Field 2 is a bool with tag 16, written as the one-byte varint 1 only when true.
         */
        public boolean offlineId;
        public int drmType;
        public int secondaryDrmType;
        public String initData;

        public Header() {
            this.reset();
        }

        public Header reset() {
            this.licenseUrl = "";
            this.offlineId = false;
            this.drmType = 0;
            this.secondaryDrmType = 0;
            this.initData = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.licenseUrl.equals("")) {
                output.writeString(1, this.licenseUrl);
            }
            // A false value is left out, and on read it comes back as false from reset.
            if (this.offlineId) {
                output.writeBool(2, this.offlineId);
            }
            if (this.drmType != 0) {
                output.writeInt32(3, this.drmType);
            }
            if (this.secondaryDrmType != 0) {
                output.writeInt32(4, this.secondaryDrmType);
            }
            if (!this.initData.equals("")) {
                output.writeString(5, this.initData);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: licenseUrl "ab" plus drmType 3 gives (1 + 1 + 2) + (1 + 1) = 6 bytes.
            int size = super.computeSerializedSize();
            if (!this.licenseUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.licenseUrl);
            }
            if (this.offlineId) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.offlineId);
            }
            if (this.drmType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.drmType);
            }
            if (this.secondaryDrmType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.secondaryDrmType);
            }
            if (!this.initData.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.initData);
            }
            return size;
        }

        /**
         * Tag 32 is (4 << 3) | 0, the varint for secondaryDrmType. Tag 42 is (5 << 3) | 2, a
         * string.
         */
        @Override
        public Header mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.licenseUrl = input.readString();
                        break;
                    case 16:
                        this.offlineId = input.readBool();
                        break;
                    case 24:
                        this.drmType = input.readInt32();
                        break;
                    case 32:
                        this.secondaryDrmType = input.readInt32();
                        break;
                    case 42:
                        this.initData = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * A DRMtoday configuration stored with the download. Fields are numbered from 1 in declaration order; default values
     * are left out on both the write and the size path.
     */
    public static final class Footer extends MessageNano {
        public String authToken;
        public String licenseUrl;
        public String userId;
        public int drmType;
        public String assetId;
        public String variantId;
        /**
         * Field 7 is an int64 varint under tag 56. A negative value takes ten varint bytes.
         */
        public long renewalThreshold;
        public String sessionIdOverride;
        public String initData;

        public Footer() {
            this.reset();
        }

        public Footer reset() {
            this.authToken = "";
            this.licenseUrl = "";
            this.userId = "";
            this.drmType = 0;
            this.assetId = "";
            this.variantId = "";
            this.renewalThreshold = 0;
            this.sessionIdOverride = "";
            this.initData = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.authToken.equals("")) {
                output.writeString(1, this.authToken);
            }
            if (!this.licenseUrl.equals("")) {
                output.writeString(2, this.licenseUrl);
            }
            if (!this.userId.equals("")) {
                output.writeString(3, this.userId);
            }
            if (this.drmType != 0) {
                output.writeInt32(4, this.drmType);
            }
            if (!this.assetId.equals("")) {
                output.writeString(5, this.assetId);
            }
            if (!this.variantId.equals("")) {
                output.writeString(6, this.variantId);
            }
            // The zero check matches the one in computeSerializedSize.
            if (this.renewalThreshold != 0) {
                output.writeInt64(7, this.renewalThreshold);
            }
            if (!this.sessionIdOverride.equals("")) {
                output.writeString(8, this.sessionIdOverride);
            }
            if (!this.initData.equals("")) {
                output.writeString(9, this.initData);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: drmType 1 alone gives 2 bytes, one tag byte and a one-byte varint.
            int size = super.computeSerializedSize();
            if (!this.authToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.authToken);
            }
            if (!this.licenseUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.licenseUrl);
            }
            if (!this.userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userId);
            }
            if (this.drmType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.drmType);
            }
            if (!this.assetId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.assetId);
            }
            if (!this.variantId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.variantId);
            }
            if (this.renewalThreshold != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.renewalThreshold);
            }
            if (!this.sessionIdOverride.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.sessionIdOverride);
            }
            if (!this.initData.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.initData);
            }
            return size;
        }

        /**
         * Tag numbers are local to each message type. Here 74 is field 9 as a string, while in
         * DownloadMetadata the same 74 is the packed form of sizes.
         */
        @Override
        public Footer mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.authToken = input.readString();
                        break;
                    case 18:
                        this.licenseUrl = input.readString();
                        break;
                    case 26:
                        this.userId = input.readString();
                        break;
                    case 32:
                        this.drmType = input.readInt32();
                        break;
                    case 42:
                        this.assetId = input.readString();
                        break;
                    case 50:
                        this.variantId = input.readString();
                        break;
                    case 56:
                        this.renewalThreshold = input.readInt64();
                        break;
                    case 66:
                        this.sessionIdOverride = input.readString();
                        break;
                    case 74:
                        this.initData = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * The download state of one track. Fields are numbered from 1 in declaration order; default values
     * are left out on both the write and the size path.
     */
    public static final class UrlEntry extends MessageNano {
        /**
         * The shared zero-length default for primaryUrls, backupUrls and extras.
         */
        private static volatile UrlEntry[] cachedEmpty;
        /**
         * The three long fields, minimumTime, startTime and position, are int64 varints under tags
         * 8, 48 and 72.
         */
        public long minimumTime;
        public int trackType;
        public int trackIndex;
        public int trackId;
        public boolean includeAll;
        public long startTime;
        public boolean exhausted;
        public int manifestType;
        public long position;

        public UrlEntry() {
            this.reset();
        }

        /**
         * Named getEmptyArray rather than emptyArray, and DownloadMetadata.reset calls it by that
         * name. It uses the same lazy creation under InternalNano.LAZY_INIT_LOCK.
         */
        public static UrlEntry[] getEmptyArray() {
            if (cachedEmpty == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if (cachedEmpty == null) {
                        cachedEmpty = new UrlEntry[0];
                    }
                }
            }

            return cachedEmpty;
        }

        /**
         * Every field defaults to 0 or false, so a reset entry has a zero-byte body.
         */
        public UrlEntry reset() {
            this.minimumTime = 0;
            this.trackType = 0;
            this.trackIndex = 0;
            this.trackId = 0;
            this.includeAll = false;
            this.startTime = 0;
            this.exhausted = false;
            this.manifestType = 0;
            this.position = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in number order, from 1 to 9. Each is skipped when 0 or false.
            if (this.minimumTime != 0) {
                output.writeInt64(1, this.minimumTime);
            }
            if (this.trackType != 0) {
                output.writeInt32(2, this.trackType);
            }
            if (this.trackIndex != 0) {
                output.writeInt32(3, this.trackIndex);
            }
            if (this.trackId != 0) {
                output.writeInt32(4, this.trackId);
            }
            if (this.includeAll) {
                output.writeBool(5, this.includeAll);
            }
            if (this.startTime != 0) {
                output.writeInt64(6, this.startTime);
            }
            if (this.exhausted) {
                output.writeBool(7, this.exhausted);
            }
            if (this.manifestType != 0) {
                output.writeInt32(8, this.manifestType);
            }
            if (this.position != 0) {
                output.writeInt64(9, this.position);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: trackType 2 and exhausted true give (1 + 1) + (1 + 1) = 4 bytes.
            int size = super.computeSerializedSize();
            if (this.minimumTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.minimumTime);
            }
            if (this.trackType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.trackType);
            }
            if (this.trackIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.trackIndex);
            }
            if (this.trackId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.trackId);
            }
            if (this.includeAll) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.includeAll);
            }
            if (this.startTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.startTime);
            }
            if (this.exhausted) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.exhausted);
            }
            if (this.manifestType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.manifestType);
            }
            if (this.position != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.position);
            }
            return size;
        }

        /**
         * Here tag 72 is (9 << 3) | 0, the int64 position. It is unrelated to the outer message's
         * tag 72.
         */
        @Override
        public UrlEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.minimumTime = input.readInt64();
                        break;
                    case 16:
                        this.trackType = input.readInt32();
                        break;
                    case 24:
                        this.trackIndex = input.readInt32();
                        break;
                    case 32:
                        this.trackId = input.readInt32();
                        break;
                    case 40:
                        this.includeAll = input.readBool();
                        break;
                    case 48:
                        this.startTime = input.readInt64();
                        break;
                    case 56:
                        this.exhausted = input.readBool();
                        break;
                    case 64:
                        this.manifestType = input.readInt32();
                        break;
                    case 72:
                        this.position = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
