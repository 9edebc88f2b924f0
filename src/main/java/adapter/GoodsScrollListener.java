/*
 * Turns the goods list's scroll events into paging requests, visibility reports and a search-icon
 * broadcast, reading and writing GoodsAdapter's package-private state. onScroll keeps
 * remainingItems current and, when the visible count exceeds the current category's mark while a
 * check is pending, reports the visible goods once. onScrollStateChanged broadcasts
 * GOODS_LOAD_MORE when five or fewer rows remain and pages are left. It broadcasts
 * HIDE_SEARCH_TOP_ICON while the first visible row is at index five or below.
 */
package adapter;

import android.content.Intent;
import android.widget.AbsListView;

/** 滚动监听 **/
final class GoodsScrollListener implements AbsListView.OnScrollListener {
	final GoodsAdapter owner;

	GoodsScrollListener(GoodsAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		owner.remainingItems = totalItemCount
				- (firstVisibleItem + visibleItemCount);

		// Category 0 keeps its own mark, and all other categories share the second one.
		switch (owner.categoryId) {
		case 0: {
			// 可见项数超过已记录的最大值
			if (visibleItemCount > owner.firstScrollMark) {
				if (owner.pendingVisibilityCheck) {
					// 需要上报首屏商品
					owner.pendingVisibilityCheck = false;
					// 上报可见商品
					owner.reportVisibleGoods();
				}
				owner.firstScrollMark = visibleItemCount;
			}
		}
			break;
		default: {
			// 可见项数超过已记录的最大值
			if (visibleItemCount > owner.secondScrollMark) {
				if (owner.pendingVisibilityCheck) {
					// 需要上报首屏商品
					owner.pendingVisibilityCheck = false;
					// 上报可见商品
					owner.reportVisibleGoods();
				}
				owner.secondScrollMark = visibleItemCount;
			}
		}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (owner.goodsList != null) {
			// 剩余项没有超过接近最低项，提前加载
			if (owner.remainingItems <= 5) {
				// 停止滚动或惯性滚动
				if (scrollState == SCROLL_STATE_IDLE
						|| scrollState == SCROLL_STATE_FLING) {
					// 已加载页数少于总页数，当前没有正在进行的加载，发送加载通知
					if (owner.loadedPage < owner.totalPages
							&& !owner.loadingMore) {
						// This stays true, which blocks further requests, until setPageInfo
						// reports the loaded page.
						owner.loadingMore = true;
						// 通知加载下页数据
						Intent intent = new Intent("GOODS_LOAD_MORE");
						owner.context.sendBroadcast(intent);
					} else {
						// 已经达到分页终点，停止加载
						if (owner.loadedPage == owner.totalPages) {
							owner.loadingMore = false;
						}
					}
				}
			}
		}
		int firstVisibleItem = view.getFirstVisiblePosition();
		switch (scrollState) {
		// 手指接触屏幕滑动中
		case SCROLL_STATE_TOUCH_SCROLL:
			if (firstVisibleItem <= 5) {
				Intent intent = new Intent("HIDE_SEARCH_TOP_ICON");
				owner.context.sendBroadcast(intent);
			}
			break;
		// 手指接触到并滑动了一段时间，此时移开手指
		case SCROLL_STATE_FLING:
			if (firstVisibleItem <= 5) {
				Intent intent = new Intent("HIDE_SEARCH_TOP_ICON");
				owner.context.sendBroadcast(intent);
			}
			break;
		// 不接触且滚动停止
		case SCROLL_STATE_IDLE:
			if (firstVisibleItem <= 5) {
				Intent intent = new Intent("HIDE_SEARCH_TOP_ICON");
				owner.context.sendBroadcast(intent);
			}
			// Every stop reports again, whatever the scroll marks are.
			owner.reportVisibleGoods();
			break;
		}
	}
}
