package entryView;

import com.vendor.views.PinnedSectionListView;

final class BrandListScrollListener implements PinnedSectionListView.OnScrollDirectionListener {
	final BrandListActivity activity;

	BrandListScrollListener(BrandListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollDirection(int direction) {
		// The state is passed on while an adapter is set (isFirstLoad is never cleared).
		if (activity.isFirstLoad)
			if (activity.adapter != null)
				activity.updateTopIcon(direction);
	}
}
