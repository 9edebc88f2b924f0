package com.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

/**
 * The input buffer of d_2: hands the work on to protobuf-nano's CodedInputByteBufferNano.
 */
public final class a_2 {
    private final CodedInputByteBufferNano input;

    private a_2(CodedInputByteBufferNano input) {
        this.input = input;
    }

    /** Reads the first length bytes of data. */
    public static a_2 a(byte[] data, int length) {
        return new a_2(CodedInputByteBufferNano.newInstance(data, 0, length));
    }

    /** Fails with c_2 unless the last tag read was tag. */
    public void a(int tag) throws c_2 {
        try {
            input.checkLastTagWas(tag);
        } catch (InvalidProtocolBufferNanoException e) {
            throw new c_2(e.getMessage());
        }
    }

    /** The protobuf-nano reader that a message's a(a_2) reads its fields from. */
    public CodedInputByteBufferNano nano() {
        return input;
    }
}
