/*
 * Reacts to the topic list's scrolling on behalf of a TopicGoodsAdapter: on a scroll-state change
 * while the list is near its top it broadcasts an intent asking for a top icon to be hidden, and
 * on every scroll it records the largest number of visible rows in the adapter's counters.
 */
package adapter;

import android.content.Intent;
import android.widget.AbsListView;

final  class TopicScrollListener implements  AbsListView.OnScrollListener{
    final TopicGoodsAdapter adapter;
    TopicScrollListener(TopicGoodsAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public final  void onScrollStateChanged(AbsListView view, int scrollState) {
        int first = view.getFirstVisiblePosition();
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Any of the three states with the first visible row below index 5 sends the
                // broadcast, so it is sent again on each state change near the top.
                if (first < 5) {
                    // The value set by selectAdCategory picks the ad action, which carries no
                    // category id; other categories send theirs as CurrentCategoryId.
                    if(adapter.categoryId == 6099){
                        Intent intent = new Intent("HIDE_AD_TOP_ICON");
                        adapter.context.sendBroadcast(intent);
                    }else{
                        Intent intent = new Intent("HIDE_TOP_ICON");
                        intent.putExtra("CurrentCategoryId", adapter.categoryId);
                        new StringBuilder("XG--->GoodsListAdapter,currentCategoryId=").append(adapter.categoryId);
                        adapter.context.sendBroadcast(intent);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public final  void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Visible counts of 4, then 6, then 5 leave maxScrollY at 6 while scrollMode is 0; any
        // other scrollMode raises maxScrollYAlt instead.
        if (adapter.scrollMode == 0) {
            if (visibleItemCount > adapter.maxScrollY)
                adapter.maxScrollY = visibleItemCount;
        } else {
            if (visibleItemCount > adapter.maxScrollYAlt)
                adapter.maxScrollYAlt = visibleItemCount;
        }
    }
}
