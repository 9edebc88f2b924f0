/*
 * Base class for the app's byte streams: subclasses supply read and write, while skip, getBuffer,
 * getPosition and available default to no-op, null, 0 and -1.
 */
package app.stream;

public abstract class ByteStream {

	public abstract int read(byte[] b, final int offset, final int length)
			throws StreamException;

	public void skip(final int length){
		
	}

	public byte[] getBuffer(){
		return null;
	}

	public int getPosition(){
		return 0;
	}
	/**
	 * Loops on read until length bytes fill b from index 0, throwing StreamException if any read
	 * returns 0 or less before then.
	 */
	public final int readFully(final byte[] b, final int length) throws StreamException{
		int offset = 0;
		int leftover = length;
		int count = 0;
		while(leftover > 0){
			count = read(b, offset, leftover);
			if(count <= 0) throw new StreamException(
					"Cannot read. Remote side has closed. Tried to read "
							+ length + " bytes, but only got " + offset
							+ " bytes.", (byte) 0);
			offset += count;
			leftover -= count;
		}
		return offset;
	}

	public abstract void write(final byte[] b, final int offset, final int length)
	throws StreamException;

	public int available(){
		return -1;
	}
}
