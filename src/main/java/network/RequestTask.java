package network;

import org.json.JSONObject;

public final class RequestTask {

    public boolean enabled;
    private int type;
    private JSONObject params;
    private DataCallback callback;
    private int retryCount;
    private int timeout;
    private int attempt;
    private int mode;
    private long startTime;
    private String name;
    private String url;
    private Object extra;
    private int pending;

    public RequestTask(final int type, final JSONObject params, final DataCallback callback) {
        attempt = 0;
        url = null;
        extra = null;
        pending = 0;
        this.type = type;
        this.params = params;
        this.callback = callback;
        retryCount = 0;
        timeout = 0;
        startTime = 0;
        mode = 0;
        enabled = true;
    }

    public RequestTask(final int type, final JSONObject params,
                       final DataCallback callback, final int mode, final int retryCount,
                       final int timeout, final Object extra) {
        attempt = 0;
        url = null;
        this.extra = null;
        pending = 0;
        this.type = type;
        this.params = params;
        this.callback = callback;
        this.retryCount = retryCount;
        this.timeout = timeout;
        this.extra = extra;
        this.mode = mode;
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

    public final void clearData() {
        params = null;
        url = null;
    }

    public final DataCallback getCallback() {
        return callback;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final int getMode() {
        return mode;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final int getAttempt() {
        return attempt;
    }

    public final Object getExtra() {
        return extra;
    }

}
