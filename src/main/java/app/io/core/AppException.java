/*
 * Checked exception with the three usual constructors: none, a message, or a wrapped cause.
 */
package app.io.core;

/**
 * Checked exception base of app.stream.StreamException.
 */
public class AppException extends Exception {

	public AppException(){
	}

	public AppException(final String message){
		super(message);
	}

	public AppException(final Throwable cause){
		super(cause);
	}
}
