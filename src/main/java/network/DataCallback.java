/*
 * Declares the entry points through which a parsed reply, or a failure, is passed to its caller.
 * Each result method takes a ResultCallback typed to one model class, and each error method takes
 * an ErrorCallback.
 */
package network;

import callback.ErrorCallback;
import callback.ResultCallback;
import model.BookEntry;
import model.Holder;
import model.Library;
import model.ResultItem;
import model.SegmentList;
import model.Session2;
import model.Settings;
import model.StringList;
import model.Task;

public interface DataCallback {

	void onHolder(final ResultCallback<Holder> callback);
	
	void onLibrary(final ResultCallback<Library> callback);
	
	/**
	 * onSessionList, onSession, onSessionPaged and onSessionWithIndex all deliver Session2. They
	 * differ only in the int values they carry, which implementers read as they choose.
	 */
	void onSessionList(final ResultCallback<Session2> callback);
	
	void onSegmentList(final ResultCallback<SegmentList> callback);
	
	void onSettings(final ResultCallback<Settings> callback);
	
	void onTask(final ResultCallback<Task> callback);
	
	void onBookEntry(final ResultCallback<BookEntry> callback);
	
	void onResultItem(final ResultCallback<ResultItem> callback);
	
	void onSession(final ResultCallback<Session2> callback, final int from);
	
	void onSessionPaged(final ResultCallback<Session2> callback, final int from, final int to);
	
	void onSessionWithIndex(final ResultCallback<Session2> callback, final int index);
	
	/**
	 * The three error methods differ only in name, and in onErrorWithData passing one extra Object
	 * along.
	 */
	void onError(final ErrorCallback errorCallback);
	
	void onFailure(final ErrorCallback errorCallback);
	
	void onErrorWithData(final ErrorCallback errorCallback, final Object data);
	
	void onStringList(final ResultCallback<StringList> callback);

}
