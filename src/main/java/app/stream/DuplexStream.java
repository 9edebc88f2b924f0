/*
 * Adapts a java.io InputStream/OutputStream pair to ByteStream, turning null streams, end of
 * stream and IOException into StreamException; the one-argument constructor builds a write-only
 * stream whose read always throws.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DuplexStream extends ByteStream {
	protected InputStream inputStream = null;
	protected OutputStream outputStream = null;

	public DuplexStream(final InputStream in, final OutputStream out){
		inputStream = in; outputStream = out;
	}
	
	public DuplexStream(final OutputStream stream){
		outputStream = stream;
	}
	
	@Override public final int read(final byte[] buf, final int offset, final int length)
			throws StreamException{
		if(inputStream == null) throw new StreamException("Cannot read from null inputStream");
		try{
			final int left = inputStream.read(buf, offset, length);
			// Turns the -1 end-of-stream result into the errorCode 4 StreamException instead of
			// passing a negative count back to the caller.
			if(left < 0) throw new StreamException((byte) 0); // end of stream
			return left;
		}catch(final IOException ioe){
			throw new StreamException(ioe);
		}
	}

	@Override public final void write(final byte[] buf, final int offset, final int length)
			throws StreamException{
		if(outputStream == null) throw new StreamException("Cannot write to null outputStream");
		try{
			outputStream.write(buf, offset, length);
		}catch(final IOException ioe){
			throw new StreamException(ioe);
		}
	}
}
