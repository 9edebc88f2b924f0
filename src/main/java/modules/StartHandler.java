/*
 * A `Handler` with no message logic of its own; `H5ToMobileRequest` uses it only to post runnables
 * onto its looper.
 */
package modules;

import android.os.Handler;
import android.os.Message;

final class StartHandler extends Handler
{
    final H5ToMobileRequest request;

    StartHandler(H5ToMobileRequest request)
    {
        super();
        this.request = request;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
    }
}
