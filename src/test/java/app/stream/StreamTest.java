/*
 * Unit tests of three byte streams: a growing buffer, a view over a given array, and a wrapper
 * around a java.io input and output pair. All three report errors as StreamException.
 */
package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class StreamTest {

	@Test public void bufferStreamGrowsAndReadsBackWhatWasWritten() throws Exception{
		// A capacity of 2 must grow to hold the five bytes written.
		final BufferStream s = new BufferStream(2);
		s.write(new byte[]{9, 1, 2, 3, 9}, 1, 3);
		s.write(new byte[]{4, 5}, 0, 2);
		assertEquals(5, s.size());
		final byte[] got = new byte[5];
		assertEquals(5, s.readFully(got, 5));
		assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, got);
		// Reading a drained buffer gives 0, not -1, while readFully throws.
		assertEquals(0, s.read(got, 0, 1));
		try{
			s.readFully(got, 1);
			fail();
		}catch(final StreamException expected){
		}
	}

	@Test public void byteArrayStreamReadsSkipsAndRefusesWrites() throws Exception{
		final ByteArrayStream s = new ByteArrayStream();
		final byte[] data = {1, 2, 3, 4, 5, 6};
		// Only the first 4 bytes count, and the array itself is kept, not copied.
		s.setData(data, 4);
		assertSame(data, s.getBuffer());
		assertEquals(4, s.available());
		s.skip(1);
		final byte[] got = new byte[10];
		// After skipping one byte, a read of 10 gets the 3 left (2, 3, 4) and ends at position 4.
		assertEquals(3, s.read(got, 0, 10));
		assertArrayEquals(new byte[]{2, 3, 4}, java.util.Arrays.copyOf(got, 3));
		assertEquals(4, s.getPosition());
		assertEquals(0, s.available());
		try{
			s.write(data, 0, 1);
			fail();
		}catch(final UnsupportedOperationException expected){
		}
	}

	@Test public void duplexStreamPassesBytesAndWrapsErrors() throws Exception{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final DuplexStream s = new DuplexStream(new ByteArrayInputStream(new byte[]{7, 8}), out);
		// Writes bytes 1 and 2 of the array, the values 2 and 3, straight through to the output.
		s.write(new byte[]{1, 2, 3}, 1, 2);
		assertArrayEquals(new byte[]{2, 3}, out.toByteArray());
		final byte[] got = new byte[2];
		assertEquals(2, s.readFully(got, 2));
		assertArrayEquals(new byte[]{7, 8}, got);
		try{
			s.read(got, 0, 1); // end of stream
			fail();
		}catch(final StreamException expected){
		}
		try{
			new DuplexStream(out).read(got, 0, 1); // no input side
			fail();
		}catch(final StreamException expected){
		}
		final IOException broken = new IOException("broken");
		final InputStream failing = new InputStream(){
			@Override public int read() throws IOException{
				throw broken;
			}
		};
		try{
			// An IOException from the input side comes back as the StreamException's cause; the
			// output side may be null for a read.
			new DuplexStream(failing, null).read(got, 0, 1);
			fail();
		}catch(final StreamException e){
			assertSame(broken, e.getCause());
		}
	}
}
