/*
 * Background task that deletes, from the database, the feedback messages the activity's feedback
 * fragment currently holds, and then sends message 2 to the activity's handler. Any exception is
 * swallowed, so message 2 is sent whether or not the delete succeeded. If the fragment is null,
 * nothing is deleted.
 */
package myzone;

import model.FeedbackMessage;

import app.data.AppDatabase;

import java.util.List;

final class DeleteNoticeMessagesRunnable implements Runnable {

	final MessageFragmentActivity activity;
	
	DeleteNoticeMessagesRunnable(MessageFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			
			AppDatabase dao = AppDatabase.getInstance(this.activity);
			if (this.activity.feedbackFragment != null) {
				List<FeedbackMessage> messages = this.activity.feedbackFragment.getMessages();
				new StringBuilder("XG--->delete system message,count=").append(messages.size());
				dao.deleteFeedbacks(messages);
			}
			
		} catch (Exception ignored) {}

		this.activity.handler.sendEmptyMessage(2);
	}

}
