package entryView;

import android.view.View;

import manage.ActivityStack;

final class DismissClickListener implements View.OnClickListener {

	private final MainActivity	activity;

	DismissClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.downloadDialog != null && activity.downloadDialog.isShowing())
		{
			activity.downloadDialog.dismiss();
		}

		MainActivity.clearDialogs(activity);

		if (activity.exitOnDismiss)
		{
			ActivityStack.stop();
			ActivityStack.finishAll();
		}
	}
}
