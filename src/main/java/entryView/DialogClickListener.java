/*
 * Closes the update dialog if it is showing and clears MainActivity's reference to it. When the
 * update is forced, leaving this dialog stops AppManager and finishes every activity on the stack.
 */
package entryView;

import android.view.View;

import manage.ActivityStack;
import manage.AppManager;

final class DialogClickListener implements View.OnClickListener {

	private final MainActivity	activity;

	DialogClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.updateDialog != null && activity.updateDialog.isShowing())
		{
			activity.updateDialog.dismiss();
		}

		MainActivity.clearUpdateDialog(activity);

		if (activity.forceUpdate)
		{
			AppManager.stop();
			ActivityStack.finishAll();
		}
	}
}
