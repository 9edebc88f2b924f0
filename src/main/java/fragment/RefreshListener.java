/*
 * Starts a FragmentTwentyteen refresh on a pull-down gesture. refreshGoods sets requesting, so the
 * reload goes to the network instead of saved list text.
 */
package fragment;

import android.text.format.DateUtils;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

import manage.AppManager;

// FragmentTwentyteen - PullToRefreshBase.OnRefreshListener
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
    final FragmentTwentyteen owner;

    RefreshListener(FragmentTwentyteen fragment) {
        owner = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        DateUtils.formatDateTime(AppManager.context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // requestPending is set by requestGoods and cleared by onDataLoaded or onLoadFailed, so a
        // pull made while a load is outstanding does nothing.
        if (!owner.requestPending) {
            owner.refreshGoods();
        }
    }
}
