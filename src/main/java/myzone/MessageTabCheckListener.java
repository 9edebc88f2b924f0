/*
 * Passes each radio-group selection change to MessageFragmentActivity.switchTab, with the id of
 * the newly checked button.
 */
package myzone;

import android.widget.RadioGroup;

final class MessageTabCheckListener implements RadioGroup.OnCheckedChangeListener {

	final MessageFragmentActivity activity;
	
	MessageTabCheckListener(MessageFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		MessageFragmentActivity.switchTab(this.activity, checkedId);
	}

}
