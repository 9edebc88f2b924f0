/*
 * Byte stream over an app.io.core.OutputBuffer: write appends to the buffer, while read copies
 * from the buffer's backing array starting at position p and advances p, so later reads continue
 * where earlier ones stopped.
 */
package app.stream;

public final class BufferStream extends ByteStream {
	private app.io.core.OutputBuffer buffer;
	private int p;

	public BufferStream(final int size){
		buffer = new app.io.core.OutputBuffer(size);
	}
	@Override public final int read(final byte[] buf, final int offset, int length){
		final byte[] b = buffer.getBuffer();
		if(length > buffer.length() - p) length = buffer.length() - p;
		if(length > 0) {
			System.arraycopy(b, p, buf, offset, length);
			p += length;
		}
		return length;
	}
	
	public final int size(){
		return buffer.size();
	}
	
	@Override public final void write(final byte[] buf, final int offset, final int length){
		buffer.write(buf, offset, length);
	}
}
