package network;

public interface ResultListener {

    boolean onTaskDoneWithText(final String result, final int type,
                               final DataCallback callback, final int mode,
                               final int retryCount, final int timeout, final Object extra);

    void onTaskDone(final int type, final DataCallback callback,
                    final int mode, final int retryCount, final int timeout,
                    final Object result);

}
