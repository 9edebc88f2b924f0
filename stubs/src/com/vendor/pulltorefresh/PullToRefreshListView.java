// Stand-in for the pull-to-refresh library's list (com.vendor.pulltorefresh.PullToRefreshListView):
// a PullToRefreshBase around a com.vendor.views.PinnedSectionListView. Layouts declare it by class
// name; the list is built with the same attributes (divider, selector, ...).
package com.vendor.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vendor.views.PinnedSectionListView;

public class PullToRefreshListView extends PullToRefreshBase<PinnedSectionListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
		PinnedSectionListView list = new PinnedSectionListView(context, attrs);
		// The attributes carry this view's id; the list takes the platform's list id instead, so
		// findViewById by the layout's id finds this view.
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		PinnedSectionListView list = getRefreshableView();
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first.getTop() >= list.getPaddingTop();
	}
}
