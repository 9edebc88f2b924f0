/*
 * Pull-to-refresh handler for the brand list: it writes the current date and time as the header's
 * last-updated label and reloads brands through BrandListActivity.
 */
package entryView;

import android.text.format.DateUtils;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

final class BrandListRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
	final BrandListActivity activity;

	BrandListRefreshListener(BrandListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
		String label = DateUtils.formatDateTime(activity
				.getApplicationContext(), System.currentTimeMillis(), 0x80011);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull while isLoading is set only refreshes the label, so no second request overlaps
		// the first.
		if (!activity.isLoading)
			activity.loadBrandList();
	}
}
