/*
 * Carries an int code for a failed result; ResultCallback extends it with data.
 */
package callback;

public class ErrorCallback {

	public int code;

	public ErrorCallback() {
	}

}
