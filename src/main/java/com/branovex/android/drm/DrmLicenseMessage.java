/*
 * Protocol buffer nano message for a license exchange with fields 1 to 7: a mode flag, repeated
 * byte chunks, a key ID, a payload, a content type, custom data and flags. writeTo and
 * computeSerializedSize skip each field still at its reset default, so the two must agree field by
 * field for the cached size to match the bytes written. mergeFrom reads tags until end of input,
 * appending to chunks and overwriting the other fields, and parseFrom runs it on a fresh message.
 */
package com.branovex.android.drm;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class DrmLicenseMessage extends MessageNano {

  /**
   * Either 0 or 1.
   */
  public int mode;
  public byte[][] chunks;
  public String keyId;
  public byte[] payload;
  public String contentType;

  public String customData;
  public int flags;

  public DrmLicenseMessage() {
    reset();
  }

  /**
   * Clear all fields in the message back to their default values.
   *
   * @return this
   */
  public DrmLicenseMessage reset() {
    mode = 0;
    chunks = WireFormatNano.EMPTY_BYTES_ARRAY;
    keyId = "";
    payload = WireFormatNano.EMPTY_BYTES;
    contentType = "";
    customData = "";
    flags = 0;
    // A cachedSize of -1 marks the serialized size as not yet computed, so it is recomputed after
    // a reset.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {

    if (mode != 0) {
      output.writeInt32(1, this.mode);
    }
    if (chunks != null && chunks.length > 0) {
      for (int i = 0; i < chunks.length; i++) {
        byte[] element = chunks[i];
        if (element != null) {
          output.writeBytes(2, element);
        }
      }
    }

    if (!keyId.equals("")) {
      output.writeString(3, keyId);
    }

    // The payload is compared by content, so any zero-length array is omitted, not only the shared
    // empty constant.
    if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
      output.writeBytes(4, payload);
    }

    if (!contentType.equals("")) {
      output.writeString(5, contentType);
    }

    if (!customData.equals("")) {
      output.writeString(6, customData);
    }

    if (flags != 0) {
      output.writeUInt32(7, flags);
    }

    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {

    int size = super.computeSerializedSize();

    if (mode != 0) {
      size += CodedOutputByteBufferNano
          .computeInt32Size(1, mode);
    }

    if (chunks != null && chunks.length > 0) {
      // Multiple values
      int dataSize = 0;
      int dataCount = 0;
      for (int i = 0; i < chunks.length; i++) {
        byte[] element = chunks[i];
        if (element != null) {
          dataCount++;
          dataSize += CodedOutputByteBufferNano
              .computeBytesSizeNoTag(element);
        }
      }
      size += dataSize;
      // Field 2 with wire type 2 has tag 18, which fits in one byte, so each non-null chunk adds
      // one tag byte to its length prefix and data; two 3-byte chunks give 2 × (1 + 1 + 3) = 10.
      size += 1 * dataCount;
    }

    if (!keyId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, keyId);
    }

    if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
      size += CodedOutputByteBufferNano.computeBytesSize(4, payload);
    }

    if (!contentType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, contentType);
    }

    if (!customData.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, customData);
    }

    if (flags != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(7, flags);
    }

    return size;
  }

  public DrmLicenseMessage mergeFrom(CodedInputByteBufferNano input)
      throws IOException {
    while (true) {
      int tag = input.readTag();
      // Each tag is the field number shifted left three bits plus the wire type, so 8 is field 1
      // as varint, 18 to 50 are fields 2 to 6 length-delimited, and 56 is field 7 as varint; tag 0
      // means end of input.
      switch (tag) {
        case 0:
          return this;
        case 8: {
          // Only the values 0 and 1 are accepted
          int value = input.readInt32();
          // Any other value is dropped, leaving mode at its previous value.
          if (value == 0 || value == 1) {
            mode = value;
          }
          break;
        }
        case 18: {
          int arrayLength = WireFormatNano
              .getRepeatedFieldArrayLength(input, 18);
          int element = chunks == null ? 0 : chunks.length;
          byte[][] arr = new byte[element + arrayLength][];
          if (element != 0) {
            System.arraycopy(chunks, 0, arr, 0, element);
          }
          // Each read except the last also consumes the following tag, which is known to be 18.
          // For example, two existing chunks and three new entries give an array of five, with
          // slots 2 and 3 read here and slot 4 below.
          for (; element < arr.length - 1; element++) {
            arr[element] = input.readBytes();
            input.readTag();
          }
          // Last one without reading the next tag.
          arr[element] = input.readBytes();
          chunks = arr;
          break;
        }
        case 26:
          this.keyId = input.readString();
          break;
        case 34:
          this.payload = input.readBytes();
          break;
        case 42:
          this.contentType = input.readString();
          break;
        case 50:
          this.customData = input.readString();
          break;
        case 56:
          this.flags = input.readUInt32();
          break;
        default:
          // Unknown fields are skipped, and parsing stops when parseUnknownField returns false,
          // which it does for an end-group tag.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }

  public static DrmLicenseMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    DrmLicenseMessage message = new DrmLicenseMessage();
    MessageNano.mergeFrom(message, data);
    return message;
  }


}
