/*
 * Forwards a banner page click to the owning fragment's handler as message 8, with the page index
 * in arg1, so handleMessage can look up and open that banner.
 */
package fragment;

import android.os.Message;

import widget.AutoScrollViewPager;

// FragmentCZ, FragmentNineteen, FragmentTwentyteen - AutoScrollViewPager.OnPageClickListener
final class CzPagerListener implements AutoScrollViewPager.OnPageClickListener {
    final BaseFragment owner;

    CzPagerListener(BaseFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onPageClick(int index) {
        Message msg = new Message();
        msg.what = 8;
        msg.arg1 = index;
        owner.handler.sendMessage(msg);
    }
}
