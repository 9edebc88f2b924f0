/*
 * Reacts to scroll events of the goods list on behalf of GoodsListAdapter. On any scroll state
 * change while the first visible row is below 5, it broadcasts HIDE_AD_TOP_ICON for category 6099,
 * or HIDE_TOP_ICON with the category id otherwise. On becoming idle, it also broadcasts a
 * next-channel request when the final row is visible, and it reports exposure. onScroll runs a
 * pending exposure report once the visible row count grows.
 */
package adapter;

import android.content.Intent;
import android.widget.AbsListView;

final class GoodsListScrollListener implements AbsListView.OnScrollListener 
{
	final GoodsListAdapter owner;
	
	GoodsListScrollListener(GoodsListAdapter adapter)
	{
		this.owner = adapter;
	}

	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		int firstVisibleItem = view.getFirstVisiblePosition();
		switch( scrollState )
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			{
				// 滑到最后一个item时,广播切换到下一个频道
				int end = view.getLastVisiblePosition();
				// True when the last visible row is the list's final one; with 30 rows, that means
				// position 29 is showing.
				if( end == view.getCount() - 1 )
				{
					Intent intent = new Intent("action.scroll.to.next.chanel");
					intent.putExtra("chanel_id", owner.categoryId);
					owner.context.sendBroadcast(intent);
				}
				if( firstVisibleItem < 5 )
				{
					if( owner.categoryId == 6099 ){
						Intent intent = new Intent("HIDE_AD_TOP_ICON");
						owner.context.sendBroadcast(intent);
					}
					else {
						Intent intent = new Intent(
								"HIDE_TOP_ICON");
						intent.putExtra("CurrentCategoryId", owner.categoryId);
						StringBuilder sb = new StringBuilder();
						sb.append("DEV--->GoodsListAdapter,currentCategoryId=").append(owner.categoryId);
						owner.context.sendBroadcast(intent);
					}
				}
				// Each time scrolling stops, the rows now on screen are checked for exposure.
				owner.reportExposure();
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			{
				if( firstVisibleItem < 5 )
				{
					if( owner.categoryId == 6099 ){
						Intent intent = new Intent("HIDE_AD_TOP_ICON");
						owner.context.sendBroadcast(intent);
					}
					else {
						Intent intent = new Intent(
								"HIDE_TOP_ICON");
						intent.putExtra("CurrentCategoryId", owner.categoryId);
						StringBuilder sb = new StringBuilder();
						sb.append("DEV--->GoodsListAdapter,currentCategoryId=").append(owner.categoryId);
						owner.context.sendBroadcast(intent);
					}
				}
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			{
				if( firstVisibleItem < 5 )
				{
					if( owner.categoryId == 6099 ){
						Intent intent = new Intent("HIDE_AD_TOP_ICON");
						owner.context.sendBroadcast(intent);
					}
					else {
						Intent intent = new Intent(
								"HIDE_TOP_ICON");
						intent.putExtra("CurrentCategoryId", owner.categoryId);
						StringBuilder sb = new StringBuilder();
						sb.append("DEV--->GoodsListAdapter,currentCategoryId=").append(owner.categoryId);
						owner.context.sendBroadcast(intent);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// Fires only when more rows are visible than before; setGoods zeroes the count, so the
		// next onScroll after new data runs any pending report.
		if( visibleItemCount > owner.lastScrollPosition )
		{
			if( owner.exposePending )
			{
				owner.exposePending = false;
				owner.reportExposure();
			}
			owner.lastScrollPosition = visibleItemCount;
		}
	}

}
