/*
 * Click handler that only closes the message activity's loading dialog, whichever view was
 * clicked.
 */
package myzone;

import android.view.View;

final class MessageActivityActionListener implements View.OnClickListener {
	
	final MessageFragmentActivity activity;

	MessageActivityActionListener(MessageFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.dismissLoadingDialog();
	}
}
