package com.a.a.a;

import java.io.IOException;

public abstract class d_2 {
    public final byte[] b() {
        // The array length is fixed by a() before anything is written.
        byte[] data = new byte[a()];
        int length = data.length;
        try {
            b_2 output = b_2.a(data, length);
            a(output);
            output.b();
            return data;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    private d_2 a(byte[] data, int length) {
        try {
            try {
                // Never executes; it only keeps the c_2 catch clause legal.
                if (false) {
                    throw (c_2) null;
                }
                a_2 input = a_2.a(data, length);
                a(input);
                input.a(0);
                return this;
            } catch (c_2 e) {
                throw e;
            } catch (IOException e) {
                throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
            }
        } catch (Throwable thrown) {
            // Checked throwables, including a rethrown c_2, propagate without being declared.
            throw sneakyThrow(thrown);
        }
    }

    public abstract int a();

    public abstract d_2 a(a_2 p0);

    public final d_2 a(byte[] data) {
        return a(data, data.length);
    }

    public abstract void a(b_2 p0) throws IOException;

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at runtime, so any Throwable passes through unchanged.
        throw (T) thrown;
    }
}
