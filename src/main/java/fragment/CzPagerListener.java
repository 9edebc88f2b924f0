package fragment;

import android.os.Message;

import widget.AutoScrollViewPager;

// FragmentCZ - AutoScrollViewPager.c_2
final class CzPagerListener implements AutoScrollViewPager.c_2 {
    final FragmentCZ owner;

    CzPagerListener(FragmentCZ f) {
        owner = f;
    }

    @Override
    public final void a(int index) {
        // Posts what=8 with the page index in arg1 to the owner's handler.
        Message msg = new Message();
        msg.what = 8;
        msg.arg1 = index;
        owner.handler.sendMessage(msg);
    }
}
