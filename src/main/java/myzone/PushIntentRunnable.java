/*
 * Reads the launching intent. If it came from a push whose Message_Type is 0 or below, or missing
 * and so defaulting to 0, it selects the feedback tab.
 */
package myzone;

import android.content.Intent;

final class PushIntentRunnable implements Runnable {
	
	final MessageFragmentActivity activity;
	
	PushIntentRunnable(MessageFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		Intent intent = this.activity.getIntent();
		boolean isFromPush = intent.getBooleanExtra("FromPush", false);
		int pushMsgType = intent.getIntExtra("Message_Type", 0);
		if (isFromPush && pushMsgType <= 0) {
			MessageFragmentActivity.checkFeedbackTab(this.activity);
		}
	}

}
