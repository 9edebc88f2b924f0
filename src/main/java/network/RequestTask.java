/*
 * Holds one request waiting for RequestWorker: its type index into ApiPaths, its JSON parameters,
 * its callback, and paging values that are passed back to the listener unchanged. enabled is the
 * only public field, and other threads can clear it to cancel retries and delivery.
 */
package network;

import org.json.JSONObject;

public final class RequestTask {

    /**
     * RequestWorker checks this before the first try, before a retry and before delivering a
     * result. Setting it to false stops retries and suppresses all callbacks.
     */
    public boolean enabled;
    private int type;
    private JSONObject params;
    private DataCallback callback;
    private int categoryId;
    private int currPage;
    /**
     * Selects the transport in RequestWorker: 0 is a JSON POST, 1 uploads the file at url, and 2
     * is a GET of name as a full URL. Both constructors set it to 0.
     */
    private int method;
    private int page;
    private long startTime;
    private String name;
    private String url;
    private Object extra;
    private int pending;

    /**
     * Sets page, categoryId and currPage to zero, so isNewRequest compares such tasks at page 0.
     */
    public RequestTask(final int type, final JSONObject params, final DataCallback callback) {
        method = 0;
        url = null;
        extra = null;
        pending = 0;
        this.type = type;
        this.params = params;
        this.callback = callback;
        categoryId = 0;
        currPage = 0;
        startTime = 0;
        page = 0;
        enabled = true;
    }

    /**
     * page, categoryId, currPage and extra are stored as given and handed back unchanged through
     * ResultListener.
     */
    public RequestTask(final int type, final JSONObject params,
                       final DataCallback callback, final int page, final int categoryId,
                       final int currPage, final Object extra) {
        method = 0;
        url = null;
        this.extra = null;
        pending = 0;
        this.type = type;
        this.params = params;
        this.callback = callback;
        this.categoryId = categoryId;
        this.currPage = currPage;
        this.extra = extra;
        this.page = page;
        enabled = true;
    }

    public final int getType() {
        return type;
    }

    public final JSONObject getParams() {
        return params;
    }

    public final String getUrl() {
        return url;
    }

    public final String getName() {
        return name;
    }

    /**
     * RequestWorker calls this after removing the task from the queue. That order matters, because
     * isNewRequest calls toString on params and would fail on a queued task whose params are null.
     */
    public final void clearData() {
        params = null;
        url = null;
    }

    public final DataCallback getCallback() {
        return callback;
    }

    public final int getCategoryId() {
        return categoryId;
    }

    public final int getPage() {
        return page;
    }

    public final int getCurrPage() {
        return currPage;
    }

    public final int getMethod() {
        return method;
    }

    public final Object getExtra() {
        return extra;
    }

}
