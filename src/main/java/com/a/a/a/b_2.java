package com.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * The output buffer of d_2: hands the work on to protobuf-nano's CodedOutputByteBufferNano.
 */
public final class b_2 {
    private final CodedOutputByteBufferNano output;

    private b_2(CodedOutputByteBufferNano output) {
        this.output = output;
    }

    /** Writes into the first length bytes of data. */
    public static b_2 a(byte[] data, int length) {
        return new b_2(CodedOutputByteBufferNano.newInstance(data, 0, length));
    }

    /** Throws IllegalStateException unless the whole space was written. */
    public void b() {
        output.checkNoSpaceLeft();
    }

    /** The protobuf-nano writer that a message's a(b_2) writes its fields to. */
    public CodedOutputByteBufferNano nano() {
        return output;
    }
}
