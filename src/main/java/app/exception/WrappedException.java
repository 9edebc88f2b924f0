package app.exception;

public final class WrappedException extends Exception {
	private Throwable cause;

	public WrappedException(final String str){
		super(str);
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
