/*
 * Removes managed dialog 1 from the activity, so it is not restored later, and then finishes the
 * activity.
 */
package entryView;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	private final MainActivity	activity;

	ExitClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.removeDialog(1);
		activity.finish();
	}
}
