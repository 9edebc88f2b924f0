/*
 * Handles a tap on the left menu. The sliding menu always toggles. Only a tap on a different item
 * updates the selection and opens SearchActivity with the item's title, position, category type
 * and the current channel id.
 */
package entryView;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import manage.NineApplication;
import model.Session2;

final class MainItemClickListener implements AdapterView.OnItemClickListener {

	private final MainActivity	activity;

	MainItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.slidingMenu.toggle();

		// Tapping the item that is already selected only toggles the menu, so SearchActivity is
		// not opened again for the same item.
		if (position != activity.selectedMenuItem)
		{
			activity.selectedMenuItem = position;
			activity.leftMenuAdapter.setSelectedPosition(position);

			Intent intent = new Intent(activity, SearchActivity.class);

			int[] menuItem = (int[]) activity.leftMenuAdapter.getItem(activity.selectedMenuItem);
			int typeId = activity.leftMenuAdapter.getCategoryId(position);

			// Index 1 of the int array returned by the adapter is sent as the title, so titleName
			// arrives as an int extra, not a string.
			intent.putExtra("titleName", menuItem[1]);
			intent.putExtra("focusId", activity.selectedMenuItem);
			intent.putExtra("typeId", typeId);

			StringBuilder debugSb = new StringBuilder(64);
			debugSb.append("XG--->MainActivity,search,categoryId=");
			debugSb.append(activity.currentChannelId);

			intent.putExtra("categoryId", activity.currentChannelId);

			// For these channel ids, the current session's author and source are also passed as
			// spcTitle and spcContent. A null session adds neither.
			if (activity.currentChannelId == 99 || activity.currentChannelId == 199
					|| activity.currentChannelId == 299 || activity.currentChannelId == 2099
					|| activity.currentChannelId == 399)
			{
				Session2 item = MainActivity.getCurrentSession(activity);
				if (item != null)
				{
					intent.putExtra("spcTitle", item.author);
					intent.putExtra("spcContent", item.source);
				}
			}

			((NineApplication) activity.getApplication()).setExiting(true);
			activity.startActivity(intent);
		}
	}

}
