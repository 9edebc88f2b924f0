/*
 * Connects the pull-to-refresh gesture of a PinnedSectionListView to FragmentNineteen, forcing a
 * reload through owner.forceRefresh unless owner.loading is set.
 */
package fragment;

import com.vendor.pulltorefresh.PullToRefreshBase;
import com.vendor.views.PinnedSectionListView;

// FragmentNineteen - PullToRefreshBase.OnRefreshListener
final class NineteenRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
    final FragmentNineteen owner;

    NineteenRefreshListener(FragmentNineteen fragment) {
        owner = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        // A pull during a load is dropped, so two refreshes never run at once.
        if (!owner.loading) {
            owner.forceRefresh();
        }
    }
}
