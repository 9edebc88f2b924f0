/*
 * Exception that carries either a plain message or another throwable's message, returning that
 * throwable from getCause.
 */
package app.exception;

public final class WrappedException extends Exception {
	private Throwable cause;

	public WrappedException(final String message){
		super(message);
	}
	
	public WrappedException(final Throwable e){
		super(e.getMessage());
		cause = e;
	}
	
	@Override
	public final Throwable getCause(){
		return cause;
	}
}
