/*
 * Tests the MessageNano base through Msg, a small hand-written message with an int32 field 1 and a
 * string field 2 that computes its size and writes and reads itself with the nano coded streams.
 * The tests check the exact bytes for known values and read them back, that a size larger than
 * what writeTo fills makes toByteArray throw, and that an end-group tag outside a group is
 * rejected as invalid protobuf.
 */
package com.a.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.io.IOException;

import org.junit.Test;

public class MessageTest {

    /** A tiny message: field 1 int32 id, field 2 string name. */
    static final class Msg extends MessageNano {
        int id;
        String name = "";
        /**
         * Added to the reported size but never written, so a test can make getSerializedSize and
         * writeTo disagree.
         */
        int extraSize;

        @Override
        public int getSerializedSize() {
            return CodedOutputByteBufferNano.computeInt32Size(1, id)
                    + CodedOutputByteBufferNano.computeStringSize(2, name) + extraSize;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano in) {
            try {
                while (true) {
                    // A tag is the field number shifted left three bits plus the wire type: 8 is
                    // field 1 as a varint and 18 is field 2 length-delimited. readTag gives 0 at
                    // the end of input, and a false from skipField (an end-group tag) also ends
                    // the merge.
                    int tag = in.readTag();
                    if (tag == 0) return this;
                    else if (tag == 8) id = in.readInt32();
                    else if (tag == 18) name = in.readString();
                    else if (!in.skipField(tag)) return this;
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            out.writeInt32(1, id);
            out.writeString(2, name);
        }
    }

    @Test
    public void roundTrip() {
        Msg m = new Msg();
        m.id = 150;
        m.name = "ab";
        byte[] bytes = m.toByteArray();
        // 150 is a two-byte varint: its low seven bits 0x16 with the continuation bit give 0x96,
        // then 150 >> 7 = 1. The name "ab" follows as tag 18, length 2 and its two bytes.
        assertArrayEquals(new byte[]{8, (byte) 0x96, 1, 18, 2, 'a', 'b'}, bytes);
        Msg back = new Msg();
        // The reference check shows that mergeFrom fills and returns the same instance instead of
        // a new one.
        assertTrue(back.mergeFrom(bytes) == back);
        assertEquals(150, back.id);
        assertEquals("ab", back.name);
    }

    @Test
    public void sizeLeftUnwrittenFails() {
        Msg m = new Msg();
        // Claims one byte more than writeTo writes, so the test passes only if toByteArray throws
        // IllegalStateException on the mismatch.
        m.extraSize = 1;
        try {
            m.toByteArray();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void endGroupTagWithoutGroupIsInvalid() {
        try {
            new Msg().mergeFrom(new byte[]{0x0C}); // field 1, wire type 4 (end group)
            fail();
        } catch (Exception e) {
            // fail() throws an AssertionError, which is not an Exception, so it passes this catch;
            // the type check then requires exactly InvalidProtocolBufferNanoException.
            assertTrue(e instanceof InvalidProtocolBufferNanoException);
        }
    }
}
