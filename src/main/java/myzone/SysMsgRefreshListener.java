package myzone;

import android.text.format.DateUtils;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

import manage.AppManager;

/**
 * Pull-to-refresh callback for the system message list. It stamps the pull header with the current
 * date and time in abbreviated form, then forces a network refresh.
 */
final class SysMsgRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {

	final SysMsgFragment fragment;
	
	SysMsgRefreshListener(SysMsgFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh(PullToRefreshBase<PinnedSectionListView> view) {
		
		String label = DateUtils.formatDateTime(
				AppManager.context, 
				System.currentTimeMillis(), 
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		
		view.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// While a request is in flight, the pull only updates the label, so a second request is
		// not started.
		if (! this.fragment.requesting) {
			this.fragment.forceRefresh();
		}
	}

}
