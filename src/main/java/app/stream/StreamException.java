/*
 * Stream failure whose errorCode depends on the constructor used: 1 for a message, 4 for the
 * byte-only form, otherwise 0.
 */
package app.stream;

import app.io.core.AppException;

public final class StreamException extends AppException {
	protected int errorCode = 0;

	public StreamException() {
	}

	public StreamException(byte b) {
		errorCode = 4;
	}

	public StreamException(final String message) {
		super(message);
		errorCode = 1;
	}

	public StreamException(final String message, byte b) {
		super(message);
	}

	public StreamException(final Throwable cause) {
		super(cause);
		errorCode = 0;
	}

}
