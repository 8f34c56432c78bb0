/*
 * Reads and writes the download-id list as protobuf nano field 1, one length-delimited string per
 * id. writeTo and computeSerializedSize skip the same null entries, so the computed size matches
 * the bytes written. mergeFrom appends to the ids already held instead of replacing them.
 */
package com.branovex.sdk.downloader;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The storage index that DownloadStorage keeps in storage.dat: the ids of the stored downloads.
 */
final class StorageMeta extends MessageNano {
    public String[] downloadIds = WireFormatNano.EMPTY_STRING_ARRAY;

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        for (String id : downloadIds) {
            // Null ids are not written, and computeSerializedSize leaves them out of the size as
            // well.
            if (id != null) {
                output.writeString(1, id);
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        for (String id : downloadIds) {
            if (id != null) {
                size += CodedOutputByteBufferNano.computeStringSize(1, id);
            }
        }
        return size;
    }

    @Override
    public StorageMeta mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            } else if (tag == 10) {
                // Tag 10 is field 1 with wire type 2. The count is the number of consecutive
                // occurrences of this tag, read ahead without consuming them, so the array grows
                // once per run: with two ids held and a run of three, ids gets length five.
                int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                String[] ids = new String[downloadIds.length + count];
                System.arraycopy(downloadIds, 0, ids, 0, downloadIds.length);
                // Each string except the last is followed by the tag of the next element, which is
                // read here; the tag after the last string is read at the top of the loop.
                for (int i = downloadIds.length; i < ids.length - 1; i++) {
                    ids[i] = input.readString();
                    input.readTag();
                }
                ids[ids.length - 1] = input.readString();
                downloadIds = ids;
            } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}
