package com.a.a.a;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

/**
 * The exception of d_2 for invalid input: protobuf-nano's InvalidProtocolBufferNanoException.
 */
public class c_2 extends InvalidProtocolBufferNanoException {

    public c_2(String message) {
        super(message);
    }
}
