/*
 * Adds a data value of type T to the code inherited from ErrorCallback.
 */
package callback;

public class ResultCallback<T> extends ErrorCallback {

	public T data;

	public ResultCallback() {
	}

}
