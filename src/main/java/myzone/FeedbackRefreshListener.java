/*
 * Pull-to-refresh callback for the feedback list. It stamps the pull header with the current date
 * and time in abbreviated form, then asks the fragment to refresh.
 */
package myzone;

import android.text.format.DateUtils;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

import manage.AppManager;

final class FeedbackRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {

	final FeedbackFragment fragment;
	
	FeedbackRefreshListener(FeedbackFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh(PullToRefreshBase<PinnedSectionListView> view) {
		
		String label = DateUtils.formatDateTime(
				AppManager.context, 
				System.currentTimeMillis(), 
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		
		view.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// While the fragment is already loading, the pull only updates the label, so overlapping
		// requests are not started.
		if (! this.fragment.loading) {
			this.fragment.requestRefresh();
		}
	}

}
