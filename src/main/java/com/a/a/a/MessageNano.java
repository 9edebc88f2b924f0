/*
 * Base of nano protobuf messages: subclasses supply size, parsing and writing, and this class
 * turns them into byte-array round trips. toByteArray sizes the array from getSerializedSize,
 * writes into it and checks the array was filled exactly. mergeFrom(byte[]) parses the whole array
 * into this object and checks the input ended cleanly. IOExceptions from in-memory buffers become
 * RuntimeExceptions, while parse errors escape undeclared through sneakyThrow.
 */
package com.a.a.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.io.IOException;

public abstract class MessageNano {
    public final byte[] toByteArray() {
        // The array length is fixed by getSerializedSize() before anything is written.
        byte[] data = new byte[getSerializedSize()];
        int length = data.length;
        try {
            CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(data, 0, length);
            writeTo(output);
            // Throws when writeTo wrote fewer bytes than getSerializedSize promised, so a size
            // that disagrees with writeTo is caught here.
            output.checkNoSpaceLeft();
            return data;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    /**
     * length is always data.length here, so the whole array is parsed.
     */
    private MessageNano mergeFrom(byte[] data, int length) {
        try {
            try {
                CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(data, 0, length);
                mergeFrom(input);
                // The last tag must be 0, meaning the input ran out rather than stopping at an
                // end-group tag; otherwise an InvalidProtocolBufferNanoException is raised.
                input.checkLastTagWas(0);
                return this;
            } catch (InvalidProtocolBufferNanoException e) {
                throw e;
            } catch (IOException e) {
                throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
            }
        } catch (Throwable thrown) {
            // Checked throwables, including a rethrown InvalidProtocolBufferNanoException, propagate without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Must equal the number of bytes writeTo produces, since toByteArray allocates exactly this
     * many.
     */
    public abstract int getSerializedSize();

    public abstract MessageNano mergeFrom(CodedInputByteBufferNano input);

    public final MessageNano mergeFrom(byte[] data) {
        // data must not be null; its length is read before parsing starts.
        return mergeFrom(data, data.length);
    }

    public abstract void writeTo(CodedOutputByteBufferNano output) throws IOException;

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so any Throwable passes through unchanged.
        throw (T) thrown;
    }
}
