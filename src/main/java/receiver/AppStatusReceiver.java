/*
 * Responds to any broadcast it is registered for by asking PushServiceHelper to start the push
 * service when needed.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import service.PushServiceHelper;

public class AppStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushServiceHelper.startPushService(context);
    }
}
