/*
 * Click handler that closes the loading dialog and shows dialog 105. For a positive currentTab it
 * starts the delete thread; for tab 0 or below it starts the clear thread.
 */
package myzone;

import android.view.View;

final class MessageDeleteClickListener implements View.OnClickListener {
	
	final MessageFragmentActivity activity;
	
	MessageDeleteClickListener(MessageFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		this.activity.dismissLoadingDialog();

		int type = this.activity.currentTab;
		if (type > 0) {
		
			this.activity.showDialog(105);
			MessageFragmentActivity.startDeleteThread(this.activity);
			
		} else {
			
			this.activity.showDialog(105);
			MessageFragmentActivity.startClearThread(this.activity);
		}
	}
}
