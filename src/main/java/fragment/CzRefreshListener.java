/*
 * Starts a FragmentCZ goods refresh when the list is pulled down, as long as the owner's loading
 * flag shows no load in progress.
 */
package fragment;

import android.text.format.DateUtils;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

import manage.AppManager;

// FragmentCZ - PullToRefreshBase.OnRefreshListener
final class CzRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
    final FragmentCZ owner;

    CzRefreshListener(FragmentCZ fragment) {
        owner = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        DateUtils.formatDateTime(AppManager.context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Do work to refresh the list here.
        if (!owner.loading) {
            // The loading check keeps a pull made during a running load from calling refreshGoods
            // a second time.
            owner.refreshGoods();
        }
    }
}
