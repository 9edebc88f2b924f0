/*
 * Read-only stream over a caller-supplied byte array: setData installs the array and sets limit e,
 * read copies from position p up to e and advances through skip, and write always throws.
 */
package app.stream;

/**
 * NOTE: skip(int) and setData(byte[], int) are not thread-safe since they don't
 * sync to shared memory.
 */
public final class ByteArrayStream extends ByteStream {
	private byte[] data;

	/**
	 * Position of the next read.
	 */
	private int p;

	/**
	 * Limiting position marker.
	 */
	private int e;

	/**
	 * Clamps length to available(); e.g. with p=4 and e=10, a request for 8 copies 6 bytes and
	 * returns 6, and a read returns 0 once p reaches e.
	 */
	@Override public final int read(final byte[] buf, final int offset, int length){
		final int remaining = available();
		if(length > remaining) length = remaining;
		if(length > 0){
			System.arraycopy(data, p, buf, offset, length);
			skip(length);
		}
		return length;
	}

	@Override
	public final void skip(final int length){ // not thread-safe
		p += length;
	}

	public final void setData(final byte[] buf, final int length){ // not thread-safe
		data = buf;
		p = 0;
		e = p + length;
	}

	@Override public final byte[] getBuffer(){
		return data;
	}

	@Override public final int getPosition(){
		return p;
	}

	@Override public final void write(final byte[] buf, final int offset, final int length){
		throw new UnsupportedOperationException("No writing allowed!");
	}

	@Override public final int available(){
		return e - p;
	}
}
