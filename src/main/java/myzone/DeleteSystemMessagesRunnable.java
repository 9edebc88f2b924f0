/*
 * Background task that deletes, from the database, the messages held by the activity's system
 * fragment, and then sends message 2 to the activity's handler. Exceptions are swallowed, so
 * message 2 follows even a failed delete. If the fragment is absent, nothing is deleted.
 */
package myzone;

import model.Anchor;

import app.data.AppDatabase;

import java.util.List;

final class DeleteSystemMessagesRunnable implements Runnable {

	final MessageFragmentActivity activity;
	
	DeleteSystemMessagesRunnable(MessageFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			
			AppDatabase dao = AppDatabase.getInstance(this.activity);
			if (this.activity.systemFragment != null) {
				List<Anchor> messages = this.activity.systemFragment.getMessages();
				new StringBuilder("XG--->delete system message,count=").append(messages.size());
				dao.deleteSystemMessages(messages);
			}
			
		} catch (Exception ignored) {}

		this.activity.handler.sendEmptyMessage(2);
	}

}
