/*
 * Keeps FragmentCombine in step with its ViewPager. On each selection it records the page,
 * restyles the tabs through FragmentCombine's static helpers, tells the callback and starts a load
 * for an empty page. The pager's scroll state is copied to owner.scrollState for the owner to
 * read.
 */
package fragment;

import android.support.v4.view.ViewPager;

import model.Session2;

// FragmentCombine - ViewPager.OnPageChangeListener
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FragmentCombine owner;

    PageChangeListener(FragmentCombine fragment) {
        owner = fragment;
    }

    @Override
    public final void onPageSelected(int index) {
        // The selected tab gets the highlight colour and background; the gap shows after the first.
        owner.currentPage = index;
        FragmentCombine.setTabTextColor(owner, index);
        FragmentCombine.setTabBackground(owner, index);
        FragmentCombine.setGapVisibility(owner, index);
        // The callback is optional; without one the selection is not reported.
        if (owner.callback != null) {
            owner.callback.onTabSelected(owner.getCurrentTabValue());
        }

        // A page that has nothing to show yet loads its list now, from the cache first.
        Session2 data = owner.getCurrentFragmentData();
        // Null data and data with zero lines are both treated as empty.
        if (data == null || data.getLines().size() <= 0) {
            owner.refreshCurrentFragment();
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // The value is one of ViewPager's SCROLL_STATE_ constants: idle, dragging or settling.
        owner.scrollState = state;
    }
}
