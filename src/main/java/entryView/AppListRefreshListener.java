/*
 * Pull-to-refresh handler for the app list: it sets the header's last-updated label to the current
 * date and time, then asks AppListActivity to reload.
 */
package entryView;

import android.text.format.DateUtils;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

final class AppListRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
	final AppListActivity activity;

	AppListRefreshListener(AppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		String label = DateUtils.formatDateTime(activity
				.getApplicationContext(), System.currentTimeMillis(), 0x80011);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The isLoading check stops a second pull from starting an overlapping load; the label
		// still updates.
		if (!activity.isLoading)
			activity.loadData();
	}
}
