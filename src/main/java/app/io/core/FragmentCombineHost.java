package app.io.core;

/**
 * Checked exception base of app.stream.StreamException.
 */
public class FragmentCombineHost extends Exception {

	public FragmentCombineHost(){
	}

	public FragmentCombineHost(final String message){
		super(message);
	}

	public FragmentCombineHost(final Throwable cause){
		super(cause);
	}
}
