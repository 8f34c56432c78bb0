package com.branovex.sdk.downloader;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf nano message with 22 fields, numbered 1 to 22 in declaration order. writeTo, a and
 * mergeFrom must agree on each field's number and wire type.
 */
public final class DownloadMetadata extends MessageNano {
    public String name;
    public String author;
    public String source;
    public String label;
    public Stream[] streams;
    public DownloadItemProto[] segments;
    public Key[] keys;
    public int flags;
    public int[] sizes;
    public int[] offsets;
    public SegmentProto[] chunks;
    public int count;
    public Header header;
    public Footer footer;
    public int timeout;
    public UrlEntry[] primaryUrls;
    public UrlEntry[] backupUrls;
    public UrlEntry[] extras;
    public long duration;
    public boolean live;
    public LabeledValue[] tags;
    public NamedValue[] props;

    public DownloadMetadata() {
        this.reset();
    }

    /**
     * Restores every field to its default: empty strings and empty arrays rather than null, no
     * header or footer, zeros and false. Returns this so calls can be chained.
     */
    public DownloadMetadata reset() {
        this.name = "";
        this.author = "";
        this.source = "";
        this.label = "";
        this.streams = Stream.emptyArray();
        this.segments = DownloadItemProto.getEmptyArray();
        this.keys = Key.emptyArray();
        this.flags = 0;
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
        // -1 marks the cached serialized size as not yet computed, so it is worked out again after
        // the fields are reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // name, author and source are written even when empty, unlike label. a must count them
        // under the same conditions, or the size it reports no longer matches the bytes written.
        output.writeString(1, this.name);
        output.writeString(2, this.author);
        output.writeString(3, this.source);
        // label must not be null, because this equals call throws NullPointerException on null.
        // The same holds in a.
        if (!this.label.equals("")) {
            output.writeString(4, this.label);
        }

        int i;
        // Null arrays and null entries are skipped, so a null slot drops out of the output and the
        // array reads back shorter.
        if (this.streams != null && this.streams.length > 0) {
            for(i = 0; i < this.streams.length; ++i) {
                Stream element = this.streams[i];
                if (element != null) {
                    output.a(5, element);
                }
            }
        }

        if (this.segments != null && this.segments.length > 0) {
            for(i = 0; i < this.segments.length; ++i) {
                DownloadItemProto element = this.segments[i];
                if (element != null) {
                    output.a(6, element);
                }
            }
        }

        if (this.keys != null && this.keys.length > 0) {
            for(i = 0; i < this.keys.length; ++i) {
                Key element = this.keys[i];
                if (element != null) {
                    output.a(7, element);
                }
            }
        }

        // flags, count and timeout are written even when zero. duration and live below are written
        // only when they differ from their defaults.
        output.a(8, this.flags);
        if (this.sizes != null && this.sizes.length > 0) {
            for(i = 0; i < this.sizes.length; ++i) {
                output.a(9, this.sizes[i]);
            }
        }

        if (this.offsets != null && this.offsets.length > 0) {
            for(i = 0; i < this.offsets.length; ++i) {
                output.a(10, this.offsets[i]);
            }
        }

        if (this.chunks != null && this.chunks.length > 0) {
            for(i = 0; i < this.chunks.length; ++i) {
                SegmentProto element = this.chunks[i];
                if (element != null) {
                    output.a(11, element);
                }
            }
        }

        output.a(12, this.count);
        if (this.header != null) {
            output.a(13, this.header);
        }

        if (this.footer != null) {
            output.a(14, this.footer);
        }

        output.a(15, this.timeout);
        if (this.primaryUrls != null && this.primaryUrls.length > 0) {
            for(i = 0; i < this.primaryUrls.length; ++i) {
                UrlEntry element = this.primaryUrls[i];
                if (element != null) {
                    output.a(16, element);
                }
            }
        }

        if (this.backupUrls != null && this.backupUrls.length > 0) {
            for(i = 0; i < this.backupUrls.length; ++i) {
                UrlEntry element = this.backupUrls[i];
                if (element != null) {
                    output.a(17, element);
                }
            }
        }

        if (this.extras != null && this.extras.length > 0) {
            for(i = 0; i < this.extras.length; ++i) {
                UrlEntry element = this.extras[i];
                if (element != null) {
                    output.a(18, element);
                }
            }
        }

        // Left out when 0, and live is left out when false. Reading such a message back still
        // yields 0 and false, because reset sets those defaults before parsing.
        if (this.duration != 0) {
            output.a(19, this.duration);
        }

        if (this.live) {
            output.writeBool(20, this.live);
        }

        if (this.tags != null && this.tags.length > 0) {
            for(i = 0; i < this.tags.length; ++i) {
                LabeledValue element = this.tags[i];
                if (element != null) {
                    output.a(21, element);
                }
            }
        }

        if (this.props != null && this.props.length > 0) {
            for(i = 0; i < this.props.length; ++i) {
                NamedValue element = this.props[i];
                if (element != null) {
                    output.a(22, element);
                }
            }
        }

        super.writeTo(output);
    }

    // Computes the serialized size of this message.
    @Override
    protected int a() {
        // Each condition here mirrors one in writeTo. Changing which fields writeTo emits without
        // the matching change here makes the reported size disagree with the bytes produced.
        int size = super.a() + CodedOutputByteBufferNano.computeStringSize(1, this.name) + CodedOutputByteBufferNano.computeStringSize(2, this.author) + CodedOutputByteBufferNano.computeStringSize(3, this.source);
        if (!this.label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.label);
        }

        int i;
        if (this.streams != null && this.streams.length > 0) {
            for(i = 0; i < this.streams.length; ++i) {
                Stream element = this.streams[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(5, element);
                }
            }
        }

        if (this.segments != null && this.segments.length > 0) {
            for(i = 0; i < this.segments.length; ++i) {
                DownloadItemProto element = this.segments[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(6, element);
                }
            }
        }

        if (this.keys != null && this.keys.length > 0) {
            for(i = 0; i < this.keys.length; ++i) {
                Key element = this.keys[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(7, element);
                }
            }
        }

        size += CodedOutputByteBufferNano.d(8, this.flags);
        int dataSize;
        if (this.sizes != null && this.sizes.length > 0) {
            dataSize = 0;

            for(i = 0; i < this.sizes.length; ++i) {
                dataSize += CodedOutputByteBufferNano.f(this.sizes[i]);
            }

            // Every unpacked element of field 9 carries its own tag. Tag 72 is field 9 with wire
            // type 0, which fits in one varint byte, so each element adds one byte. Three values
            // therefore add 3 bytes on top of their data.
            size = size + dataSize + 1 * this.sizes.length;
        }

        if (this.offsets != null && this.offsets.length > 0) {
            dataSize = 0;

            for(i = 0; i < this.offsets.length; ++i) {
                dataSize += CodedOutputByteBufferNano.f(this.offsets[i]);
            }

            // Same one-byte tag per element as for sizes: tag 80 is field 10 with wire type 0,
            // which is below 128.
            size = size + dataSize + 1 * this.offsets.length;
        }

        if (this.chunks != null && this.chunks.length > 0) {
            for(i = 0; i < this.chunks.length; ++i) {
                SegmentProto element = this.chunks[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(11, element);
                }
            }
        }

        size += CodedOutputByteBufferNano.d(12, this.count);
        if (this.header != null) {
            size += CodedOutputByteBufferNano.b(13, this.header);
        }

        if (this.footer != null) {
            size += CodedOutputByteBufferNano.b(14, this.footer);
        }

        size += CodedOutputByteBufferNano.d(15, this.timeout);
        if (this.primaryUrls != null && this.primaryUrls.length > 0) {
            for(i = 0; i < this.primaryUrls.length; ++i) {
                UrlEntry element = this.primaryUrls[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(16, element);
                }
            }
        }

        if (this.backupUrls != null && this.backupUrls.length > 0) {
            for(i = 0; i < this.backupUrls.length; ++i) {
                UrlEntry element = this.backupUrls[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(17, element);
                }
            }
        }

        if (this.extras != null && this.extras.length > 0) {
            for(i = 0; i < this.extras.length; ++i) {
                UrlEntry element = this.extras[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(18, element);
                }
            }
        }

        if (this.duration != 0) {
            size += CodedOutputByteBufferNano.b(19, this.duration);
        }

        if (this.live) {
            size += CodedOutputByteBufferNano.computeBoolSize(20, this.live);
        }

        if (this.tags != null && this.tags.length > 0) {
            for(i = 0; i < this.tags.length; ++i) {
                LabeledValue element = this.tags[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(21, element);
                }
            }
        }

        if (this.props != null && this.props.length > 0) {
            for(i = 0; i < this.props.length; ++i) {
                NamedValue element = this.props[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.b(22, element);
                }
            }
        }

        return size;
    }

    @Override
    public DownloadMetadata mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            int tag = input.o();
            int i;
            int length;
            switch(tag) {
                // A tag of 0 ends the loop and returns the message as filled so far.
                case 0:
                    return this;
                // Case labels are protobuf tags: the field number shifted left by three, plus the
                // wire type. For example, 10 is field 1 with wire type 2, 130 is field 16 with
                // wire type 2, and 152 is field 19 with wire type 0.
                case 10:
                    // Strings and scalars are replaced, so when a field appears twice the later
                    // value wins.
                    this.name = input.n();
                    break;
                case 18:
                    this.author = input.n();
                    break;
                case 26:
                    this.source = input.n();
                    break;
                case 34:
                    this.label = input.n();
                    break;
                case 42: {
                    length = WireFormatNano.a(input, 42);
                    // A null array counts as empty here, so merging works even after a caller sets
                    // streams to null.
                    i = this.streams == null ? 0 : this.streams.length;
                    Stream[] newArray = new Stream[i + length];
                    if (i != 0) {
                        System.arraycopy(this.streams, 0, newArray, 0, i);
                    }

                    // Existing entries stay in front and newly read ones are appended, so repeated
                    // occurrences of the field accumulate rather than replace. The loop stops one
                    // short of the end so the last element can be read without the trailing
                    // input.o() call. The outer loop makes that call itself at its top.
                    while(i < newArray.length - 1) {
                        newArray[i] = new Stream();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    // This is the final element of the run, read without the trailing input.o()
                    // call that the earlier ones make.
                    newArray[i] = new Stream();
                    input.readMessage(newArray[i]);
                    this.streams = newArray;
                    break;
                }
                case 50: {
                    length = WireFormatNano.a(input, 50);
                    i = this.segments == null ? 0 : this.segments.length;
                    DownloadItemProto[] newArray = new DownloadItemProto[i + length];
                    if (i != 0) {
                        System.arraycopy(this.segments, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new DownloadItemProto();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new DownloadItemProto();
                    input.readMessage(newArray[i]);
                    this.segments = newArray;
                    break;
                }
                case 58: {
                    length = WireFormatNano.a(input, 58);
                    i = this.keys == null ? 0 : this.keys.length;
                    Key[] newArray = new Key[i + length];
                    if (i != 0) {
                        System.arraycopy(this.keys, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new Key();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new Key();
                    input.readMessage(newArray[i]);
                    this.keys = newArray;
                    break;
                }
                case 64:
                    this.flags = input.g();
                    break;
                // Field 9 can arrive unpacked, one value per tag 72, or packed under tag 74, which
                // is the same field with wire type 2. Protobuf parsers accept both forms, and both
                // paths append to sizes.
                case 72: {
                    length = WireFormatNano.a(input, 72);
                    i = this.sizes == null ? 0 : this.sizes.length;
                    int[] newArray = new int[i + length];
                    if (i != 0) {
                        System.arraycopy(this.sizes, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = input.g();
                        input.o();
                        ++i;
                    }

                    newArray[i] = input.g();
                    this.sizes = newArray;
                    break;
                }
                case 74: {
                    // packed values: count them first, then rewind and read them
                    int limit = input.c(input.l());
                    int startPos = input.b();

                    // Counts the values inside the packed block without storing them. i ends as
                    // the number of values to append.
                    for(i = 0; input.a() > 0; ++i) {
                        input.g();
                    }

                    // Rewinding to startPos makes the second pass read the same values the
                    // counting loop just walked over. That way the array is sized exactly once.
                    input.e(startPos);
                    int index = this.sizes == null ? 0 : this.sizes.length;
                    int[] newArray = new int[index + i];
                    if (index != 0) {
                        System.arraycopy(this.sizes, 0, newArray, 0, index);
                    }

                    while(index < newArray.length) {
                        newArray[index] = input.g();
                        ++index;
                    }

                    this.sizes = newArray;
                    // The limit saved before the packed block is passed back here so parsing
                    // continues after the block.
                    input.b(limit);
                    break;
                }
                case 80: {
                    length = WireFormatNano.a(input, 80);
                    i = this.offsets == null ? 0 : this.offsets.length;
                    int[] newArray = new int[i + length];
                    if (i != 0) {
                        System.arraycopy(this.offsets, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = input.g();
                        input.o();
                        ++i;
                    }

                    newArray[i] = input.g();
                    this.offsets = newArray;
                    break;
                }
                case 82: {
                    // packed values: count them first, then rewind and read them
                    int limit = input.c(input.l());
                    // Position before the packed values, kept so the second pass can start over
                    // from here.
                    int startPos = input.b();

                    for(i = 0; input.a() > 0; ++i) {
                        input.g();
                    }

                    input.e(startPos);
                    int index = this.offsets == null ? 0 : this.offsets.length;
                    int[] newArray = new int[index + i];
                    if (index != 0) {
                        System.arraycopy(this.offsets, 0, newArray, 0, index);
                    }

                    while(index < newArray.length) {
                        newArray[index] = input.g();
                        ++index;
                    }

                    this.offsets = newArray;
                    input.b(limit);
                    break;
                }
                case 90: {
                    length = WireFormatNano.a(input, 90);
                    i = this.chunks == null ? 0 : this.chunks.length;
                    SegmentProto[] newArray = new SegmentProto[i + length];
                    if (i != 0) {
                        System.arraycopy(this.chunks, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new SegmentProto();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new SegmentProto();
                    input.readMessage(newArray[i]);
                    this.chunks = newArray;
                    break;
                }
                case 96:
                    this.count = input.g();
                    break;
                // An already present header is merged into rather than replaced, so two
                // occurrences of field 13 combine. The footer below is handled the same way.
                case 106:
                    // The header is created only on first sight of field 13. Later occurrences
                    // reuse the same instance.
                    if (this.header == null) {
                        this.header = new Header();
                    }

                    input.readMessage(this.header);
                    break;
                case 114:
                    if (this.footer == null) {
                        this.footer = new Footer();
                    }

                    input.readMessage(this.footer);
                    break;
                case 120:
                    this.timeout = input.g();
                    break;
                case 130: {
                    length = WireFormatNano.a(input, 130);
                    i = this.primaryUrls == null ? 0 : this.primaryUrls.length;
                    UrlEntry[] newArray = new UrlEntry[i + length];
                    if (i != 0) {
                        System.arraycopy(this.primaryUrls, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new UrlEntry();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new UrlEntry();
                    input.readMessage(newArray[i]);
                    this.primaryUrls = newArray;
                    break;
                }
                case 138: {
                    length = WireFormatNano.a(input, 138);
                    i = this.backupUrls == null ? 0 : this.backupUrls.length;
                    UrlEntry[] newArray = new UrlEntry[i + length];
                    if (i != 0) {
                        System.arraycopy(this.backupUrls, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new UrlEntry();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new UrlEntry();
                    input.readMessage(newArray[i]);
                    this.backupUrls = newArray;
                    break;
                }
                case 146: {
                    length = WireFormatNano.a(input, 146);
                    i = this.extras == null ? 0 : this.extras.length;
                    UrlEntry[] newArray = new UrlEntry[i + length];
                    if (i != 0) {
                        System.arraycopy(this.extras, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new UrlEntry();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new UrlEntry();
                    input.readMessage(newArray[i]);
                    this.extras = newArray;
                    break;
                }
                case 152:
                    this.duration = input.h();
                    break;
                case 160:
                    this.live = input.d();
                    break;
                case 170: {
                    length = WireFormatNano.a(input, 170);
                    i = this.tags == null ? 0 : this.tags.length;
                    LabeledValue[] newArray = new LabeledValue[i + length];
                    if (i != 0) {
                        System.arraycopy(this.tags, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new LabeledValue();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new LabeledValue();
                    input.readMessage(newArray[i]);
                    this.tags = newArray;
                    break;
                }
                case 178: {
                    length = WireFormatNano.a(input, 178);
                    i = this.props == null ? 0 : this.props.length;
                    NamedValue[] newArray = new NamedValue[i + length];
                    if (i != 0) {
                        System.arraycopy(this.props, 0, newArray, 0, i);
                    }

                    while(i < newArray.length - 1) {
                        newArray[i] = new NamedValue();
                        input.readMessage(newArray[i]);
                        input.o();
                        ++i;
                    }

                    newArray[i] = new NamedValue();
                    input.readMessage(newArray[i]);
                    this.props = newArray;
                    break;
                }
                default:
                    // If WireFormatNano.b reports false for an unrecognised tag, parsing stops and
                    // the message is returned as read so far. Otherwise the loop goes on to the
                    // next tag.
                    if (!WireFormatNano.b(input, tag)) {
                        return this;
                    }
            }
        }
    }

    /**
     * Builds a fresh instance, so any field missing from data keeps the default set by reset.
     */
    public static DownloadMetadata parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DownloadMetadata(), data);
    }

    /**
     * Name and value pair. An empty string is left out on both the write and the size path, and
     * reads back as the "" set by reset.
     */
    public static final class LabeledValue extends MessageNano {
        /**
         * volatile lets the double-checked lock in emptyArray publish the array to other threads,
         * so callers after the first never take the lock.
         */
        private static volatile LabeledValue[] cachedEmpty;
        public String name;
        public String value;

        public LabeledValue() {
            this.reset();
        }

        /**
         * Zero-length array shared by all callers. It has no elements to change, so one instance
         * serves everyone.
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

        public LabeledValue reset() {
            this.name = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The condition here must match the one in a, or the computed size and the written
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
        protected int a() {
            int size = super.a();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }

            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }

            return size;
        }

        @Override
        public LabeledValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                // Tag 10 is field 1 and tag 18 is field 2, both with wire type 2. Any other tag
                // goes to WireFormatNano.b.
                int tag = input.o();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.n();
                        break;
                    case 18:
                        this.value = input.n();
                        break;
                    default:
                        if (!WireFormatNano.b(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Same fields, encoding and defaults as LabeledValue.
     */
    public static final class NamedValue extends MessageNano {
        private static volatile NamedValue[] cachedEmpty;
        public String name;
        public String value;

        public NamedValue() {
            this.reset();
        }

        /**
         * Zero-length array shared by all callers, created once under InternalNano.LAZY_INIT_LOCK.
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

        public NamedValue reset() {
            this.name = "";
            this.value = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The condition here must match the one in a, or the computed size and the written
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
        protected int a() {
            int size = super.a();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }

            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }

            return size;
        }

        @Override
        public NamedValue mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.o();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.name = input.n();
                        break;
                    case 18:
                        this.value = input.n();
                        break;
                    default:
                        if (!WireFormatNano.b(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
