/*
 * Collects bytes in an array that grows on demand, with count marking how many of its bytes are
 * valid.
 */
package app.io.core;

import java.util.Arrays;

/**
 * A growable byte buffer: write appends, getBuffer is the backing array whose first length() bytes are the data.
 */
public class OutputBuffer {
	private byte[] buf;
	private int count;

	public OutputBuffer(final int size){
		buf = new byte[size];
	}

	/**
	 * The backing array itself, not a copy; a later write may replace it with a larger one.
	 */
	public byte[] getBuffer(){
		return buf;
	}

	/** Number of bytes written. */
	public int length(){
		return count;
	}

	/** Number of bytes written (same as length()). */
	public int size(){
		return count;
	}

	public void write(final byte[] b, final int offset, final int length){
		// Grows to at least double: with 10 bytes held of 10 and 2 more written, the new size is
		// max(20, 12) = 20. A zero-size start still works, since max picks count + length.
		if(count + length > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + length));
		System.arraycopy(b, offset, buf, count, length);
		count += length;
	}
}
