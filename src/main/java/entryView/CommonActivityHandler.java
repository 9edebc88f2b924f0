/*
 * Passes each message on to the owning activity, but drops it once the activity is finishing.
 */
package entryView;

import android.os.Handler;
import android.os.Message;

final class CommonActivityHandler extends Handler {
	final CommonActivity activity;

	CommonActivityHandler(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (!activity.isFinishing()) {
			activity.handleMessage(message);
		}
	}
}
