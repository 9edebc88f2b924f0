/*
 * Checks both WrappedException constructors: wrapping a cause keeps it and takes its message,
 * while a message alone leaves the cause null.
 */
package app.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WrappedExceptionTest {

	@Test public void wrapsCauseAndItsMessage(){
		final IllegalStateException cause = new IllegalStateException("inner");
		final WrappedException e = new WrappedException(cause);
		assertSame(cause, e.getCause());
		// The message is the cause's own text, without the cause's class name.
		assertEquals("inner", e.getMessage());
	}

	@Test public void messageOnlyHasNoCause(){
		final WrappedException e = new WrappedException("plain");
		assertEquals("plain", e.getMessage());
		assertNull(e.getCause());
	}
}
