/*
 * Receives the outcome of one RequestWorker task. onTaskDoneWithText gets the reply text, and
 * onTaskDone is called when no reply arrived. Both get the task's type, callback and paging
 * values, and the worker passes the task's extra as the last argument.
 */
package network;

public interface ResultListener {

    boolean onTaskDoneWithText(final String result, final int type,
                               final DataCallback callback, final int page,
                               final int categoryId, final int currPage, final Object extra);

    void onTaskDone(final int type, final DataCallback callback,
                    final int page, final int categoryId, final int currPage,
                    final Object result);

}
